/*
 * Supplies the fragments and tab titles for a two-tab ViewPager. Position 0 creates
 * HaveReportFragment and position 1 creates WaitReportFragment.
 */
package com.solvomex.sycz.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvomex.sycz.ui.fragment.all.HaveReportFragment;
import com.solvomex.sycz.ui.fragment.all.WaitReportFragment;

/**
 * Two tabs of a class's child reports: reports already generated, and children whose reports are
 * still to be generated.
 */
public class ReportStutusPagerAdapter extends FragmentPagerAdapter {
    /**
     * The order must match getItem, and the array's length of 2 also sets getCount.
     */
    private String[] titles = new String[]{"已生成", "待生成"};
    private Context context;

    public ReportStutusPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 falls through to the generated-reports fragment, so with a
        // count of 2 only positions 0 and 1 arrive.
        switch (position) {
            case 1:
                return WaitReportFragment.newInstance("0", "0");
            case 0:
            default:
                return HaveReportFragment.newInstance("0", "0");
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
