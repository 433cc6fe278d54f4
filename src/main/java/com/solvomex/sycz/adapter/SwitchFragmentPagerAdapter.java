package com.solvomex.sycz.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvomex.sycz.ui.fragment.principal.AreadyInSchoolFragment;
import com.solvomex.sycz.ui.fragment.principal.WaitAgreeFragment;

/**
 * Two tabs of the teacher management screen: teachers already in the school, and applications
 * waiting for approval. WaitAgreeFragment rewrites the title of tab 1 with its count.
 */
public class SwitchFragmentPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = new String[]{"已在校", "待通过"};
    private Context context;

    public SwitchFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return WaitAgreeFragment.newInstance("0", "0");
            case 0:
            default:
                return AreadyInSchoolFragment.newInstance("0", "0");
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
