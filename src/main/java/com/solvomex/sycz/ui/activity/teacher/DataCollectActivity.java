/*
 * Shows one class's data-collection screen as swipeable pages from DataCollectPagerAdapter, with a
 * TabLayout kept in step with the ViewPager and a title-bar button that opens
 * SelectObsPointActivity for batch collection. startTo packs classId and the "text" flag into the
 * Intent, and onActivityCreate reads them back. initView must run before initViewPager, because
 * the pager setup uses the views it finds. The same flag goes to both the adapter and the next
 * screen.
 */
package com.solvomex.sycz.ui.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.DataCollectPagerAdapter;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

public class DataCollectActivity extends BaseTitleActivity {
    protected TabLayout tab;
    protected ViewPager viewpager;

    public String classId = "";
    public boolean text;

    public static void startTo(Context context, String classId,boolean text){
        Intent intent = new Intent(context, DataCollectActivity.class);
        intent.putExtra("classId",classId);
        intent.putExtra("text",text);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_data_collect;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("选择幼儿");
        classId = getIntent().getStringExtra("classId");
        // Defaults to true when the launching Intent carries no "text" extra.
        text = getIntent().getBooleanExtra("text",true);

        initView();
        initViewPager();

        getRightView().setText("批量采集");
        getRightView().setTextColor(getResources().getColor(R.color.text_color_blue));
        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The classId and flag read in onActivityCreate are passed on unchanged.
                SelectObsPointActivity.startTo(DataCollectActivity.this,classId,text);
            }
        });
    }

    private void initView(){
        tab = findViewById(R.id.tab);
        viewpager = findViewById(R.id.viewpager);
    }

    private void initViewPager(){
        DataCollectPagerAdapter adapter = new DataCollectPagerAdapter(getSupportFragmentManager(),this,text);
        viewpager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not rebuilt on every swipe.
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
        // Tabs are created from the adapter's page titles, and selecting a tab moves the pager.
        tab.setupWithViewPager(viewpager);
    }
}
