/*
 * Shows growth pages in tabs for the class and student ids passed to startTo. onActivityCreate
 * copies those extras into public fields, then builds the pager with GrowthPageAdapter, which is
 * given this activity, and links the tabs to it. While the activity is alive, PageTitleEvent posts
 * on EventBus can rename the first two tabs.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GrowthPageAdapter;
import com.solvomex.sycz.bean.PageTitleEvent;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GrowthByPointViewActivity extends BaseTitleActivity {
    protected TabLayout tab;
    protected ViewPager viewpager;


    public String name;
    public String clsAlbumId = "";
    public String stuAlbumId = "";
    public String classId = "";
    public String stuId = "";
    public String schoolId = "";
    public String sex="";
    public String age="";
    public boolean IS_CAN_EDIT_GROWTH;

    /**
     * The extra keys written here must match the ones read in onActivityCreate.
     */
    public static void startTo(Context ctx, String name, String classId, String clsAlbumId, String stuAlbumId, String stuId, String sex,String age,String schoolId, boolean isCanEdit) {
        Intent intent = new Intent(ctx, GrowthByPointViewActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("classId", classId);
        intent.putExtra("clsAlbumId", clsAlbumId);
        intent.putExtra("stuAlbumId", stuAlbumId);
        intent.putExtra("stuId", stuId);
        intent.putExtra("sex",sex);
        intent.putExtra("age",age);
        intent.putExtra("schoolId",schoolId);
        intent.putExtra("isCanEdit",isCanEdit);
        ctx.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_growth_by_point_view;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // getStringExtra returns null for a missing extra, so these assignments can replace the
        // empty-string defaults with null.
        this.name = getIntent().getStringExtra("title");
        this.clsAlbumId = getIntent().getStringExtra("clsAlbumId");
        this.stuAlbumId = getIntent().getStringExtra("stuAlbumId");
        this.classId = getIntent().getStringExtra("classId");
        this.stuId = getIntent().getStringExtra("stuId");
        this.schoolId = getIntent().getStringExtra("schoolId");
        this.sex = getIntent().getStringExtra("sex");
        this.age=getIntent().getStringExtra("age");
        // Editing stays allowed when the extra is missing, because the default is true.
        IS_CAN_EDIT_GROWTH = getIntent().getBooleanExtra("isCanEdit", true);
        setTtle(name);
        initView();
        initViewPager();
    }

    private void initView() {
        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void initViewPager() {
        GrowthPageAdapter adapter = new GrowthPageAdapter(getSupportFragmentManager(), this);
        viewpager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate those fragments.
        viewpager.setOffscreenPageLimit(3);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Tab labels come from the adapter's page titles, so this has to run after setAdapter.
        tab.setupWithViewPager(viewpager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Default thread mode runs this on the posting thread. An empty left or right value leaves
     * that tab's label unchanged. The pager needs at least two tabs, or getTabAt returns null.
     */
    @Subscribe
    public void onEvent(PageTitleEvent event) {
        if (null == event) return;
        if (!TextUtils.isEmpty(event.getLeft())) {
            tab.getTabAt(0).setText(event.getLeft());
        }
        if (!TextUtils.isEmpty(event.getRight())) {
            tab.getTabAt(1).setText(event.getRight());
        }
    }
}
