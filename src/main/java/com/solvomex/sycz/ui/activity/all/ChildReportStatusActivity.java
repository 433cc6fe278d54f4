/*
 * Shows report-status pages for one class as tabs over a ViewPager, under a two-line title: a
 * fixed label followed by the class name. startTo passes className, classId and onlyOneClass as
 * extras, which onActivityCreate reads before building the title and pager. When onlyOneClass is
 * true, the title bar's right view opens ClassReportListActivity for the same class.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ReportStutusPagerAdapter;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

import org.liushui.textstyleplus.StyleBuilder;

public class ChildReportStatusActivity extends BaseTitleActivity {
    protected TabLayout tab;
    protected ViewPager viewpager;
    boolean onlyOneClass;
    /**
     * Set from the classId extra in onActivityCreate; it is null before then or when the extra is
     * missing.
     */
    public String classId;
    public static void startTo(Context mC, String className, String classId, boolean onlyOneClass) {
        Intent it=new Intent(mC,ChildReportStatusActivity.class);
        it.putExtra("className",className);
        it.putExtra("classId",classId);
        it.putExtra("onlyOneClass",onlyOneClass);
        mC.startActivity(it);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_child_report_status;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        String title=getIntent().getStringExtra("className");
        classId=getIntent().getStringExtra("classId");
        // Defaults to false when the extra is absent, which leaves the right view without text or
        // a click handler.
        onlyOneClass=getIntent().getBooleanExtra("onlyOneClass",false);

        if (onlyOneClass){
            getRightView().setText("班级报告");
            getRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClassReportListActivity.startTo(ChildReportStatusActivity.this,title,classId);
                }
            });
        }


        StyleBuilder builder = new StyleBuilder();
        // The first line is a fixed label at font_30px and the second is the class name at
        // font_26px. getDimension returns pixels as a float, and the int cast drops the fraction.
        builder.addTextStyle("幼儿报告").textSize((int)getResources().getDimension(R.dimen.font_30px)).commit().newLine().addTextStyle(title).textSize((int)getResources().getDimension(R.dimen.font_26px)).commit();
        builder.show(getTitleView());



        initView();
        initViewPager();
    }


    private void initView(){
        tab=findViewById(R.id.tab);
        viewpager=findViewById(R.id.viewpager);
    }


    private void initViewPager(){
        // The adapter receives this activity's fragment manager and the activity itself; the pages
        // and their titles come from it.
        ReportStutusPagerAdapter adapter=new ReportStutusPagerAdapter(getSupportFragmentManager(),this);
        viewpager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // during swipes.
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


        // Called after setAdapter so the TabLayout builds one tab per adapter page, using the
        // adapter's page titles.
        tab.setupWithViewPager(viewpager);
    }


}
