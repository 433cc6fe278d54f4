/*
 * Lets the user pick teachers from a two-column grid split by section headers and hands the picks
 * back over EventBus. onActivityCreate titles the screen with the class name extra, binds views,
 * fills teacherInfoSectionList with fixed entries, and then shows either the empty layout or the
 * grid. Selection state lives on the TeacherInfo objects inside teacherInfoSectionList, which the
 * adapter, the item click listener and onClick all read. Both buttons share one click handler, and
 * the text on a button decides what a press does.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.RealatedTeacherAdapter;
import com.solvomex.sycz.bean.TeacherInfo;
import com.solvomex.sycz.bean.TeacherInfoSection;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 教师关联
 */
public class RelatedTeacherActivity extends BaseTitleActivity implements View.OnClickListener {


  protected Button conBtn1;
  protected Button conBtn2;
  protected RelativeLayout rcvRel;
  protected LinearLayout emptyLin;
  protected LinearLayout bottom;
  protected RecyclerView recyclerView;

  /**
   * The class name travels under the "className" extra and becomes the screen title.
   */
  public static void startTo(Context context, String className) {
    Intent intent = new Intent(context, RelatedTeacherActivity.class);
    intent.putExtra("className", className);
    context.startActivity(intent);
  }

  @Override
  protected int setLayout() {
    return R.layout.activity_related_teacher;
  }

  @Override
  protected void onActivityCreate(Bundle savedInstanceState) {
    String className = getIntent().getStringExtra("className");
    setTtle(className);
    initView();
    initData();
    // initData must run before this check; with the four entries it adds, the grid branch is
    // taken.
    if (teacherInfoSectionList.isEmpty()) {
      rcvRel.setVisibility(View.GONE);
      emptyLin.setVisibility(View.VISIBLE);
      // The label set here is the text onClick compares against later.
      conBtn1.setText("教师管理");
    } else {
      emptyLin.setVisibility(View.GONE);
      rcvRel.setVisibility(View.VISIBLE);
      initAdapter();
      conBtn2.setText("确认关联");
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.conBtn1:
        Button conBtn = (Button) v;
        // Both buttons carry the same id, so the case is chosen by the button's text rather than
        // by the view.
        if ("教师管理".contentEquals(conBtn.getText().toString())) {
        } else if ("确认关联".contentEquals(conBtn.getText().toString())) {
          // Header entries have no TeacherInfo and are filtered out; the result holds every
          // selected teacher and is empty if none is selected.
          List<TeacherInfo> selectTeachers = Stream.of(teacherInfoSectionList)
              .filter(teacherInfoSection -> {
                if (teacherInfoSection.t != null) {
                  return ((TeacherInfo) teacherInfoSection.t).isSelected();
                }
                return false;
              }).map(teacherInfoSection -> (TeacherInfo) teacherInfoSection.t)
              .collect(Collectors.toList());
          // The list object itself is the event, so subscribers receive it by its List type.
          EventBus.getDefault().post(selectTeachers);
          // The screen closes right after posting the selection.
          finish();
        }
        break;
    }
  }

  RealatedTeacherAdapter teacherAdapter;

  private void initView() {
    emptyLin = (LinearLayout) findViewById(R.id.empty_lin);
    conBtn1 = (Button) findViewById(R.id.conBtn1);
    conBtn1.setOnClickListener(this);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new GridLayoutManager(this,2));
    rcvRel = (RelativeLayout) findViewById(R.id.rcv_rel);
    bottom = (LinearLayout) findViewById(R.id.bottom);
    // Looked up inside bottom because it reuses the conBtn1 id; a lookup from the activity would
    // return the first button instead.
    conBtn2 = (Button) bottom.findViewById(R.id.conBtn1);
    conBtn2.setOnClickListener(this);
  }

  List<TeacherInfoSection> teacherInfoSectionList = new ArrayList<>();

  /**
   * Builds four entries in order: a header, one teacher, a second header, and a second teacher.
   */
  private void initData() {
    TeacherInfo teacherInfo = new TeacherInfo();
    teacherInfo.setName("王丽");
    teacherInfo.setPic("http://pic.58pic.com/58pic/15/68/59/71X58PICNjx_1024.jpg");
    TeacherInfoSection header = new TeacherInfoSection(true, "已关联");
    TeacherInfoSection section = new TeacherInfoSection(teacherInfo);
    teacherInfoSectionList.add(header);
    teacherInfoSectionList.add(section);
    TeacherInfoSection header2 = new TeacherInfoSection(true, "未关联");
    TeacherInfo teacherInfo2 = new TeacherInfo();
    teacherInfo2.setName("王芳");
    teacherInfo2.setPic("http://pic.58pic.com/58pic/15/68/59/71X58PICNjx_1024.jpg");
    TeacherInfoSection section2 = new TeacherInfoSection(teacherInfo2);
    teacherInfoSectionList.add(header2);
    teacherInfoSectionList.add(section2);
  }

  private void initAdapter() {
    teacherAdapter = new RealatedTeacherAdapter(this, teacherInfoSectionList);
    recyclerView.setAdapter(teacherAdapter);
    teacherAdapter.setOnItemClickListener((adapter, view, position) -> {
      // Guards against a position beyond the adapter's data before indexing it.
      if (adapter.getData().size() > position) {
        TeacherInfoSection teacherInfoSection =
            (TeacherInfoSection) adapter.getData().get(position);
        if (teacherInfoSection.isHeader) {
        } else {
          // Single choice: every teacher's flag is cleared and only the tapped one is set, matched
          // by object reference.
          Stream.of(teacherInfoSectionList)
              .forEach(teacherInfoSection1 -> {
                if (teacherInfoSection1.t != null) {
                  ((TeacherInfo) teacherInfoSection1.t).setSelected(false);
                  if (teacherInfoSection.t == teacherInfoSection1.t) {
                    ((TeacherInfo) teacherInfoSection1.t).setSelected(true);
                  }
                }
                // Redraws the grid so the changed selection marks show.
                if (teacherAdapter != null) {
                  teacherAdapter.notifyDataSetChanged();
                }
              });
        }
      }
    });
  }

}
