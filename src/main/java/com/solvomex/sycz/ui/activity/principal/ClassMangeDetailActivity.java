/*
 * Shows one class's detail screen: the title comes from the "className" extra, teachers appear in
 * a two-column grid, and students appear in a vertical list. Teacher lists arrive as EventBus
 * events while the screen is registered. They are merged without duplicates into teacherInfoList,
 * and the grid then replaces the empty placeholder. The title bar's right view opens a pop menu,
 * and confirming its delete entry posts a DELETE ClassInfoEvent carrying the class name before the
 * screen closes. Tapping the related-teacher text opens RelatedTeacherActivity, and tapping a
 * student opens StudentDetailActivity.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.StudentAdapter;
import com.solvomex.sycz.adapter.TeacherAdapter;
import com.solvomex.sycz.bean.ClassInfoEvent;
import com.solvomex.sycz.bean.PopItemBean;
import com.solvomex.sycz.bean.StudentInfo;
import com.solvomex.sycz.bean.TeacherInfo;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.base.pop.PopWindowMenu;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassMangeDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    protected TextView gljsTv;
    protected LinearLayout emptyLin;
    protected RecyclerView teacherRcv;
    protected TextView yeTipTv;
    protected RecyclerView studentRcv;
    String className;
    TeacherAdapter mTeacherAdapter;
    StudentAdapter mStudentAdapter;
    /**
     * Backing list of the teacher grid. OnEvent reassigns it to a new deduplicated list and passes
     * that same list to setNewData. The remove handler and changeViewStatus then act on the list
     * the adapter was last given.
     */
    List<TeacherInfo> teacherInfoList = new ArrayList<>();
    List<StudentInfo> studentInfoList = new ArrayList<>();
    /**
     * Filled once by initPopData in menu order, edit then delete. The menu listener matches
     * entries by name, not by position.
     */
    List<PopItemBean> popItemBeanList = new ArrayList<>();

    /**
     * The class name travels as the "className" extra. It becomes the title and the only
     * identifier in the delete event, and it is null if the extra is absent.
     */
    public static void startTo(Context context, String className) {
        Intent intent = new Intent(context, ClassMangeDetailActivity.class);
        intent.putExtra("className", className);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_class_mange_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registered first so teacher lists posted while this screen exists reach OnEvent. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        className = getIntent().getStringExtra("className");
        initPopData();
        getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.p_bjgl_more, 0);
        // Each tap builds a fresh PopWindowMenu over the same popItemBeanList.
        getRightView().setOnClickListener(v -> {
            PopWindowMenu popWindowMenu = new PopWindowMenu(ClassMangeDetailActivity.this, popItemBeanList);
            popWindowMenu.setOnItemClickListener((view, position) -> {
                // The bounds check keeps get(position) inside the list. The edit entry is excluded
                // here and triggers nothing, so only the delete entry leads to an action.
                if(popItemBeanList !=null && popItemBeanList.size() > position && !"编辑班级".contentEquals(popItemBeanList.get(position).getItemName())){
                    if("删除班级".contentEquals(popItemBeanList.get(position).getItemName())){
                        // Deletion waits for the positive button. Dismissing the dialog posts
                        // nothing and keeps the screen open.
                        new MaterialDialog.Builder(ClassMangeDetailActivity.this).setMessage("确认删除当前班级")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ClassInfoEvent classInfoEvent = new ClassInfoEvent(className);
                                        classInfoEvent.setEventType(ClassInfoEvent.ClassEventType.DELETE);
                                        // Subscribers receive only the class name, so they must
                                        // identify the class by name.
                                        EventBus.getDefault().post(classInfoEvent);
                                        finish();
                                    }
                                }).show();
                    }
                }
            });
            popWindowMenu.show(v);
        });
        setTtle(className);
        // initView must run before initAdapter, which attaches adapters to the RecyclerViews it
        // finds. initData runs first so the student adapter starts with its entries.
        initView();
        initData();
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gljs_tv:
                RelatedTeacherActivity.startTo(this, className);
                break;
        }
    }

    private void initData() {
        // The student list is filled locally with two fixed entries rather than fetched.
        studentInfoList.add(new StudentInfo("波奇"));
        studentInfoList.add(new StudentInfo("月奇"));
    }

    private void initPopData() {
        PopItemBean bjglPopItemBean = new PopItemBean();
        bjglPopItemBean.setImgId(R.mipmap.p_bjgl_edit);
        bjglPopItemBean.setName("编辑班级");
        PopItemBean bjglPopItemBean1 = new PopItemBean();
        bjglPopItemBean1.setImgId(R.mipmap.p_bjgl_del);
        bjglPopItemBean1.setName("删除班级");

        popItemBeanList.add(bjglPopItemBean);
        popItemBeanList.add(bjglPopItemBean1);
    }

    private void initView() {
        gljsTv = (TextView) findViewById(R.id.gljs_tv);
        gljsTv.setOnClickListener(this);
        emptyLin = (LinearLayout) findViewById(R.id.empty_lin);
        teacherRcv = (RecyclerView) findViewById(R.id.teacher_rcv);
        teacherRcv.setLayoutManager(new GridLayoutManager(this, 2));
        yeTipTv = (TextView) findViewById(R.id.ye_tip_tv);
        studentRcv = (RecyclerView) findViewById(R.id.student_rcv);
        studentRcv.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        mTeacherAdapter = new TeacherAdapter(teacherInfoList);
        teacherRcv.setAdapter(mTeacherAdapter);
        mTeacherAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.remove_tv:
                    // Guards against a position outside the adapter data before the item is read.
                    if (adapter.getData().size() > position) {
                        TeacherInfo teacherInfo = (TeacherInfo) adapter.getData().get(position);
                        // Removes the item by object from teacherInfoList and redraws the grid.
                        // changeViewStatus then shows the empty placeholder once the last teacher
                        // is gone.
                        teacherInfoList.remove(teacherInfo);
                        if (mTeacherAdapter != null) {
                            mTeacherAdapter.notifyDataSetChanged();
                        }
                        changeViewStatus();
                    }
                    break;
            }
        });

        mStudentAdapter = new StudentAdapter(studentInfoList);
        studentRcv.setAdapter(mStudentAdapter);
        // Only the student's name is passed to the detail screen.
        mStudentAdapter.setOnItemClickListener((adapter, view, position) -> StudentDetailActivity.startTo(ClassMangeDetailActivity.this, ((StudentInfo) adapter.getData().get(position)).getName()));
    }

    /**
     * Runs on the main thread because it updates views. A null or empty list returns early and
     * leaves the grid unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(List<TeacherInfo> teacherList) {
        List<TeacherInfo> mList;
        if (teacherList == null || teacherList.isEmpty()) {
            return;
        }
        teacherInfoList.addAll(teacherList);
        // Duplicates are dropped after appending; for example, [A,B] plus incoming [B,C] gives
        // [A,B,B,C], which distinct reduces to A, B and C. Which items count as equal depends on
        // TeacherInfo's equals and hashCode.
        mList = teacherInfoList = Stream.of(teacherInfoList).distinct().collect(Collectors.toList());
        mTeacherAdapter.setNewData(mList);
        changeViewStatus();
    }

    /**
     * The placeholder and the teacher grid are shown exclusively: the placeholder when
     * teacherInfoList is empty, the grid otherwise.
     */
    private void changeViewStatus() {
        if (teacherInfoList.isEmpty()) {
            emptyLin.setVisibility(View.VISIBLE);
            teacherRcv.setVisibility(View.GONE);
        } else {
            emptyLin.setVisibility(View.GONE);
            teacherRcv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
