/*
 * Lets the user pick one existing report of a single category for a student, then renders that
 * report's pages to images, uploads them and saves them as pages of the student's album. getList
 * fills mList from a paged list request. The confirm button passes the one selected id to
 * getReport, which rebuilds reportDatas as page models. generateReport and the EventBus handlers
 * then render one page per round until no entry has status 0, and each image is uploaded through
 * startUpload. onImgUploadFinsh calls postPage once every entry in uploadList has succeeded, so
 * reportDatas and uploadList carry the shared state across these asynchronous steps.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.RelateObsReportAdapter;
import com.solvomex.sycz.bean.GrowthErrorEvent;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.RelateObsReportBean;
import com.solvomex.sycz.bean.RelateReportBean;
import com.solvomex.sycz.bean.ReportViewDetailBean;
import com.solvomex.sycz.bean.UploadReportData;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.BrowseReportDetailActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.widget.growth.GrowthPageData;
import com.solvomex.sycz.ui.widget.growth.ItemData;
import com.solvomex.sycz.ui.widget.growth.ItemType;
import com.solvomex.sycz.ui.widget.growth.OutputToolOther;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GrowthUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen holding the selectable report list and driving the render, upload and save chain; it acts
 * as its own click listener for the confirm button.
 */
public class GrowthRealatObsReportActivity extends BaseTitleActivity implements View.OnClickListener {

    protected RecyclerView recyclerView;
    protected Button conBtn;

    RefreshLayout refreshLayout;
    RelateObsReportAdapter mAdapter;
    /**
     * Backing list shared by reference with mAdapter, so it is changed in place and then announced
     * with notifyDataSetChanged instead of being replaced.
     */
    List<RelateObsReportBean> mList = new ArrayList<>();
    String dcCateId = "";
    /**
     * One-based page number sent as currentPage; refresh resets it to 1 and load-more moves it
     * forward.
     */
    int page = 1;
    String clsAlbumId, stuAlbumId, stuId;

