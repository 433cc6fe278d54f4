/*
 * Shows a student's class photos in a three-column grid, grouped under date headers, with
 * pull-to-refresh and load-more paging. onActivityCreate reads the student and school ids put by
 * startTo, builds the views, then sends two requests: getList for a page of photos and
 * getChildList for the logged-in parent's children. getList turns each returned date group into
 * one header section followed by one item section per photo URL, all kept in photosList, which the
 * adapter displays. The refresh and load-more listeners set the paging fields lastId, headId and
 * pageDirect before calling getList. When more than one child comes back, tapping the title opens
 * a dialog that switches stuId and schoolId and reloads.
 */
package com.solvomex.sycz.ui.activity.parent;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ClassPhotosMangeAdapter;
import com.solvomex.sycz.bean.BrowseBigImgBean;
import com.solvomex.sycz.bean.ClassPhotosMangeBean;
import com.solvomex.sycz.bean.ClassPhotosMangeSection;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PhotosChildInfo;
import com.solvomex.sycz.bean.net.ClassPhotosMgrBean;
import com.solvomex.sycz.bean.net.MyChildBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.jinterface.ItemName;
import com.solvomex.sycz.ui.activity.all.ClassPhotosBigImgActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.ItemDialog;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家长-班级相册
 */
public class ParentClassPhotoActivity extends BaseTitleActivity {

    protected RecyclerView recyclerView;
    /**
     * The adapter is built on this same list object, so getList edits it in place and then calls
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    List<ClassPhotosMangeSection> photosList = new ArrayList<>();
    ClassPhotosMangeAdapter photosMangeAdapter;
    RefreshLayout refreshLayout;
    boolean isLoadMore;
    private int lastId = 0;//列表的最后一个ID
    private int headId = 0;//列表的第一个ID
    /**
     * "1" makes getList's success handler clear photosList before adding the new page; "2" (load
     * more) appends to what is already shown.
     */
    private String pageDirect = "1";

    String stuId = "";//学生ID
    String schoolId = "";//学校ID

    /**
     * The extra keys here must match the ones read in onActivityCreate.
     */
    public static void startTo(Context context, String stuId, String schoolId) {
        Intent intent = new Intent(context, ParentClassPhotoActivity.class);
        intent.putExtra("stuId", stuId);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_parent_class_photo;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Missing extras come back as null and replace the empty-string defaults.
        stuId = getIntent().getStringExtra("stuId");
        schoolId = getIntent().getStringExtra("schoolId");

        setTtle("班级相册");
        initView();
        initRefreshView();
        initAdapter();
        // Both requests run independently, and each one shows and hides the loading view on its
        // own.
        getList();
        getChildList();
    }

    private void showTitleDialog() {
        // The dialog is built on the first tap and reused on later taps.
        if (dialog == null) {
            dialog = new ItemDialog(this, childList, new ItemDialog.OnItemListener() {
                @Override
                public void onItemClick(ItemName itemName) {
                    // The cast holds because getChildList only ever adds PhotosChildInfo objects
                    // to childList.
                    PhotosChildInfo childInfo = (PhotosChildInfo) itemName;
                    stuId = childInfo.getStuId();
                    // The child's gdnId becomes schoolId, which getList sends as its "gdnId"
                    // parameter.
                    schoolId = childInfo.getGdnId();
                    if (refreshLayout != null) {
                        // autoRefresh runs the onRefresh listener below, which resets the cursors
                        // and reloads with the newly chosen ids.
                        refreshLayout.autoRefresh();
                    }
                }
            });
        }
        dialog.show();
    }

