/*
 * Shows a tab strip over a swipeable pager of three home pages, with an add button that opens
 * ActivitySceneActivity. initViews finds the views and links the TabLayout to the ViewPager. It
 * then calls unsubscribeAll, which fills the titles and fragments lists and installs
 * CommunityPagerAdapter. The adapter reads both lists by position, titles for the count and tab
 * labels and fragments for the pages, so both lists must be filled before the adapter is set.
 */
package com.evvilio.activity.ucoupon.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseFragment;
import com.evvilio.activity.ucoupon.common.util.ViewUtil;
import com.evvilio.activity.ucoupon.ui.activity.ActivitySceneActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment - 圈子列表
 */
public class CommunityListFragment2 extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "CommunityListFragment";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles;
    /**
     * Page instances built once in unsubscribeAll; getItem hands back these same objects rather
     * than creating new ones.
     */
    private List<Fragment> fragments;
    private CommunityPagerAdapter pagerAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_page, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        tabLayout = (TabLayout) rootView.findViewById(R.id.title_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        View add = rootView.findViewById(R.id.add);
        add.setOnClickListener(this);
        tabLayout.setupWithViewPager(viewPager);
        unsubscribeAll();
        ViewUtil.setTabPadding(tabLayout, 17, 17);
    }

    /**
     * Builds the three tabs: campaigns, member cards and stories. titles and fragments must stay the
     * same length, because the count comes from titles while items come from fragments.
     */
    private void unsubscribeAll() {
        titles = new ArrayList<>();
        titles.add(getString(R.string.promotion_activity));
        titles.add(getString(R.string.home_tab_member_card));
        titles.add(getString(R.string.home_tab_story));
        fragments = new ArrayList<>();
        fragments.add(new HomeActivityFragment());
        fragments.add(new HomeMemberCardFragment());
        fragments.add(new HomeStoryFragment());
        // The child FragmentManager makes the three pages nested fragments of this one, so they
        // are managed along with this fragment.
        pagerAdapter = new CommunityPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the add button is registered with this listener, in initViews.
        if (viewId == R.id.add) {
            startActivity(new Intent(getContext(), ActivitySceneActivity.class));
        }
    }

    /**
     * Inner, non-static class, so it reads the outer fragment's titles and fragments lists
     * directly.
     */
    class CommunityPagerAdapter extends FragmentPagerAdapter {

        public CommunityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position; positions run from 0 to getCount() -
            // 1.
            return fragments.get(position);
        }

        /**
         * The page count is taken from titles, so a title without a matching fragment would make
         * getItem(position) read past the end of fragments.
         */
        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
