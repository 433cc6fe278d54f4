/*
 * Shows a student's detail page in which only the name passed in the intent is filled in, under a
 * fixed title. onActivityCreate binds all the views first and then sets the name text. The parent
 * list uses a vertical LinearLayoutManager, and initAdapter binds ParentInfoAdapter to infoList.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ParentInfoAdapter;
import com.solvomex.sycz.bean.ParentInfoBean;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StudentDetailActivity extends BaseTitleActivity {


  protected CircleImageView headIv;
  protected TextView zwmcTv;
  protected TextView ywmcTv;
  protected TextView sfzTv;
  protected TextView sexTv;
  protected TextView birthTv;
  protected RecyclerView parentRec;

  /**
   * The name travels under the "stuName" extra, which onActivityCreate reads back.
   */
  public static void startTo(Context context, String stuName) {
    Intent intent = new Intent(context, StudentDetailActivity.class);
    intent.putExtra("stuName", stuName);
    context.startActivity(intent);
  }

  @Override
  protected int setLayout() {
    return R.layout.activity_student_detail;
  }

  @Override
  protected void onActivityCreate(Bundle savedInstanceState) {
    String stuName = getIntent().getStringExtra("stuName");
    // Must run before setText, because zwmcTv is null until initView looks it up.
    initView();
    setTtle("幼儿详情");
    zwmcTv.setText(stuName);
  }

  private void initView() {
    headIv = (CircleImageView) findViewById(R.id.head_iv);
    zwmcTv = (TextView) findViewById(R.id.zwmc_tv);
    ywmcTv = (TextView) findViewById(R.id.ywmc_tv);
    sfzTv = (TextView) findViewById(R.id.sfz_tv);
    sexTv = (TextView) findViewById(R.id.sex_tv);
    birthTv = (TextView) findViewById(R.id.birth_tv);
    parentRec = (RecyclerView) findViewById(R.id.parent_rec);
    parentRec.setLayoutManager(new LinearLayoutManager(this));
  }

  ParentInfoAdapter parentInfoAdapter;
  List<ParentInfoBean> infoList = new ArrayList<>();

  /**
   * The adapter holds infoList by reference, so rows appear only once that list is filled and the
   * adapter is notified.
   */
  private void initAdapter() {
    parentInfoAdapter = new ParentInfoAdapter(infoList);
    parentRec.setAdapter(parentInfoAdapter);
    parentInfoAdapter.setOnItemChildClickListener((adapter, view, position) -> {

    });
  }
}
