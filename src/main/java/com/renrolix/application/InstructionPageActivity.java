/*
 * Shows the merchandising instructions as swipeable pages. onCreate loads the merchandise list
 * from the database into merchandiseList, then attaches the inner adapter, which reads that same
 * field for the page count, each page's InstructionFragment and each tab title. The list must be
 * assigned before the adapter is attached, because the adapter dereferences it.
 */
package com.renrolix.application;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Merchandise;
import com.renrolix.entities.MerchandiseList;
import com.renrolix.fragments.InstructionFragment;

/**
 * The merchandising instructions: one page (InstructionFragment) per merchandising item of
 * tblMerchandising, titled with its description.
 */
public class InstructionPageActivity extends AppCompatActivity {
    private MerchandiseList merchandiseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instruction_page_layout);
        // The up arrow is handled by onSupportNavigateUp, which only finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        merchandiseList = DatabaseQueryUtil.getMerchandiseList(this);
        ViewPager pager = findViewById(R.id.instruction_pager);
        pager.setAdapter(new InstructionPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private class InstructionPagerAdapter extends FragmentStatePagerAdapter {
        InstructionPagerAdapter(FragmentManager fm) {
            // With this behaviour only the page on screen is moved to the resumed state, and pages
            // next to it stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            InstructionFragment fragment = new InstructionFragment();
            // The position indexes the same list that getCount measures, so it always lies between
            // 0 and size minus 1.
            fragment.setSelectedMarket(merchandiseList.list.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return merchandiseList.list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Merchandise merchandise = merchandiseList.list.get(position);
            return merchandise.Description;
        }
    }
}
