package com.solvomex.sycz.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvomex.sycz.ui.fragment.all.GrowthFeedBackFragment;

/**
 * Comment library tabs of the comment editor: cmtType "1" is the shared library, cmtType "2" the
 * user's own saved phrases (the only list whose entries can be deleted).
 */
public class GrowthFeedBackPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = new String[]{"评语库", "我的常用语"};
    private String[] cmtTypes = new String[]{"1", "2"};
    private Context context;

    public GrowthFeedBackPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return GrowthFeedBackFragment.newInstance(cmtTypes[position]);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