    ItemDialog dialog;

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Zeroing both cursors and setting pageDirect to "1" asks for the first page and
                // makes the response replace the list.
                isLoadMore = false;
                pageDirect = "1";
                lastId = 0;
                headId = 0;
                getList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                // The cursors are left as the last response set them, so the server continues from
                // there.
                pageDirect = "2";
                getList();
            }
        });
    }

    private void initAdapter() {
        photosMangeAdapter = new ClassPhotosMangeAdapter(photosList);
        recyclerView.setAdapter(photosMangeAdapter);
        photosMangeAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);
        photosMangeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes photosList, because the adapter holds that list; t is the
                // photo bean, which header sections leave unset, so the null check below skips
                // header taps.
                ClassPhotosMangeBean classPhotosMangeBean = ((ClassPhotosMangeSection) adapter.getData().get(position)).t;
                switch (view.getId()) {
                    case R.id.cover_iv:
                        if (classPhotosMangeBean != null) {
                            ArrayList<BrowseBigImgBean> imgBeanList = new ArrayList<>();
                            //如果数组不为空
                            if (ListUtil.isNotNull(photosList)) {
                                for (int i = 0; i < photosList.size(); i++) {
                                    final ClassPhotosMangeSection uploadPhotoBean = photosList.get(i);
                                    // Header sections are skipped, so indexes in imgBeanList
                                    // differ from adapter positions. For example, with a header at
                                    // position 0 and photos at 1 to 3, the photo at position 2 has
                                    // index 1 here.
                                    if (uploadPhotoBean == null || uploadPhotoBean.t == null) {
                                        continue;
                                    }
                                    BrowseBigImgBean browseBigImgBean = new BrowseBigImgBean();
                                    browseBigImgBean.setPic(uploadPhotoBean.t.getPic());
                                    imgBeanList.add(browseBigImgBean);
                                }
                            }
                            //遍历图片数据,需要传入索引位置
                            int index = 0;
                            for (int i = 0; i < imgBeanList.size(); i++) {
                                // The tapped photo is matched by URL. If the same URL appears
                                // twice, the first one wins; if nothing matches, index stays 0.
                                if (classPhotosMangeBean.getPic().equals(imgBeanList.get(i).getPic())) {
                                    index = i;
                                    break;
                                }
                            }
                            // The photo's tags are passed as the browser's title, along with every
                            // loaded photo and the starting index.
                            ClassPhotosBigImgActivity.stater(ParentClassPhotoActivity.this, classPhotosMangeBean.getNames(), index, true, false, imgBeanList);
                        }
                        break;
                }

            }
        });
    }

    /**
     * Sends the current stuId, schoolId and cursors; userId stays empty when no login data is
     * stored.
     */
    private void getList() {
        String userId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", schoolId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("stuId", stuId);
        params.put("lastId", lastId + "");
        params.put("headId", headId + "");
        params.put("pageDirect", pageDirect);
        // Asks the server for 20 entries per page.
        params.put("pageSize", "20");

        RequestOption option = new RequestOption();
        option.url = "https://api.example/sns/clsPhoto/listByParent";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String msg) {
                ClassPhotosMgrBean gradeBean = GsonUtil.GsonToBean(s, ClassPhotosMgrBean.class);
                // Only this return code counts as success; any other code shows the server's
                // message instead.
                if (gradeBean != null && "000000".equals(gradeBean.getReturnCode())) {
                    // Only refresh and first-load responses clear the list; load-more responses
                    // append to it.
                    if ("1".equals(pageDirect)) {
                        photosList.clear();
                    }
                    if (gradeBean.getResult() != null && ListUtil.isNotNull(gradeBean.getResult().getList())) {
                        // The cursors change only when the page has entries, so an empty load-more
                        // keeps the previous cursors.
                        headId = gradeBean.getResult().getTailId();
                        lastId = gradeBean.getResult().getHeadId();
                        for (int p = 0; p < gradeBean.getResult().getList().size(); p++) {
                            // Each date group adds a header section holding its photo date, ahead
                            // of that date's photos.
                            ClassPhotosMangeSection section = new ClassPhotosMangeSection(true, gradeBean.getResult().getList().get(p).getPhotoDate());
                            photosList.add(section);
                            if (ListUtil.isNotNull(gradeBean.getResult().getList().get(p).getPhotoList())) {
                                for (int m = 0; m < gradeBean.getResult().getList().get(p).getPhotoList().size(); m++) {
                                    // One record can carry several URLs in photoUrls.
                                    // ListUtil.dividerString splits them, and each URL becomes its
                                    // own grid item sharing the record's tags and photo id, so a
                                    // record with three URLs gives three items with the same id.
                                    List<String> photolist = ListUtil.dividerString(gradeBean.getResult().getList().get(p).getPhotoList().get(m).getPhotoUrls());
                                    if (ListUtil.isNotNull(photolist)) {
                                        for (int n = 0; n < photolist.size(); n++) {
                                            ClassPhotosMangeBean bean = new ClassPhotosMangeBean();
                                            bean.setPic(photolist.get(n));
                                            bean.setNames(gradeBean.getResult().getList().get(p).getPhotoList().get(m).getPhotoTags());
                                            bean.setId(gradeBean.getResult().getList().get(p).getPhotoList().get(m).getPhotoId());
                                            ClassPhotosMangeSection msection = new ClassPhotosMangeSection(bean);
                                            photosList.add(msection);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (photosMangeAdapter != null) {
                        photosMangeAdapter.notifyDataSetChanged();
                    }

                } else {
                    // If the response can't be parsed into a bean, nothing is shown.
                    if (gradeBean != null) {
                        Toast.makeText(ParentClassPhotoActivity.this, "" + gradeBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Both finish calls run because this callback doesn't know whether a refresh or a
                // load-more started the request.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(option);
    }

    /**
     * Filled by getChildList and passed to the title dialog.
     */
    private List<ItemName> childList = new ArrayList<>();

    /**
     * Loads the parent's children once, at startup, to decide whether the title should offer a
     * child switcher.
     */
    private void getChildList() {
        String userId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.example/gdn/myChildren/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String msg) {
                MyChildBean myChildBean = GsonUtil.GsonToBean(s, MyChildBean.class);
                if (myChildBean != null && "000000".equals(myChildBean.getReturnCode())) {
                    // Cleared only on success, so a failed request keeps the previous entries.
                    childList.clear();
                    if (myChildBean.getResult() != null && ListUtil.isNotNull(myChildBean.getResult().getList())) {
                        for (int i = 0; i < myChildBean.getResult().getList().size(); i++) {
                            PhotosChildInfo itemName = new PhotosChildInfo();
                            // Each child's school, class, student id, name and head picture are
                            // copied into the item the dialog lists.
                            itemName.setGdnId(myChildBean.getResult().getList().get(i).getGdnId());
                            itemName.setGdnName(myChildBean.getResult().getList().get(i).getGdnName());
                            itemName.setClsId(myChildBean.getResult().getList().get(i).getClsId());
                            itemName.setClassName(myChildBean.getResult().getList().get(i).getClsName());
                            itemName.setStuId(myChildBean.getResult().getList().get(i).getStuId());
                            itemName.setName(myChildBean.getResult().getList().get(i).getStuName());
                            itemName.setPic(myChildBean.getResult().getList().get(i).getStuHeadPic());
                            childList.add(itemName);
                        }
                    }
                    if (ListUtil.isNotNull(childList)) {
                        // With one child, the title stays plain and can't be tapped; the switcher
                        // appears only for two or more.
                        if (childList.size() > 1) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.p_kd_arrow_down);
                            // A compound drawable needs bounds set before it can be drawn, here
                            // its own intrinsic size.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            getTitleView().setCompoundDrawables(null, null, drawable, null);
                            getTitleView().setOnClickListener(v -> {
                                showTitleDialog();
                            });
                        }
                    }
                } else {
                    if (myChildBean != null) {
                        Toast.makeText(ParentClassPhotoActivity.this, "" + myChildBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(option);
    }

}
