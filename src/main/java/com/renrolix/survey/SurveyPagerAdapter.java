/*
 * Feeds a ViewPager2 from a fixed list of question fragments that were built beforehand. The page
 * count is the list size, and page n is the list's nth fragment, so the list sets both the order
 * and the number of pages.
 */
package com.renrolix.survey;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * Pages over the survey's question screens, one fragment per question in list order.
 */
public class SurveyPagerAdapter extends FragmentStateAdapter {
    private final ArrayList<Fragment> fragmentArrayList;

    public SurveyPagerAdapter(@NonNull FragmentActivity fragmentActivity, ArrayList<Fragment> fragmentArrayList) {
        super(fragmentActivity);
        this.fragmentArrayList = fragmentArrayList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Hands back the held instance itself rather than building a new one. The position must be
        // below getItemCount.
        return fragmentArrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentArrayList.size();
    }
}
