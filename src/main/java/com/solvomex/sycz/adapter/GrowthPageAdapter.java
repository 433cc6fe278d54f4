package com.solvomex.sycz.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvomex.sycz.ui.fragment.teacher.GrowthReportFragment;
import com.solvomex.sycz.ui.fragment.teacher.GrowthStatusFragment;

/**
 * Two tabs of a student's growth album: the album pages and the assessment reports. The host
 * replaces these titles with counts when GrowthStatusFragment posts a PageTitleEvent.
 */
public class GrowthPageAdapter extends FragmentPagerAdapter {
    private String[] titles = new String[]{"成长册", "评估报告"};
    private Context context;

    public GrowthPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return GrowthReportFragment.newInstance("0", "0");
            case 0:
            default:
                return GrowthStatusFragment.newInstance("0", "0");
        }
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
