/*
 * Shows a tabbed dashboard with one ViewPager page per section (Market) in the list from
 * getSection. initializeFields picks the selected market: the user's saved section first,
 * otherwise the one whose order day is today, otherwise the first in the list. It saves that
 * choice when the user has no section, then moves the user's section to the front. Tabs are added
 * in list order, matching the adapter's pages, and tab and page selection follow each other
 * through listeners. Each page is a DailySummaryDashboardFragmentRoute built for its market.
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

public class DailySummaryDashboardFragment extends Fragment implements MaterialTabListener{

    private Market selectedMarket;
    private Context context;
    private MaterialTabHost tabHost;
    /**
     * Public and static; onDestroyView clears it only when it is still this fragment's pager.
     */
    public static ViewPager viewPager;
    private User user;
    private Section marketList;
    /**
     * Copied from selectedMarket at the end of initializeFields.
     */
    public int sectionId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.daily_summary_dashboard_layout, container, false);
        Util.cancelWaitingDialog();
        context = getActivity();
        user = DatabaseQueryUtil.getUser(context);
        // Changes only the in-memory user object.
        user.WillTrackGPS = 1;
        NumberFormat twoDigitNumberFormat = NumberFormat.getNumberInstance();
        twoDigitNumberFormat.setMinimumFractionDigits(2);

        // Mode 0 selects a market and reorders the list before the adapter and tabs are built, so
        // tab order matches page order.
        initializeFields(0);

        tabHost = (MaterialTabHost) rootView.findViewById(R.id.tabHostMaterial);
        viewPager = (ViewPager) rootView.findViewById(R.id.outletListViewPager);

        ViewPagerAdapter androidAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(androidAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int tabposition) {
                // Keeps the tab strip in step when the page is swiped; onTabSelected does the
                // reverse.
                tabHost.setSelectedNavigationItem(tabposition);
            }
        });

        if (marketList != null) {
            for (int i = 0; i < marketList.list.size(); i++) {
                String tabTitle = marketList.list.get(i).title;
                // A null section title becomes an empty tab label.
                if (tabTitle == null) tabTitle = "";
                tabHost.addTab(tabHost.newTab().setText(tabTitle).setTabListener(this));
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
        if (viewPager != null && getView() != null
                && getView().findViewById(R.id.outletListViewPager) == viewPager) {
            viewPager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Mode 1 reloads and reorders the list but keeps the earlier selectedMarket; tabs are not
        // rebuilt, and the adapter reads the new list on its next getCount or getItem.
        initializeFields(1);
        super.onResume();
    }

    private void initializeFields(int i) {
        try {
            // Locale.ENGLISH keeps the day name independent of the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            Date d = new Date();
            String dayOfTheWeek;
            dayOfTheWeek = sdf.format(d);
            int flag = 0;
            marketList = DatabaseQueryUtil.getSection(context);
            // For an empty list, nothing is selected and sectionId keeps its earlier value.
            if (marketList.list.size() == 0) {
                return;
            } else if (i == 1) {

            } else {
                // Pick the user's saved section, otherwise the one scheduled for today
                for (int j = 0; j < marketList.list.size(); j++) {
                    // The first weekday match is kept only until the user's section is found
                    // further down the list.
                    if (user.sectionId > 0 && marketList.list.get(j).sectionId == user.sectionId) {
                        selectedMarket = marketList.list.get(j);
                        flag++;
                        break;
                    } else {
                        String day = marketList.list.get(j).orderColDay;
                        // Example: user.sectionId 7 with list [A (Monday, id 3), B (Tuesday, id
                        // 7)] on a Monday selects A, then replaces it with B and breaks; with
                        // sectionId 0, A is chosen and the loop stops at once.
                        if (flag == 0 && day.compareTo(dayOfTheWeek) == 0) {
                            selectedMarket = marketList.list.get(j);
                            flag++;
                            if (user.sectionId <= 0) break;
                        }
                    }
                }
                // No saved or weekday match falls back to the first section.
                if (flag == 0 && marketList.list.size() > 0) {
                    selectedMarket = marketList.list.get(0);
                }
                // Only a sectionId of exactly 0 is saved; the user is then re-read so the
                // reordering below uses the stored id.
                if (user.sectionId == 0) {
                    DatabaseQueryUtil.updateTblDSRBasicSectionID(context, selectedMarket.sectionId);
                }
                user = DatabaseQueryUtil.getUser(context);
            }
            // Move the user's section to the first tab
            Market _mkt = null;
            Iterator<Market> iterator = marketList.list.iterator();
            while (iterator.hasNext()) {
                Market mkt = iterator.next();
                // Removes every entry with the user's id and keeps the last, which is reinserted
                // at index 0.
                if (mkt.sectionId == user.sectionId && user.sectionId > 0) {
                    _mkt = mkt;
                    iterator.remove();
                }
            }
            if (_mkt != null) {
                marketList.list.add(0, _mkt);
            }
            sectionId = selectedMarket.sectionId;
        } catch (Exception ex) {
            // Any failure here is only logged, and fields keep whatever was assigned before it.
            ex.printStackTrace();
        }
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        int num = tab.getPosition();
        viewPager.setCurrentItem(num);
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int num) {
            // Each page gets a new fragment; setSelectedMarket also stores the market in its
            // arguments, so a page rebuilt by the system keeps its section.
            DailySummaryDashboardFragmentRoute currentTabFragment = new DailySummaryDashboardFragmentRoute();
            currentTabFragment.setUser(user);
            currentTabFragment.setSelectedMarket(marketList.list.get(num));
            return currentTabFragment;
        }

        @Override
        public int getCount() {
            if (marketList == null) {
                return 0;
            } else {
                return marketList.list.size();
            }
        }

        @Override
        public CharSequence getPageTitle(int tabPosition) {
            // Not used for the tabs, which take their labels from the section titles.
            return "Tab " + tabPosition;
        }
    }
}
