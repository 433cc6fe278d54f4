/*
 * Supplies the report tabs of a ViewPager. The page count and titles come from the titles list
 * passed in, but the fragment for each position is chosen from the global Constants.userRoleType.
 * Any role that includes principal gets a PrincipalReportFragment at position 0, followed by two
 * ChildReportFragment pages. Every other role gets only the two ChildReportFragment pages. The
 * caller must therefore size and order the titles list to match the role, because getItem never
 * reads it.
 */
package com.solvomex.sycz.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.app.UserRoleType;
import com.solvomex.sycz.ui.fragment.all.ChildReportFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalReportFragment;
import com.solvomex.sycz.util.ListUtil;

import java.util.List;

public class ReportPagerAdapter extends FragmentPagerAdapter {
    /**
     * May be null; getCount then reports zero pages, so the pager never asks for a fragment or a
     * title.
     */
    private List<String> titles;
    private Context context;

    public ReportPagerAdapter(FragmentManager fm, Context context, List<String> titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }


    @Override
    public Fragment getItem(int position) {
        //教师园长，园长家长，园长角色
        if(Constants.userRoleType== UserRoleType.ROLE_PARENT_TEACHER_PRINCIPAL|| Constants.userRoleType== UserRoleType.ROLE_TEACHER_PRINCIPAL
                || Constants.userRoleType==UserRoleType.ROLE_PRINCIPAL_PARENT || Constants.userRoleType ==UserRoleType.ROLE_PRINCIPAL ){
            // For principal roles, position 1 passes "1" and position 2 passes "2" as the second
            // argument. Any other position falls to the default, which passes "0".
            switch (position){
                case 0 :
                    return PrincipalReportFragment.newInstance("1","0");
                case 1 :
                    return ChildReportFragment.newInstance("1","1");
                case 2 :
                    return ChildReportFragment.newInstance("1","2");
                default:
                    return ChildReportFragment.newInstance("1","0");
            }

        }else{
            // For the remaining roles, position 0 passes "1" and position 1 passes "2". An
            // out-of-range position repeats the first page's arguments.
            switch (position){
                case 0 :
                    return ChildReportFragment.newInstance("1","1");
                case 1 :
                    return ChildReportFragment.newInstance("1","2");
                default:
                    return ChildReportFragment.newInstance("1","1");
            }
        }

    }

    @Override
    public int getCount() {
        return ListUtil.isNull(titles) ? 0 : titles.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The pager only asks for positions below getCount(), so titles is non-null and the index
        // is in range whenever this runs.
        return titles .get(position);
    }
}
