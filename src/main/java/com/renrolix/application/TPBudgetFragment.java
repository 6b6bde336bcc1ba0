/*
 * Shows one tab and one pager page per section loaded from the local database, and each page holds
 * a route fragment for that section. On creation, initializeFields(0) loads the section list and
 * picks the selected market: the user's own section first, otherwise the first entry whose order
 * day equals today's English weekday name, otherwise the first entry. If the user has no section,
 * that choice is saved, and the user's section is then moved to the front of the list. The tabs
 * are built from this ordered list. onResume calls initializeFields(1), which reloads and reorders
 * the list but keeps the earlier selection, and the tab host and the static pager keep each other
 * in step through their listeners.
 */
package com.renrolix.application;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Market;
import com.renrolix.entities.Section;
import com.renrolix.entities.User;
import com.renrolix.util.Util;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class TPBudgetFragment extends Fragment implements MaterialTabListener {
    private MaterialTabHost tabHost;
    /**
     * Static so that onTabSelected can reach the pager through the class; each onCreateView
     * overwrites it, and onDestroyView may set it back to null.
     */
    public static ViewPager viewPager;
    private Context context;

    private User user;
    private Section marketList;
    private Market selectedMarket;
    /**
     * Section id of the selected market, written at the end of each initializeFields run; it stays
     * unchanged when the list is empty or an exception is caught first.
     */
    public int sectionId;

    public TPBudgetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tp_budget_fragment, container, false);

        Util.cancelWaitingDialog();

        context = getActivity();

        // The user must be read before initializeFields(0), which tests its sectionId when
        // choosing the market.
        user = DatabaseQueryUtil.getUser(context);
        user.WillTrackGPS = 1;

        final NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(2);

        // Must run before the adapter and the tabs are built, since both read marketList and
        // depend on its order.
        initializeFields(0);

        tabHost = rootView.findViewById(R.id.tabHostMaterial);

        viewPager = rootView.findViewById(R.id.outletListViewPager);
        ViewPagerAdapter androidAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(androidAdapter);
        // Swiping moves the tab highlight; onTabSelected does the reverse by setting the pager's
        // current item.
        viewPager
                .addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        tabHost.setSelectedNavigationItem(position);
                    }
                });

        // Tabs are added in list order, so tab i and page i show the same section.
        if (marketList != null) {
            for (int i = 0; i < marketList.list.size(); i++) {
                String title = marketList.list.get(i).title;
                if (title == null) title = "";
                tabHost.addTab(tabHost
                        .newTab()
                        .setText(title)
                        .setTabListener(this));
            }
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clears the static pager only while it is still the pager of this fragment's own view, so
        // a newer instance that has already stored its pager keeps that reference.
        if (viewPager != null && getView() != null
                && getView().findViewById(R.id.outletListViewPager) == viewPager) {
            viewPager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Phase 1 reloads the list from the database and puts the user's section first again, but
        // skips the selection step and the database update; the tabs built in onCreateView are not
        // rebuilt.
        initializeFields(1);
        super.onResume();
    }

    private void initializeFields(int phase) {
        try {
            // Locale.ENGLISH keeps the weekday name, for example "Monday", independent of the
            // device language, because it is compared exactly with each entry's orderColDay.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            Date d = new Date();
            String dayOfTheWeek = sdf.format(d);
            int determine = 0;
            marketList = DatabaseQueryUtil.getSection(context);
            // An empty list returns here, leaving selectedMarket and sectionId as they were.
            if (marketList.list.size() == 0) return;

            if (phase != 1) {
                // Example on a Monday with A (section 5, day Monday) followed by B (section 7, day
                // Tuesday): with user section 7, A is taken on the weekday rule, the loop goes on,
                // and B replaces it. With user section 0, A is taken and the loop stops there.
                for (int i = 0; i < marketList.list.size(); i++) {
                    // Each entry is tested against the user's section and then against today's
                    // weekday. The first weekday match is kept only until the user's section is
                    // found further down the list.
                    if (user.sectionId > 0 && marketList.list.get(i).sectionId == user.sectionId) {
                        selectedMarket = marketList.list.get(i);
                        determine++;
                        break;
                    } else {
                        String day = marketList.list.get(i).orderColDay;
                        if (determine == 0 && day.compareTo(dayOfTheWeek) == 0) {
                            selectedMarket = marketList.list.get(i);
                            determine++;
                            if (user.sectionId <= 0) break;
                        }
                    }
                }

                // Neither rule matched, so the first entry becomes the selected market.
                if (determine == 0 && marketList.list.size() > 0) {
                    selectedMarket = marketList.list.get(0);
                }

                // Only a user whose section is exactly 0 gets the chosen section stored.
                if (user.sectionId == 0) {
                    DatabaseQueryUtil.updateTblDSRBasicSectionID(context, selectedMarket.sectionId);
                }

                // The user is reread so that the reorder below and the pages created later see the
                // stored section.
                user = DatabaseQueryUtil.getUser(context);
            }
            // Move the user's own section to the first tab
            Market _mkt = null;
            // Removal goes through the iterator, because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            for (Iterator<Market> it = marketList.list.iterator(); it.hasNext(); ) {
                Market mkt = it.next();
                if (mkt.sectionId == user.sectionId && user.sectionId > 0) {
                    _mkt = mkt;
                    it.remove();
                }
            }
            if (_mkt != null) {
                marketList.list.add(0, _mkt);
            }
            sectionId = selectedMarket.sectionId;
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Pages are built lazily from the current marketList; FragmentStatePagerAdapter can destroy an
     * off-screen page and call getItem for it again later.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int num) {
            // Each call creates a new route fragment for the market now at that index, so a page
            // recreated after onResume reorders the list shows the entry at its new position.
            TPBudgetFragmentRoute currentTabFragment = new TPBudgetFragmentRoute();
            currentTabFragment.setUser(user);
            currentTabFragment.setSelectedMarket(marketList.list.get(num));
            return currentTabFragment;
        }

        @Override
        public int getCount() {
            // No pages until the list has been loaded.
            if (marketList == null) return 0;
            return marketList.list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Tab " + position;
        }
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // Tab positions equal page positions because both come from the same list order.
        int num = tab.getPosition();
        TPBudgetFragment.viewPager.setCurrentItem(num);
    }

    @Override
    public void onTabReselected(MaterialTab tab) {
    }

    @Override
    public void onTabUnselected(MaterialTab tab) {
    }
}
