package com.solvomex.sycz.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvomex.sycz.ui.fragment.all.ChildAreadyInClassFragment;
import com.solvomex.sycz.ui.fragment.all.ChildWaitInClassFragment;

/**
 * Two tabs of a class's child management: children already in the class, and those waiting for
 * approval. ChildWaitInClassFragment rewrites the title of tab 1 with its count.
 */
public class ChildMangePagerAdapter extends FragmentPagerAdapter {
    private String[] titles = new String[]{"已在班", "待通过"};
    private Context context;

    public ChildMangePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return ChildWaitInClassFragment.newInstance("0", "0");
            case 0:
            default:
                return ChildAreadyInClassFragment.newInstance("0", "0");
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
