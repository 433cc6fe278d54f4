/*
 * Shows the teacher profile as tabs over a view pager and tracks the selected page in `pos`. Each
 * page change updates the title bar's right view: page 0 has no icon, and any other page shows an
 * add icon. Clicking the right view opens an add screen chosen by `pos`: study experience for 1,
 * qualification for 2 and training for 3. On page 0, or on any other index, the click does
 * nothing.
 */
package com.solvomex.sycz.ui.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.TeacherProinfoPagerAdapter;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

public class TeacherProinfoActivity extends BaseTitleActivity {
    @Override
    protected int setLayout() {
        return R.layout.activity_teacher_proinfo;
    }

    protected TabLayout tab;
    protected ViewPager viewpager;
    /**
     * Starts at 0 to match the pager's first page, because `onPageSelected` is only called when
     * the page changes.
     */
    int pos = 0;

    public static void startTo(Context context) {
        Intent intent = new Intent(context, TeacherProinfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("教师资料");
        initView();
        initViewPager();
        // The listener reads `pos` at click time, so a single listener serves every page.
        getRightView().setOnClickListener(new AddInfoClicl());
    }

    private void initView() {
        tab = findViewById(R.id.tab);
        viewpager = findViewById(R.id.view_pager);
    }

    private void initViewPager() {
        TeacherProinfoPagerAdapter adapter = new TeacherProinfoPagerAdapter(getSupportFragmentManager(), this);
        viewpager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // when the user swipes back.
        viewpager.setOffscreenPageLimit(3);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeRightView(position);
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tab labels come from the pager adapter's page titles, and tapping a tab switches the
        // pager.
        tab.setupWithViewPager(viewpager);
    }

    private void changeRightView(int pos) {
        if (pos == 0) {
            // Clearing all four compound drawables hides the add icon on the first page.
            getRightView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            // In this int overload a 0 means no drawable for that side, so only the right-hand add
            // icon is set.
            getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.teacher_info_add, 0);
        }
    }

    public class AddInfoClicl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (pos == 1) {
                StudyExperienceActivity.startTo(TeacherProinfoActivity.this);
            } else if (pos == 2) {
                TeacherQualificationActivity.startTo(TeacherProinfoActivity.this);
            } else if (pos == 3) {
                TeacherTrainActivity.startTo(TeacherProinfoActivity.this);
            }
        }
    }
}
