/*
 * Builds a screen with a search bar that opens BusinessGuideActivity and a two-tab pager, where
 * each tab is a GovernmentWorkFragment loading categories from a different URL. initData looks up
 * the views and builds the page fragments. initView then wires the pager, tabs and search click.
 * initView relies on fields set in initData, so it must run after it. Tabs and pages are matched
 * by index between titles and fragments.
 */
package com.dy.citizen.government;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dy.citizen.R;
import com.dy.citizen.functionmodel.search.work.BusinessGuideActivity;
import com.dy.citizen.librarybundle.TitleBaseFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import unnamed.ApiUrls;

public class GovernmentFragment extends TitleBaseFragment {
    /**
     * Tab order decides which URL each page gets: index 0 gets PERSONAL_WORK_CLASSIFY and index 1
     * gets CORPORATE_WORK_CLASSIFY.
     */
    public String[] titles = {"个人办事", "法人办事"};

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public View searchView;


    @Override
    public void initData(View view) {
        setLeftVisible(false);
        setTitleText("我要办事");
        searchView = view.findViewById(R.id.inSearch);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        ((TextView) searchView.findViewById(R.id.tvMarkDes)).setText("点击搜索您想找的办事指南~");
        initFragments();
    }

    public void initFragments() {
        // Clearing first keeps one fragment per title if initData runs again.
        fragments.clear();
        for (int i = 0; i < titles.length; i++) {
            Bundle bundle = new Bundle();
            GovernmentWorkFragment fragment = new GovernmentWorkFragment();
            // Each title needs a case here. A title without one adds no fragment, and getCount,
            // which uses fragments.size(), would then report fewer pages than there are titles.
            switch (i) {
                case 0:
                    bundle.putString("url", ApiUrls.PERSONAL_WORK_CLASSIFY);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                    break;
                case 1:
                    bundle.putString("url", ApiUrls.CORPORATE_WORK_CLASSIFY);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                    break;
            }
        }
    }


    @Override
    public void initView(View view) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is moved to the
        // resumed state; the other page stays at most started.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        tabLayout.setViewPager(viewPager, titles);

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPage(BusinessGuideActivity.class, null);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_government;
    }
}