    /**
     * Extra keys written here must match the ones read back in onActivityCreate; any missing extra
     * is read back as null.
     */
    public static void startTo(Context context, String dcCateId, String clsAlbumId, String stuAlbumId, String stuId) {
        Intent intent = new Intent(context, GrowthRealatObsReportActivity.class);
        intent.putExtra("dcCateId", dcCateId);
        intent.putExtra("clsAlbumId", clsAlbumId);
        intent.putExtra("stuAlbumId", stuAlbumId);
        intent.putExtra("stuId", stuId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_growth_realat_obs_report;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registered before any request starts so that events posted by generateReport and by the
        // upload service always reach this instance.
        EventBus.getDefault().register(this);
        dcCateId = getIntent().getStringExtra("dcCateId");
        clsAlbumId = getIntent().getStringExtra("clsAlbumId");
        stuAlbumId = getIntent().getStringExtra("stuAlbumId");
        stuId = getIntent().getStringExtra("stuId");
        String name = "";
        // String-literal equals tolerates a null dcCateId from a missing extra, leaving the label
        // empty; ids outside 1 to 3 also leave it empty.
        if ("1".equals(dcCateId)) {
            name = "身体";
        } else if ("2".equals(dcCateId)) {
            name = "认知";
        } else if ("3".equals(dcCateId)) {
            name = "情感";
        }
        setTtle("关联" + name + "报告");
        // initView must run before initAdapter because the adapter is attached to recyclerView and
        // uses it for its empty view; getList runs last so the first response finds the adapter in
        // place.
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        conBtn = (Button) findViewById(R.id.action_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("确定");
    }

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing isLoadMore makes the success handler empty mList before adding the rows
                // of page 1.
                isLoadMore = false;
                page = 1;
                getList();
            }
        });


        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With isLoadMore set, the success handler appends the new page to mList instead
                // of replacing it.
                isLoadMore = true;
                page++;
                getList();
            }
        });
    }


    /**
     * Read by the list callbacks to decide between replacing and appending rows and whether to
     * roll page back on error.
     */
    boolean isLoadMore;

    private void initAdapter() {
        mAdapter = new RelateObsReportAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);
        // Keeps at most one row selected: every row is cleared first, then the tapped row takes
        // the opposite of its prior state. If row 2 was selected and is tapped again, isSelect is
        // true, all rows go false, and row 2 is set false, leaving nothing selected.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.select_tv) {
                RelateObsReportBean bean = (RelateObsReportBean) adapter.getData().get(position);
                boolean isSelect = bean.isSelected();
                Stream.of(mList).forEach(bean1 -> bean1.setSelected(false));
                bean.setSelected(!isSelect);
                adapter.notifyDataSetChanged();
            }
        });
        // Tapping the row body, not its select control, opens the report page built from the row's
        // rptAddr through Mange.getReportUrl.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            RelateObsReportBean bean = (RelateObsReportBean) adapter.getData().get(position);
            BrowseReportDetailActivity.startTo(GrowthRealatObsReportActivity.this, "报告详情", Mange.getReportUrl(bean.getRptAddr()));
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_btn) {
            // The selection handler allows at most one selected row, so the first match is the
            // only one; with none selected a toast is shown and no request is sent.
            Optional<RelateObsReportBean> optional = Stream.of(mList).filter(RelateObsReportBean::isSelected).findFirst();
            if (!optional.isEmpty()) {
                getReport(optional.get().getId());
            } else {
                Toast.makeText(this, "请选择报告", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getList() {
        // With no login data or no current user, gdnId and userId stay empty strings and are still
        // sent.
        LoginData loginData = LoginDataUtil.getLoginData();
        String gdnId = "", userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // Asks for 100 rows per page.
        map.put("pageSize", "100");
        map.put("currentPage", page + "");
        map.put("dcCateId", dcCateId);
        map.put("stuId", this.stuId);

        RequestOption option = new RequestOption();
        option.url = "https://api.album.example/eva/stuAlbum/rptlist";
        option.params = map;
        // These callbacks fill mList for the current page mode and stop the refresh and load-more
        // indicators.
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onFinish() {
                dissLoading();
                // Both indicators are finished on every completion, whichever gesture started the
                // request.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
            }

            @Override
            public void onSuccess(String s, String url) {
                RelateReportBean bean = GsonUtil.GsonToBean(s, RelateReportBean.class);
                // Only return code "000000" counts as success; any other code shows the server
                // message. A body that does not parse yields a null bean, and nothing is shown.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    // On refresh the old rows go only after a successful response, so a failed
                    // refresh keeps the list on screen.
                    if (!isLoadMore) {
                        mList.clear();
                    }
                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            RelateReportBean.ResultBean.ListBean relateBean = bean.getResult().getList().get(i);
                            RelateObsReportBean nbean = new RelateObsReportBean();
                            // Every row receives the same category label, chosen from dcCateId
                            // exactly as the title is in onActivityCreate.
                            if ("1".equals(dcCateId)) {
                                nbean.setName("身体");
                            } else if ("2".equals(dcCateId)) {
                                nbean.setName("认知");
                            } else if ("3".equals(dcCateId)) {
                                nbean.setName("情感");
                            }
                            nbean.setDate(relateBean.getRptDataDt());
                            nbean.setId(relateBean.getRptId());
                            nbean.setRptAddr(relateBean.getRptH5Addr());
                            mList.add(nbean);
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // String concatenation always yields a String for the toast, even when the
                    // message is null.
                    if (bean != null) {
                        Toast.makeText(GrowthRealatObsReportActivity.this, bean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Undoing the increment makes the next load-more ask for the same page again; for
                // example, a failure on page 2 sets page back to 1, and the next load-more asks
                // for page 2 once more.
                if (isLoadMore) {
                    page--;
                }
            }
        };
        OkHttpUtil.post(option);
    }

    /**
     * Fetches the full page layout of the chosen report and converts it into reportDatas, the
     * input of the render and upload chain.
     */
    private void getReport(String rptId) {
        LoginData loginData = LoginDataUtil.getLoginData();
        String gdnId = "", userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("clsAlbumId", clsAlbumId);
        map.put("stuAlbumId", stuAlbumId);
        map.put("rptId", rptId);

        RequestOption option = new RequestOption();
        option.url = "https://api.album.example/sns/stuAlbum/rptView";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(String s, String url) {
                ReportViewDetailBean bean = GsonUtil.GsonToBean(s, ReportViewDetailBean.class);
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    // reportDatas is cleared only after a successful response, so a second confirm
                    // replaces the pages of an earlier attempt.
                    reportDatas.clear();
                    if (bean.getResult() != null) {
                        if (ListUtil.isNotNull(bean.getResult().getRptList())) {
                            for (int i = 0; i < bean.getResult().getRptList().size(); i++) {
                                ReportViewDetailBean.ResultBean.RptListBean rptListBean = bean.getResult().getRptList().get(i);
                                // Null page entries are skipped, so reportDatas can hold fewer
                                // pages than rptList has entries.
                                if (rptListBean == null) {
                                    continue;
                                }
                                GrowthPageData datas = new GrowthPageData();
                                datas.setPageId(rptListBean.getPageId());
                                datas.setDtlId(rptListBean.getDtlId());
                                datas.setFinishProg(rptListBean.getFinishProg());
                                datas.setPageName(rptListBean.getPageName());
                                datas.setPageNo(rptListBean.getCurPageNum());
                                // Every page is built in edit mode.
                                datas.setEditMode(true);
                                datas.setBgUrl(rptListBean.getPageBgPic());
                                datas.setPageWidth(rptListBean.getPageWidth());
                                datas.setPageHeight(rptListBean.getPageHeight());
                                if (ListUtil.isNotNull(rptListBean.getCfgArray())) {
                                    List<ItemData> itemDatas = new ArrayList<>();
                                    for (int j = 0; j < rptListBean.getCfgArray().size(); j++) {
                                        ReportViewDetailBean.ResultBean.RptListBean.CfgArrayBean cfgArrayBean = rptListBean.getCfgArray().get(j);
                                        ItemData itemData = new ItemData();
                                        itemData.setId(cfgArrayBean.getCfgId());
                                        itemData.setItemWidth(cfgArrayBean.getCfgWidth());
                                        itemData.setItemHeight(cfgArrayBean.getCfgHeight());
                                        // Positions come from GrowthUtil, which takes the raw
                                        // coordinate together with the item size instead of using
                                        // the coordinate directly.
                                        itemData.setLeftX(GrowthUtil.getLeftX(cfgArrayBean.getLeftX(), cfgArrayBean.getCfgWidth()));
                                        itemData.setLeftY(GrowthUtil.getLeftY(cfgArrayBean.getTopY(), cfgArrayBean.getCfgHeight()));
                                        itemData.setzIndex(cfgArrayBean.getCfgLv());
                                        itemData.setRotate(cfgArrayBean.getRotateAngle());
                                        // Only the value "1" makes an item editable; null or any
                                        // other value leaves it fixed.
                                        itemData.setCanEdit("1".equals(cfgArrayBean.getCanEdit()));
                                        // Type codes map as follows: "0" input box, "1" plain
                                        // text, "2" comment, "4" title, and "3" image. The four
                                        // text kinds copy the same text style fields, while an
                                        // image keeps only its URL from cfgContent.
                                        if ("0".equals(cfgArrayBean.getCfgType())) {//文本框
                                            itemData.setItemType(ItemType.ITEM_TYPE_INPUT);
                                            itemData.setText(cfgArrayBean.getCfgContent());
                                            itemData.setTextColor(cfgArrayBean.getFontColor());
                                            itemData.setTextSize(cfgArrayBean.getFontSize() + "");
                                            itemData.setTextFont(cfgArrayBean.getFontType());
                                            itemData.setWordSpacing(cfgArrayBean.getWordSpacing());
                                            itemData.setLineSpacing(cfgArrayBean.getLineSpacing());
                                            itemData.setTextGravity(cfgArrayBean.getTextAlign());
                                        } else if ("1".equals(cfgArrayBean.getCfgType())) {//普通文字
                                            itemData.setItemType(ItemType.ITEM_TYPE_TEXT);
                                            itemData.setText(cfgArrayBean.getCfgContent());
                                            itemData.setTextColor(cfgArrayBean.getFontColor());
                                            itemData.setTextSize(cfgArrayBean.getFontSize() + "");
                                            itemData.setTextFont(cfgArrayBean.getFontType());
                                            itemData.setWordSpacing(cfgArrayBean.getWordSpacing());
                                            itemData.setLineSpacing(cfgArrayBean.getLineSpacing());
                                            itemData.setTextGravity(cfgArrayBean.getTextAlign());
                                        } else if ("2".equals(cfgArrayBean.getCfgType())) {//批语
                                            itemData.setItemType(ItemType.ITEM_TYPE_COMMENT);
                                            itemData.setText(cfgArrayBean.getCfgContent());
                                            itemData.setTextColor(cfgArrayBean.getFontColor());
                                            itemData.setTextSize(cfgArrayBean.getFontSize() + "");
                                            itemData.setTextFont(cfgArrayBean.getFontType());
                                            itemData.setWordSpacing(cfgArrayBean.getWordSpacing());
                                            itemData.setLineSpacing(cfgArrayBean.getLineSpacing());
                                            itemData.setTextGravity(cfgArrayBean.getTextAlign());
                                        } else if ("4".equals(cfgArrayBean.getCfgType())) {//标题
                                            itemData.setItemType(ItemType.ITEM_TYPE_TITLE);
                                            itemData.setText(cfgArrayBean.getCfgContent());
                                            itemData.setTextColor(cfgArrayBean.getFontColor());
                                            itemData.setTextSize(cfgArrayBean.getFontSize() + "");
                                            itemData.setTextFont(cfgArrayBean.getFontType());
                                            itemData.setWordSpacing(cfgArrayBean.getWordSpacing());
                                            itemData.setLineSpacing(cfgArrayBean.getLineSpacing());
                                            itemData.setTextGravity(cfgArrayBean.getTextAlign());
                                        } else if ("3".equals(cfgArrayBean.getCfgType())) {//图片
                                            itemData.setItemType(ItemType.ITEM_TYPE_IMG);
                                            itemData.setImgUrl(cfgArrayBean.getCfgContent());
                                        }
                                        // Items with an unrecognised cfgType are still added, with
                                        // no item type set and no content.
                                        itemDatas.add(itemData);
                                    }
                                    datas.setItemDatas(itemDatas);
                                }
                                reportDatas.add(new UploadReportData(datas));
                            }
                        } else {
                            // When the report has no pages, the message is shown and reportDatas
                            // stays empty; generateReport still runs, but onEvent then finds
                            // nothing to render or upload.
                            Toast.makeText(GrowthRealatObsReportActivity.this, "未获取到报告数据", Toast.LENGTH_SHORT).show();
                            dissLoading();
                        }
                    } else {
                        dissLoading();
                    }
                    // Starts the render loop by posting the event that onEvent handles.
                    generateReport();
                } else {
                    if (bean != null) {
                        Toast.makeText(GrowthRealatObsReportActivity.this, bean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                    dissLoading();
                }
            }

            @Override
            public void onError(Response<String> response) {
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }

    /**
     * Handles render errors tagged "data" on the main thread by showing the message and dismissing
     * the loading dialog, which ends the chain for this attempt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onError(PublicEvent<GrowthErrorEvent> event) {
        if (event == null) {
            return;
        }
        if ("data".equals(event.getTag())) {
            GrowthErrorEvent errorEvent = event.getT();
            if (errorEvent != null) {
                Toast.makeText(this, errorEvent.getMessage(), Toast.LENGTH_SHORT).show();
            }
            dissLoading();
        }
    }

    /**
     * Takes the raw PublicEvent type, so every PublicEvent reaches it, including those meant for
     * the other handlers; only the "generate_reportdata_finsh" tag posted by generateReport is
     * acted on. With no threadMode it runs on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event == null) {
            return;
        }
        if ("generate_reportdata_finsh".equals(event.getTag())) {
            if (ListUtil.isNotNull(reportDatas)) {
                // Status 0 marks a page not yet rendered. The first such page is drawn to an
                // image, and the chain waits for the image-finished event before picking the next
                // page.
                Optional<UploadReportData> optional = Stream.of(reportDatas).filter(uploadReportData -> uploadReportData.getStatus() == 0).findFirst();
                if (!optional.isEmpty()) {
                    OutputToolOther outputToolOther = new OutputToolOther();
                    outputToolOther.isReport(true);
                    outputToolOther.OutTojpegByDraw(this, optional.get().getmGrowthPageData());
                } else {
                    // With every page rendered, uploadList starts empty so that the completion
                    // check in onImgUploadFinsh covers only this batch; one upload is started per
                    // page.
                    uploadList.clear();
                    Stream.of(reportDatas).forEach(uploadReportData -> startUpload(uploadReportData.getLocalPic(), ""));
                }
            }
        }
    }

    /**
     * Receives the local path of a freshly drawn image tagged "growth_generte_img_finsh" and
     * advances the render loop.
     */
    @Subscribe
    public void onImgGenFinshEvent(PublicEvent<String> event) {
        if (event == null) {
            return;
        }
        if ("growth_generte_img_finsh".equals(event.getTag())) {
            String localPath = event.getT();
            // Status 0 entries are drawn in list order, so the first one still at 0 is the page
            // that was just drawn. Setting it to 1 keeps it from being chosen again.
            Optional<UploadReportData> optional = Stream.of(reportDatas).filter(uploadDialogPageData -> uploadDialogPageData.getStatus() == 0).findFirst();
            if (!optional.isEmpty()) {
                optional.get().setStatus(1);
                optional.get().setLocalPic(localPath);
            }
            // Re-posting lets onEvent either draw the next status-0 page or, when none is left,
            // start the uploads.
            generateReport();
        }
    }


    /**
     * One entry per report page, holding the page model, its render status, its local image path
     * and, once uploaded, its remote URL.
     */
    List<UploadReportData> reportDatas = new ArrayList<>();
    /**
     * Upload records for the current batch, matched to completion events by local path.
     */
    List<DownUploadImgInfo> uploadList = new ArrayList<>();

    /**
     * Called on the main thread for each upload result; it updates the matching record and, once
     * the batch is done, either saves the pages or reports failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImgUploadFinsh(DownUploadImgInfo imgInfo) {
        if (imgInfo != null) {
            Stream.of(uploadList).forEach(downUploadImgInfo -> {
                // Matching is by local path, so two pages rendered to the same path would both
                // take the result of either upload.
                if (downUploadImgInfo.getLocalPath().equals(imgInfo.getLocalPath())) {
                    if (imgInfo.getStatus() == 1) {
                        downUploadImgInfo.setStatus(1);
                        for (int i = 0; i < reportDatas.size(); i++) {
                            if (reportDatas.get(i).getLocalPic().equals(imgInfo.getLocalPath())) {
                                // Only the first page with this local image takes the uploaded
                                // URL, prefixed with the media host; postPage later sends it as
                                // dtlPic.
                                reportDatas.get(i).setUpLoadPic("http://media.album.example/" + imgInfo.getUrl());
                                break;
                            }
                        }
                    } else if (imgInfo.getStatus() == 2) {
                        downUploadImgInfo.setStatus(2);
                    }
                }
            });
        }

        // status 1 = uploaded, 2 = failed
        boolean isAll = Stream.of(uploadList).allMatch(downUploadImgInfo -> downUploadImgInfo.getStatus() == 1 || downUploadImgInfo.getStatus() == 2);

        // The size check is needed because allMatch is true on an empty list. For example, with
        // three uploads where two have succeeded and one is still at status 4, isAll is false and
        // the handler waits. If the third then fails, isAll is true but allSuccess is false, so
        // the failure toast is shown.
        if (uploadList.size() > 0 && isAll) {
            boolean allSuccess = Stream.of(uploadList).allMatch(downUploadImgInfo -> downUploadImgInfo.getStatus() == 1);
            if (allSuccess) {
                postPage();
            } else {
                dissLoading();
                Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Queues one image upload through UploadService and records it in uploadList for tracking.
     */
    private void startUpload(String localPath, String tag) {
        DownUploadImgInfo upLoadFileInfo = new DownUploadImgInfo();
        // Status 4 is neither 1 nor 2, so the record counts as unfinished until the service
        // reports back.
        upLoadFileInfo.setStatus(4);
        upLoadFileInfo.setFrom(3);
        upLoadFileInfo.setUrl(Mange.getSerUrlByName(3, localPath));
        upLoadFileInfo.setLocalPath(localPath);
        upLoadFileInfo.setTag(tag);
        // The record is added before the service starts so that the completion handler can always
        // find it by local path.
        uploadList.add(upLoadFileInfo);
        UploadService.startUploadService(this, upLoadFileInfo, false);
    }

    /**
     * Posts only a tag; onEvent reads the shared reportDatas to decide what to do next.
     */
    private void generateReport() {
        EventBus.getDefault().post(new PublicEvent<String>("generate_reportdata_finsh", PublicEvent.EventType.DATA));
    }

    /**
     * Saves every page of reportDatas to the student album in one request, after all images are
     * uploaded.
     */
    private void postPage() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String gdnId = "", userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        // Values are Objects because dtlList carries nested maps and lists that the request layer
        // must serialise.
        Map<String, Object> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("stuAlbumId", this.stuAlbumId);
        List<Object> lists = new ArrayList<>();

        for (int i = 0; i < reportDatas.size(); i++) {
            UploadReportData uploadReportData = reportDatas.get(i);
            Map<String, Object> dtls = new HashMap<>();
            dtls.put("operType", "2");
            dtls.put("dtlId", uploadReportData.getmGrowthPageData().getDtlId());
            dtls.put("pageId", uploadReportData.getmGrowthPageData().getPageId());
            dtls.put("dtlPic", uploadReportData.getUpLoadPic());
            dtls.put("dtlName", uploadReportData.getmGrowthPageData().getPageName());
            List<Object> cfglists = new ArrayList<>();
            // finishProg is 1 only when every title, comment, input and image item has content.
            // For example, a page with a title "A" and an image with an empty URL gets 0. Plain
            // text items never lower it and send only their cfgId.
            boolean hasData = true;
            if (ListUtil.isNotNull(uploadReportData.getmGrowthPageData().getItemDatas())) {
                for (int j = 0; j < uploadReportData.getmGrowthPageData().getItemDatas().size(); j++) {
                    ItemData itemData = uploadReportData.getmGrowthPageData().getItemDatas().get(j);
                    Map<String, Object> cfgMap = new HashMap<>();
                    // Plain text items fall through both branches and contribute no cfgContent.
                    if (itemData.getItemType() == ItemType.ITEM_TYPE_TITLE || itemData.getItemType() == ItemType.ITEM_TYPE_COMMENT || itemData.getItemType() == ItemType.ITEM_TYPE_INPUT) {
                        cfgMap.put("cfgContent", itemData.getText());
                        if (TextUtils.isEmpty(itemData.getText())) {
                            hasData = false;
                        }
                    } else if (itemData.getItemType() == ItemType.ITEM_TYPE_IMG) {
                        cfgMap.put("cfgContent", itemData.getImgUrl());
                        if (TextUtils.isEmpty(itemData.getImgUrl())) {
                            hasData = false;
                        }
                    }
                    cfgMap.put("cfgId", itemData.getId());
                    cfglists.add(cfgMap);
                }
            }
            // A page with no items keeps hasData true, so it is sent with finishProg 1.
            dtls.put("finishProg", hasData ? 1 : 0);
            dtls.put("cfgArray", cfglists);
            dtls.put("pageBgPic", uploadReportData.getmGrowthPageData().getBgUrl());
            lists.add(dtls);
        }
        map.put("dtlList", lists);

        RequestOption option = new RequestOption();
        option.url = "https://api.album.example/sns/stuAlbum/pageMgr";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onSuccess(String s, String url) {
                BaseResponseBean bean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                // The save response is read through code and message, not the returnCode and
                // returnMsg read by the other two requests; "000000" still marks success.
                if (bean != null && "000000".equals(bean.getCode())) {
                    Toast.makeText(GrowthRealatObsReportActivity.this, bean.getMessage() + "", Toast.LENGTH_SHORT).show();
                    // Posts a refresh event tagged "add_report_sucess" before closing. This
                    // screen's own handlers ignore that tag.
                    PublicEvent publicEvent = new PublicEvent("add_report_sucess", PublicEvent.EventType.REFRESH);
                    EventBus.getDefault().post(publicEvent);
                    GrowthRealatObsReportActivity.this.finish();
                } else {
                    if (bean != null) {
                        Toast.makeText(GrowthRealatObsReportActivity.this, bean.getMessage() + "", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }
        };
        OkHttpUtil.post(option);
    }
}
