package com.solvomex.sycz.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvomex.sycz.ui.fragment.teacher.DataCollectFragment;

/**
 * One DataCollectFragment per data category. The fragment maps its type "0", "1", "2" to the
 * categories 1 (身体), 2 (认知) and 3 (情感), so the position is the type.
 */
public class DataCollectPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = new String[]{"身体", "认知", "情感"};
    private Context context;
    private boolean text;

    public DataCollectPagerAdapter(FragmentManager fm, Context context, boolean text) {
        super(fm);
        this.context = context;
        this.text = text;
    }

    @Override
    public Fragment getItem(int position) {
        return DataCollectFragment.newInstance(String.valueOf(position), "", text);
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
