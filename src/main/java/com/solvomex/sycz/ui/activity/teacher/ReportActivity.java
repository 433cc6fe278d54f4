/*
 * Shows evaluation reports as tabs over a ViewPager, with the set of tabs chosen from the global
 * user role held in Constants.
 */
package com.solvomex.sycz.ui.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ReportPagerAdapter;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.app.UserRoleType;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseTitleActivity {

    protected TabLayout tab;
    protected ViewPager viewpager;

    List<String> titles = new ArrayList<>();


    public static void startTo(Context context) {
        Intent intent = new Intent(context, ReportActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("评估报告");

        initView();
        initViewPager();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_reoprt_class;
    }

    private void initView() {
        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void initViewPager() {
        // Any of the four principal-related roles gets an extra first tab titled 园所报告 ahead of the
        // class and child tabs. Every other role gets only those two.
        if (Constants.userRoleType == UserRoleType.ROLE_PARENT_TEACHER_PRINCIPAL || Constants.userRoleType == UserRoleType.ROLE_TEACHER_PRINCIPAL ||
                Constants.userRoleType == UserRoleType.ROLE_PRINCIPAL_PARENT || Constants.userRoleType == UserRoleType.ROLE_PRINCIPAL) {
            titles.add("园所报告");
            titles.add("班级报告");
            titles.add("幼儿报告");
        } else {
            titles.add("班级报告");
            titles.add("幼儿报告");
        }

        // The adapter receives the same titles list, so the page count and tab labels follow the
        // role check above.
        ReportPagerAdapter adapter = new ReportPagerAdapter(getSupportFragmentManager(), this, titles);
        viewpager.setAdapter(adapter);
        // A limit of 3 keeps every page of either layout, two or three pages, in memory while the
        // user switches tabs.
        viewpager.setOffscreenPageLimit(3);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must run after
        // the adapter is set.
        tab.setupWithViewPager(viewpager);
    }

}
