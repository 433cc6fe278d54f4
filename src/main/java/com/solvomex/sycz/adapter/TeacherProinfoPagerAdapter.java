/*
 * Backs a four-tab ViewPager for a teacher's profile. The titles come from a fixed array, and
 * getItem creates the matching fragment for each position, always with arguments "0" and "0". The
 * page count is the array's length, so a new tab needs both a new title and a new case in getItem.
 */
package com.solvomex.sycz.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvomex.sycz.ui.fragment.teacher.TeacherBaseInfoFragment;
import com.solvomex.sycz.ui.fragment.teacher.TeacherExperienceFragment;
import com.solvomex.sycz.ui.fragment.teacher.TeacherQualificationFragment;
import com.solvomex.sycz.ui.fragment.teacher.TeacherTrainFragment;

public class TeacherProinfoPagerAdapter extends FragmentPagerAdapter {
    /**
     * The order must match getItem: indexes 0 to 3 map to the base info, experience, qualification
     * and training fragments.
     */
    private String[] titles = new String[]{"基础资料", "学习经历", "教育资格", "国内培训"};
    private Context context;

    public TeacherProinfoPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }


    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return TeacherBaseInfoFragment.newInstance("0", "0");
            case 1:
                return TeacherExperienceFragment.newInstance("0", "0");
            case 2:
                return TeacherQualificationFragment.newInstance("0", "0");
            case 3:
                return TeacherTrainFragment.newInstance("0", "0");

            default:
                // While getCount stays at 4 this branch is never reached, because the pager only
                // requests positions below the count.
                return TeacherBaseInfoFragment.newInstance("0", "0");
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // No bounds check is needed: the pager only asks for positions below titles.length.
        return titles[position];
    }
}
