/*
 * Shows today's outlets with one tab per market of the section data. Markets of the requested
 * section are moved to the front. Each tab's OutletListFragment receives the user, its market and
 * the collection flag before it is returned. The markets list is filled in onCreate before the
 * adapter is attached, and the adapter reads it for count, pages and titles.
 */
package com.renrolix.application;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Market;
import com.renrolix.entities.Section;
import com.renrolix.entities.User;
import com.renrolix.fragments.OutletListFragment;

import java.util.ArrayList;

/**
 * Today's outlets, one OutletListFragment tab per market of the section list, the market of
 * "SectionID" first. With "collection key" true every tab opens on the due filter.
 */
public class OutletListPageActivity extends AppCompatActivity {

    private User user;
    private final ArrayList<Market> markets = new ArrayList<>();
    private boolean collectionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_list_page);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.outlets_title);

        user = DatabaseQueryUtil.getUser(this);
        // Without a "SectionID" extra, the user's own section is used.
        int sectionId = getIntent().getIntExtra("SectionID", user.sectionId);
        collectionMode = getIntent().getBooleanExtra("collection key", false);

        Section section = DatabaseQueryUtil.getSection(this);
        for (Market market : section.list) {
            if (market.sectionId == sectionId) {
                // Inserting at index 0 puts matches before all other markets, but in reverse
                // order: matches A then B give [B, A, ...]. Other markets keep their order.
                markets.add(0, market);
            } else {
                markets.add(market);
            }
        }

        ViewPager viewPager = findViewById(R.id.outlet_section_pager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // A new fragment is configured through setters every time the adapter asks for a
                // page.
                OutletListFragment fragment = new OutletListFragment();
                fragment.setUser(user);
                fragment.setSelectedMarket(markets.get(position));
                fragment.setCollectionMode(collectionMode);
                return fragment;
            }

            @Override
            public int getCount() {
                return markets.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return markets.get(position).title;
            }
        });
        TabLayout tabLayout = findViewById(R.id.outlet_section_tabs);
        // Tab labels come from getPageTitle, and tapping a tab moves the pager to it.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply closes the list.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
