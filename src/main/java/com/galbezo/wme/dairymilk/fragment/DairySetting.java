/*
 * Shows the settings screen as two swipeable tabs, Common and Other, by inflating a layout that
 * holds a ViewPager and a TabLayout. onCreateView sets the action bar title, fills the pager
 * through setupViewPager, then links the tab strip to the pager so the tab labels come from the
 * adapter's page titles. The nested Adapter keeps pages and titles in two parallel lists that
 * addFragment grows together.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbezo.wme.dairymilk.R;

import java.util.ArrayList;
import java.util.List;

public class DairySetting extends Fragment {


    private ViewPager viewPager;
    private TabLayout tabLayout;


    public DairySetting() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View dairySetting = inflater.inflate(R.layout.dairysetting, container, false);
        // The cast requires the hosting activity to be an AppCompatActivity, and the title is read
        // from string resources so it follows the locale.
        AppCompatActivity mActivity = (AppCompatActivity) getActivity();
        mActivity.getSupportActionBar().setTitle(getResources().getString(R.string.Setting));
        viewPager = (android.support.v4.view.ViewPager) dairySetting.findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        tabLayout = (TabLayout) dairySetting.findViewById(R.id.tabs);
        // The indicator and the selected tab text are white and unselected text is gray;
        // setTabTextColors takes the normal color first, then the selected one.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        tabLayout.setTabTextColors(Color.parseColor("#707070"), Color.parseColor("#FFFFFF"));
        // Runs after setupViewPager so the tabs are built from the pages and titles the adapter
        // already holds.
        tabLayout.setupWithViewPager(viewPager);
        return dairySetting;

    }

    private void setupViewPager(ViewPager mViewPager) {
        // The child fragment manager nests the tab pages in this fragment's lifecycle; page 0 is
        // Common and page 1 is Other, in the order of the addFragment calls.
        Adapter mAdapter = new Adapter(getChildFragmentManager());
        mAdapter.addFragment(new DairyCommonSetting(), getResources().getString(R.string.Common));
        mAdapter.addFragment(new DairyOtherSetting(), getResources().getString(R.string.Other));
        mViewPager.setAdapter(mAdapter);

    }

    public static class Adapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: index i in mFragments and in mFragmentTitles describes the same page,
         * which addFragment keeps true by appending to both.
         */
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from mFragments alone, so both lists must stay the same length
            // or getPageTitle would index past mFragmentTitles.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

}
