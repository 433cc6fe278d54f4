/*
 * Lists image uploads in two sections, under the headers "正在上传" and "上传失败", in one RecyclerView
 * grid. The two headers are added before the EventBus subscription, so a sticky list delivered on
 * register is merged around them by addToList. Later events update progress in place, move entries
 * to the tail on status 2, or remove entries whose URL appears in an "add_photo_finsh" event.
 * Clicking an item restarts its upload through UploadService, moving a status-2 item back into the
 * first section. Deleting an item posts a "del_uplading" event and calls delete() on its model.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ClassPhotosUploadAdapter;
import com.solvomex.sycz.bean.ClassPhotoUploadSection;
import com.solvomex.sycz.bean.EventUrls;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.ClassPhotosDividerDecoration;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadStatusActivity extends BaseTitleActivity {

    protected RecyclerView recyclerView;
    /**
     * Holds both header sections and the item sections in display order; the adapter is built on
     * this same list, so edits here must be followed by a notify call.
     */
    List<ClassPhotoUploadSection> mangeSectionList = new ArrayList<>();
    ClassPhotosUploadAdapter adapter;

    public static void startTo(Context context) {
        Intent intent = new Intent(context, UploadStatusActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Must run before register, because register delivers a pending sticky list at once and
        // addToList places items relative to the headers.
        initData();
        EventBus.getDefault().register(this);
        setTtle("上传图片");
        initView();
        // The adapter is created after register, so the first sticky merge can see a null adapter;
        // hence the null checks in the event methods.
        initAdapter();
    }

    @Override
    protected void onBackClick(View v) {

        super.onBackClick(v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Fully transparent divider of width 5, giving spacing between grid cells without a
        // visible line.
        ClassPhotosDividerDecoration classPhotosDividerDecoration = new ClassPhotosDividerDecoration(this, Color.parseColor("#00000000"), 5);
        recyclerView.addItemDecoration(classPhotosDividerDecoration);
    }

    private void initAdapter() {
        adapter = new ClassPhotosUploadAdapter(mangeSectionList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.del_iv) {
                    ClassPhotoUploadSection mangeSection = (ClassPhotoUploadSection) adapter.getData().get(position);
                    if (mangeSection.t != null) {
                        PublicEvent<Object> publicEvent = new PublicEvent<>("del_uplading", PublicEvent.EventType.DATA);
                        publicEvent.setT(mangeSection.t);
                        // The event is posted with the model before delete() is called on it; the
                        // section is then dropped from the list and only that row is animated out.
                        EventBus.getDefault().post(publicEvent);
                        mangeSection.t.delete();
                    }
                    mangeSectionList.remove(mangeSection);
                    adapter.notifyItemRemoved(position);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassPhotoUploadSection mangeSection = (ClassPhotoUploadSection) adapter.getData().get(position);
                if (mangeSection != null && mangeSection.t != null) {
                    DownUploadImgInfo downUploadImgInfo = mangeSection.t;
                    // A status-2 item is first moved to just after the last entry with status 5,
                    // 0, 4 or 1, then re-submitted to the upload service.
                    if (downUploadImgInfo.getStatus() == 2) {
                        changeToUpLoading(mangeSection);
                    }
                    UploadService.startUploadService(UploadStatusActivity.this, downUploadImgInfo, false);
                }
            }
        });

    }

    private void initData() {
        ClassPhotoUploadSection headSection = new ClassPhotoUploadSection(true, "正在上传");
        mangeSectionList.add(headSection);
        ClassPhotoUploadSection headSection1 = new ClassPhotoUploadSection(true, "上传失败");
        mangeSectionList.add(headSection1);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(List<ClassPhotoUploadSection> list) {
        if (list == null) {
            return;
        }
        //合并
        addToList(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Removing the sticky event stops the same list from being merged again the next time this
        // screen registers.
        EventBus.getDefault().removeStickyEvent(list);
    }

    private void addToList(List<ClassPhotoUploadSection> data) {
        int dataListSize = mangeSectionList.size();
        //筛选入队列的数据
        List<DownUploadImgInfo> infolist = Stream.of(data).filter(t -> t.t != null).map(mangeSection -> mangeSection.t).sorted().collect(Collectors.toList());
        //找到同步面板最后一个的位置
        int index = 0;
        if (dataListSize != 0) {
            for (int i = 0; i < dataListSize; i++) {
                DownUploadImgInfo model = mangeSectionList.get(i).t;
                if (model == null) {
                    continue;
                }
                if (model.getStatus() == 5 || model.getStatus() == 0 || model.getStatus() == 4 || model.getStatus() == 1) {
                    index = i;
                }
            }
        }
        for (int i = 0; i < infolist.size(); i++) {
            ClassPhotoUploadSection mangeSection = new ClassPhotoUploadSection(infolist.get(i));
            if (infolist.get(i).getStatus() == 5 || infolist.get(i).getStatus() == 0 || infolist.get(i).getStatus() == 4 || infolist.get(i).getStatus() == 1) {
                if (infolist.get(i).getStatus() == 1) {
                    // Status 1 is shown at 99 percent rather than complete.
                    infolist.get(i).setProgress(99);
                }
                // Inserting at index + 1 and advancing index keeps the new items in sorted order;
                // e.g. with [H1, H2] and models A (status 0) and B (status 2), A goes to position
                // 1 giving [H1, A, H2], and B is appended giving [H1, A, H2, B].
                mangeSectionList.add(index + 1, mangeSection);
                index++;
            } else if (infolist.get(i).getStatus() == 2) {
                int listSize = mangeSectionList.size();
                mangeSectionList.add(listSize, mangeSection);
            }
        }
    }

    /**
     * 状态变化
     */
    private void changeToUpLoading(ClassPhotoUploadSection mangeSection) {
        if (ListUtil.isNull(mangeSectionList)) {
            return;
        }
        mangeSectionList.remove(mangeSection);
        // Starts at 0, so when no entry has status 5, 0, 4 or 1 the section is placed at position
        // 1, after the first header.
        int latestPosition = 0;//记录最后一个正在上传的position
        for (int i = 0; i < mangeSectionList.size(); i++) {
            DownUploadImgInfo model = mangeSectionList.get(i).t;
            if (model == null) {
                continue;
            }
            if (model.getStatus() == 5 || model.getStatus() == 0 || model.getStatus() == 4 || model.getStatus() == 1) {
                latestPosition = i;
            }
        }
        mangeSectionList.add(latestPosition + 1, mangeSection);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 变化到队尾
     */
    private void changeToLast(ClassPhotoUploadSection mangeSection) {
        // Removes the section if present, then appends it, so it ends up last whether or not it
        // was already in the list.
        if (ListUtil.isNotNull(mangeSectionList)) {
            mangeSectionList.remove(mangeSection);
        }
        mangeSectionList.add(mangeSection);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownUploadImgInfo classPhotos) {
        if (classPhotos == null) {
            return;
        }
        for (int i = 0; i < mangeSectionList.size(); i++) {
            ClassPhotoUploadSection mangeSection = mangeSectionList.get(i);
            // A list entry matches the event only when both classId and a non-empty localPath are
            // equal; every matching entry in the list is updated.
            if (mangeSection.t != null && mangeSection.t.getClassId().equals(classPhotos.getClassId()) && !TextUtils.isEmpty(mangeSection.t.getLocalPath()) && mangeSection.t.getLocalPath().equals(classPhotos.getLocalPath())) {
                //进度
                if (classPhotos.getStatus() == 4) {
                    // Progress events of 100 or more are ignored here, so the bar never shows a
                    // full value from a status-4 event.
                    if (classPhotos.getProgress() < 100) {
                        mangeSection.t.setProgress(classPhotos.getProgress());
                        if (adapter != null) {
                            adapter.notifyItemChanged(i);
                        }
                    }
                } else if (classPhotos.getStatus() == 1) {
                    mangeSection.t.setProgress(99);
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                } else if (classPhotos.getStatus() == 2) {
                    mangeSection.t.setProgress(0);
                    mangeSection.t.setStatus(2);
                    // Moves the entry behind everything else and refreshes the whole list, because
                    // positions change.
                    changeToLast(mangeSection);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 添加的图片已经上传，从同步面板移除
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRunMenEvent(PublicEvent publicEvent) {
        if (publicEvent == null) {
            return;
        }
        if ("add_photo_finsh".equals(publicEvent.getTag()) && publicEvent.getType() == PublicEvent.EventType.DATA) {
            EventUrls urlsArr = (EventUrls) publicEvent.getT();
            String urls = urlsArr.getUrls();
            for (int i = 0; i < mangeSectionList.size(); i++) {
                ClassPhotoUploadSection mangeSection = mangeSectionList.get(i);
                if (mangeSection == null || mangeSection.t == null) {
                    continue;
                }
                DownUploadImgInfo t = mangeSection.t;
                // Matches by substring: an entry is removed when its URL occurs anywhere in the
                // joined urls string.
                if (urls.contains(t.getUrl())) {
                    //正在上传的url集合包含已上传成功的图片URL
                    mangeSectionList.remove(i);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                    // After removal the next element slides into index i, so i is stepped back to
                    // check it instead of skipping it.
                    i--;
                }
            }
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_upload_status;
    }
}
