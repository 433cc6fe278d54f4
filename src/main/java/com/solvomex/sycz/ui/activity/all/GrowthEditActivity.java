/*
 * Loads the child's album pages from the server, builds a GrowthPageData for the page matching
 * dtlId, and binds it to a GrowthView through mListener, whose callbacks open text input, comment
 * picking or picture picking for one item. Each picture passes a size check and a UCrop crop; a
 * local pick is marked for upload, while a class-album pick keeps its server url plus crop
 * parameters. Saving is driven by events: the save button asks OutputToolOther to render the page,
 * the growth_generte_img_finsh event starts uploads of the rendered image and of each newly picked
 * local picture, and onImgUploadFinsh posts the page once every upload in uploadList has reported
 * success. The fields mItemData, mItemImgView, mImageView and mItemCommentView hold the item from
 * a click until its result returns in onActivityResult.
 */
package com.solvomex.sycz.ui.activity.all;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.app.Urls;
import com.solvomex.sycz.bean.CircleReleaseBean;
import com.solvomex.sycz.bean.DtlPicInfo;
import com.solvomex.sycz.bean.GrowthErrorEvent;
import com.solvomex.sycz.bean.GrowthTemplateBean;
import com.solvomex.sycz.bean.ImgCropParam;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.GrowthClassPageBean;
import com.solvomex.sycz.bean.net.TemplateViewBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.jinterface.ItemName;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.bean.GrowthPageInfo;
import com.solvomex.sycz.ui.activity.teacher.GrowthClassPhotosActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.pop.GrowthPagePop;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.ui.dialog.ItemDialog;
import com.solvomex.sycz.ui.widget.growth.CommentView;
import com.solvomex.sycz.ui.widget.growth.GrowthPageData;
import com.solvomex.sycz.ui.widget.growth.GrowthView;
import com.solvomex.sycz.ui.widget.growth.ItemData;
import com.solvomex.sycz.ui.widget.growth.ItemImgView;
import com.solvomex.sycz.ui.widget.growth.ItemType;
import com.solvomex.sycz.ui.widget.growth.OnButtonClickListener;
import com.solvomex.sycz.ui.widget.growth.OutputToolOther;
import com.solvomex.sycz.util.BitmapUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GrowthUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.UriUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Edits one page of a child's growth album (texts, comments, pictures, template), opened from
 * GrowthPreViewByPageActivity: loads the child's page configuration (sns/stuAlbum/pageCfgView),
 * shows the chosen page in a GrowthView, renders and uploads it, and saves it (sns/stuAlbum/pageMgr).
 */
public class GrowthEditActivity extends BaseTitleActivity {
    /**
     * Request codes used by onActivityResult. PERMISSION_PICK also ties the PermissionGen request
     * to the annotated success and failure methods below.
     */
    private static final int IMAGE_PICKER = 0;
    private static final int IMAGE_PICKER_CLASS_PHOTOS = 1;
    private static final int COMMENT_INPUT_FINSH = 2;
    private static final int PERMISSION_PICK = 105;

    private String stuId, stuName, stuAlbumId, clsAlbumId, classId, schoolId, sex, age;
    /**
     * Index into the loaded page list, used only when no page carries dtlId. An index outside the
     * list falls back to the first page.
     */
    private int selectedPage;
    /**
     * The page record being edited. It is -1 when the extra is missing, and after each load it is
     * replaced by the dtlId of the page actually shown.
     */
    private int dtlId;

    private LinearLayout gvLin;
    private GrowthView gv;
    /**
     * The page currently shown and edited. It stays null until a load succeeds, and the
     * change-template and save buttons do nothing while it is null.
     */
    private GrowthPageData mGrowthData;
    /** Title text kept across a template change. */
    private String pageTitle;

    /**
     * These four fields keep the item, and its views, from the most recent click until the next
     * one, so a crop or comment result that comes back later lands on that item.
     */
    private ItemData mItemData;
    private ItemImgView mItemImgView;
    private ImageView mImageView;
    private CommentView mItemCommentView;
    /** 0: picture from the local gallery (uploaded), 1: from the class album (kept on the server). */
    private int selectImgFrom;
    /**
     * Server path of the last class-album pick. It gets the UploadService.OBJECT_STORE prefix when
     * that picture's crop returns.
     */
    private String servUrl = "";

    /**
     * Each upload started for the current save, matched to results by local path. The list is
     * cleared at each save press and after a failed round.
     */
    private final List<DownUploadImgInfo> uploadList = new ArrayList<>();
    /**
     * The last loaded page list, offered by the title-bar popup.
     */
    private List<GrowthClassPageBean.ResultBean.AlbumPageListBean> albumPages;
    /**
     * Url and local path of the rendered page image, set once its upload succeeds. postPage
     * refuses to save while dtlPic is empty.
     */
    private String dtlPic;
    private String dtlPicLocalPath;

    /**
     * onActivityCreate reads every extra back under the same key. selectedPage travels as "page",
     * and a missing dtlId reads back as -1.
     */
    public static void startTo(Context context, String stuId, String stuName, String stuAlbumId, String clsAlbumId,
                               String classId, int selectedPage, String schoolId, String sex, String age, int dtlId) {
        Intent intent = new Intent(context, GrowthEditActivity.class);
        intent.putExtra("stuId", stuId);
        intent.putExtra("stuName", stuName);
        intent.putExtra("stuAlbumId", stuAlbumId);
        intent.putExtra("clsAlbumId", clsAlbumId);
        intent.putExtra("classId", classId);
        intent.putExtra("page", selectedPage);
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("sex", sex);
        intent.putExtra("age", age);
        intent.putExtra("dtlId", dtlId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        // Same frame as the class-page editor: the page on top, "change template" and "save" below.
        return R.layout.activity_growth_teacher_introduce;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        stuId = intent.getStringExtra("stuId");
        stuName = intent.getStringExtra("stuName");
        stuAlbumId = intent.getStringExtra("stuAlbumId");
        clsAlbumId = intent.getStringExtra("clsAlbumId");
        classId = intent.getStringExtra("classId");
        selectedPage = intent.getIntExtra("page", 0);
        schoolId = intent.getStringExtra("schoolId");
        sex = intent.getStringExtra("sex");
        age = intent.getStringExtra("age");
        dtlId = intent.getIntExtra("dtlId", -1);

        // Registered here and unregistered in onDestroy, so template, render and upload events
        // reach this editor only while it exists.
        EventBus.getDefault().register(this);
        setTtle(TextUtils.isEmpty(stuName) ? "编辑成长册" : stuName + "的成长册");

        gvLin = findViewById(R.id.gv_lin);
        // Before albumPages has loaded, the title tap does nothing because showPagePop returns at
        // once.
        getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPagePop();
            }
        });
        // The GrowthView has to exist before getData's callback calls showPage, which writes into
        // gv.
        inflatePageView();
        findViewById(R.id.change_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGrowthData != null) {
                    // The current template id, page type and page number are passed along.
                    // onActivityResult has no case for this screen; the new template arrives only
                    // as a change_template event.
                    ChangeGrowthTemplateActivity.startTo(GrowthEditActivity.this, mGrowthData.getTplId(),
                            mGrowthData.getPageType(), mGrowthData.getCurPageNum(), schoolId);
                }
            }
        });
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGrowthData == null) {
                    return;
                }
                // The loading indicator stays up through rendering, uploads and the save request.
                // It is dismissed on a render error, on a failed upload round, on a missing
                // rendered image, or when the save request finishes.
                showLoading();
                // Resetting the previous round means onImgUploadFinsh counts only this save's
                // files and postPage cannot reuse an older rendered image.
                uploadList.clear();
                dtlPic = null;
                dtlPicLocalPath = null;
                // The result arrives in onPublicEvent: growth_generte_img_finsh carries the image
                // path, and data carries a GrowthErrorEvent.
                new OutputToolOther().OutTojpegByDraw(GrowthEditActivity.this, mGrowthData);
            }
        });
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** A fresh GrowthView for each shown page (a template change replaces the whole page). */
    private void inflatePageView() {
        // Removing the old view first keeps exactly one page inside gvLin, and gv is pointed at
        // the new one.
        gvLin.removeAllViews();
        LayoutInflater.from(this).inflate(R.layout.growth_layout, gvLin, true);
        gv = gvLin.findViewById(R.id.gv);
    }

    /**
     * Returns an empty string when no user info is available, so the request maps never carry a
     * null userId.
     */
    private String loginUserId() {
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            return loginData.getCurrentUserInfo().getUserId();
        }
        return "";
    }

    // ---------------------------------------------------------------- load

    /** The child's page configurations; the page of dtlId (else the selected index) is shown. */
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("gdnId", schoolId);
        map.put("userId", loginUserId());
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("stuId", stuId);
        map.put("stuAlbumId", stuAlbumId);
        map.put("clsAlbumId", clsAlbumId);
        // dtlId may still be -1 here when the caller passed none.
        map.put("dtlId", dtlId);

        RequestOption option = new RequestOption();
        option.url = Urls.getStuAlbumPage;
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Shown at start and dismissed in onFinish, whatever the outcome.
                showLoading();
            }

            @Override
            public void onSuccess(String json, String result) {
                GrowthClassPageBean bean = GsonUtil.GsonToBean(json, GrowthClassPageBean.class);
                // Only a return code of "000000" goes on. If the response cannot be parsed, it
                // stops without a message.
                if (bean == null || !"000000".equals(bean.getReturnCode())) {
                    if (bean != null) {
                        Toast.makeText(GrowthEditActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (bean.getResult() == null || ListUtil.isNull(bean.getResult().getAlbumPageList())) {
                    Toast.makeText(GrowthEditActivity.this, "没有可编辑的页面", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<GrowthClassPageBean.ResultBean.AlbumPageListBean> pages = bean.getResult().getAlbumPageList();
                albumPages = pages;
                // Example: with pages whose dtlIds are 7, 9 and 12, a dtlId of 9 picks the second
                // page. With dtlId -1 and selectedPage 5, nothing matches and 5 is out of range,
                // so the first page is used.
                GrowthClassPageBean.ResultBean.AlbumPageListBean page = null;
                for (GrowthClassPageBean.ResultBean.AlbumPageListBean item : pages) {
                    if (item != null && item.getDtlId() == dtlId) {
                        page = item;
                        break;
                    }
                }
                if (page == null) {
                    page = pages.get(selectedPage >= 0 && selectedPage < pages.size() ? selectedPage : 0);
                }
                // A null entry at the chosen index leaves the current page as it was.
                if (page == null) {
                    return;
                }
                // From here dtlId names the shown page, so template changes and the save refer to
                // it. Clearing pageTitle lets the new page's own title be taken.
                dtlId = page.getDtlId();
                pageTitle = null;
                showPage(toPageData(page, page.getDtlId()));
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }

    /** The child's pages (title tap): the one picked is shown for editing instead. */
    private void showPagePop() {
        if (ListUtil.isNull(albumPages)) {
            return;
        }
        // Each page becomes a popup entry, marked finished when its finishProg is 1.
        List<GrowthPageInfo> infos = new ArrayList<>();
        for (GrowthClassPageBean.ResultBean.AlbumPageListBean page : albumPages) {
            GrowthPageInfo info = new GrowthPageInfo();
            info.setName(page.getPageName());
            info.setDtlId(page.getDtlId());
            info.setFinsh(page.getFinishProg() == 1);
            infos.add(info);
        }
        GrowthPagePop pop = new GrowthPagePop(this, infos, new GrowthPagePop.ItemSelectedListener() {
            @Override
            public void onItemSelected(GrowthPageInfo item) {
                // Pages are matched by dtlId, not by position. A fresh GrowthView is inflated
                // before showing, so nothing of the previous page stays on screen.
                for (GrowthClassPageBean.ResultBean.AlbumPageListBean page : albumPages) {
                    if (page.getDtlId() == item.getDtlId()) {
                        dtlId = page.getDtlId();
                        pageTitle = null;
                        inflatePageView();
                        showPage(toPageData(page, dtlId));
                    }
                }
            }
        });
        // The popup is anchored to the title view that opened it.
        pop.CreatePopupWindow(this, getTitleView(), 0, 0, 0, 0);
        pop.show(getTitleView());
    }

    /** Another template for this page (posted by ChangeGrowthTemplateActivity). */
    private void getTemplate(String pageId) {
        Map<String, Object> map = new HashMap<>();
        map.put("gdnId", schoolId);
        map.put("userId", loginUserId());
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("pageId", pageId);

        RequestOption option = new RequestOption();
        option.url = Urls.getTemplateView;
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String json, String result) {
                TemplateViewBean bean = GsonUtil.GsonToBean(json, TemplateViewBean.class);
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    if (bean.getResult() != null) {
                        // The template carries no dtlId: the page keeps its own.
                        inflatePageView();
                        // pageTitle is not cleared here, so toPageData puts the title typed before
                        // the change into the new template's title item.
                        showPage(toPageData(bean.getResult(), dtlId));
                    }
                } else if (bean != null) {
                    Toast.makeText(GrowthEditActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }

    private void showPage(GrowthPageData data) {
        mGrowthData = data;
        // Every shown page is bound to the same mListener, which sends item clicks back to this
        // activity.
        gv.setData(mGrowthData, mListener);
    }

    /** One page record (page view or template view) as an editable GrowthPageData. */
    private GrowthPageData toPageData(GrowthClassPageBean.ResultBean.AlbumPageListBean page, int pageDtlId) {
        GrowthPageData data = new GrowthPageData();
        data.setTplId(String.valueOf(page.getTplId()));
        data.setPageType(String.valueOf(page.getPageType()));
        data.setCurPageNum(String.valueOf(page.getCurPageNum()));
        // The offset height is the wh_100px dimension resource, converted to pixels.
        data.setOffsetHeight((int) getResources().getDimension(R.dimen.wh_100px));
        data.setPageId(page.getPageId());
        // Taking dtlId from the caller binds a template record to the page being edited.
        data.setDtlId(pageDtlId);
        data.setFinishProg(page.getFinishProg());
        data.setPageName(page.getPageName());
        data.setPageNo(page.getCurPageNum());
        data.setEditMode(true);
        data.setBgUrl(page.getPageBgPic());
        data.setPageWidth(page.getPageWidth());
        data.setPageHeight(page.getPageHeight());
        List<ItemData> items = new ArrayList<>();
        if (ListUtil.isNotNull(page.getCfgArray())) {
            for (GrowthClassPageBean.ResultBean.AlbumPageListBean.CfgArrayBean cfg : page.getCfgArray()) {
                ItemData item = new ItemData();
                item.setId(cfg.getCfgId());
                item.setItemWidth(cfg.getCfgWidth());
                item.setItemHeight(cfg.getCfgHeight());
                // The server's leftX and topY are converted through GrowthUtil together with the
                // item's width and height before they are stored.
                item.setLeftX(GrowthUtil.getLeftX(cfg.getLeftX(), cfg.getCfgWidth()));
                item.setLeftY(GrowthUtil.getLeftY(cfg.getTopY(), cfg.getCfgHeight()));
                // A cfgLv that is not a whole number, null included, gives z-index 0 through
                // parseInt.
                item.setzIndex(parseInt(cfg.getCfgLv()));
                item.setRotate(cfg.getRotateAngle());
                item.setCanEdit("1".equals(cfg.getCanEdit()));
                // cfgType "3" is a picture; "0", "1", "2" and "4" become input, text, comment and
                // title items.
                String type = cfg.getCfgType();
                if ("3".equals(type)) {
                    item.setItemType(ItemType.ITEM_TYPE_IMG);
                    item.setImgUrl(cfg.getCfgContent());
                    // The original url is kept apart from imgUrl, so postPage can send it for a
                    // class-album pick while a local pick replaces imgUrl with its upload.
                    item.setOrigianlImgUrl(cfg.getCfgContent());
                    item.setParam(cfg.getImgTransform());
                } else {
                    if ("0".equals(type)) {
                        item.setItemType(ItemType.ITEM_TYPE_INPUT);
                    } else if ("1".equals(type)) {
                        item.setItemType(ItemType.ITEM_TYPE_TEXT);
                    } else if ("2".equals(type)) {
                        item.setItemType(ItemType.ITEM_TYPE_COMMENT);
                    } else if ("4".equals(type)) {
                        item.setItemType(ItemType.ITEM_TYPE_TITLE);
                    } else {
                        continue;
                    }
                    String text = cfg.getCfgContent();
                    if (item.getItemType() == ItemType.ITEM_TYPE_TITLE) {
                        // A title typed before a template change survives it.
                        if (TextUtils.isEmpty(pageTitle)) {
                            pageTitle = text;
                        } else {
                            text = pageTitle;
                        }
                    }
                    item.setText(text);
                    item.setTextColor(cfg.getFontColor());
                    item.setTextSize(String.valueOf(cfg.getFontSize()));
                    item.setTextFont(cfg.getFontType());
                    item.setWordSpacing(cfg.getWordSpacing());
                    item.setLineSpacing(cfg.getLineSpacing());
                    item.setTextGravity(cfg.getTextAlign());
                }
                items.add(item);
            }
        }
        data.setItemDatas(items);
        return data;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so null also gives 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- events

    /** Template chosen, page rendered, or rendering failed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublicEvent(PublicEvent event) {
        // Events without a tag are ignored. Each branch also checks the payload type, so a known
        // tag with an unexpected payload does nothing.
        if (event == null || event.getTag() == null) {
            return;
        }
        Object t = event.getT();
        if ("change_template".equals(event.getTag()) && t instanceof GrowthTemplateBean) {
            String pageId = ((GrowthTemplateBean) t).getPageId();
            if (!TextUtils.isEmpty(pageId)) {
                // An empty pageId leaves the page unchanged.
                getTemplate(pageId);
            }
        } else if ("growth_generte_img_finsh".equals(event.getTag()) && t instanceof String) {
            // The rendered page first, then every newly picked local picture; the page is saved
            // when all of them are uploaded.
            startUpload((String) t, "dtlPic");
            upLoadImg();
        } else if ("data".equals(event.getTag()) && t instanceof GrowthErrorEvent) {
            // A render failure shows its message and drops the loading indicator, so no uploads
            // start for this round.
            Toast.makeText(this, ((GrowthErrorEvent) t).getMessage(), Toast.LENGTH_SHORT).show();
            dissLoading();
        }
    }

    /** Upload results (1 done, 2 failed) of this page's files. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImgUploadFinsh(DownUploadImgInfo info) {
        // An empty uploadList means no save is running, so upload results from elsewhere are
        // dropped. An event belongs to this page only if its local path matches an entry.
        if (info == null || uploadList.isEmpty()) {
            return;
        }
        boolean ours = false;
        // Each entry with the event's local path is updated. A picture used in two slots therefore
        // has two entries, and one event settles both.
        for (DownUploadImgInfo temp : uploadList) {
            if (temp.getLocalPath() == null || !temp.getLocalPath().equals(info.getLocalPath())) {
                continue;
            }
            ours = true;
            if (info.getStatus() == 1) {
                temp.setStatus(1);
                // The url stored for the page is the object-store prefix followed by the path that
                // the upload reports.
                String url = UploadService.OBJECT_STORE + info.getUrl();
                if ("dtlPic".equals(temp.getTag())) {
                    dtlPic = url;
                    dtlPicLocalPath = info.getLocalPath();
                } else if (mGrowthData != null && mGrowthData.getItemDatas() != null) {
                    // Each picture item holding this local file gets the uploaded url, which
                    // postPage later sends as its content.
                    for (ItemData data : mGrowthData.getItemDatas()) {
                        if (info.getLocalPath().equals(data.getImgLocalPath())) {
                            data.setImgUrl(url);
                        }
                    }
                }
            } else if (info.getStatus() == 2) {
                temp.setStatus(2);
            }
        }
        if (!ours) {
            return;
        }
        // Status 1 and 2 both count as finished, but the page is saved only when every entry is 1.
        // Example: with three files at 1, 2 and 4, nothing happens yet; when the third reports 1,
        // the round ends with the failure toast because of the 2.
        boolean allDone = true;
        boolean allOk = true;
        for (DownUploadImgInfo temp : uploadList) {
            if (temp.getStatus() != 1 && temp.getStatus() != 2) {
                allDone = false;
            }
            if (temp.getStatus() != 1) {
                allOk = false;
            }
        }
        if (!allDone) {
            return;
        }
        if (allOk) {
            postPage();
        } else {
            // Clearing the list makes late results from this round be ignored until the next save.
            uploadList.clear();
            Toast.makeText(this, "上传图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
            dissLoading();
        }
    }

    /**
     * Only picture items that have a local file and the upload flag are sent; class-album picks
     * have the flag off and stay on the server. The rendered page was added just before, so a
     * round with no new pictures waits only for that one file.
     */
    private void upLoadImg() {
        if (mGrowthData == null || mGrowthData.getItemDatas() == null) {
            return;
        }
        for (ItemData data : mGrowthData.getItemDatas()) {
            if (data.getItemType() == ItemType.ITEM_TYPE_IMG && data.getImgLocalPath() != null && data.isImgNeedUpload()) {
                startUpload(data.getImgLocalPath(), "");
            }
        }
    }

    /** Status 4 = pending until its result event arrives. */
    private void startUpload(String path, String tag) {
        // Starts as pending (4) until its result event arrives. The server path comes from
        // Mange.getSerUrlByName with the same 3 that setFrom receives.
        DownUploadImgInfo info = new DownUploadImgInfo();
        info.setStatus(4);
        info.setFrom(3);
        info.setUrl(Mange.getSerUrlByName(3, path));
        info.setLocalPath(path);
        info.setTag(tag);
        uploadList.add(info);
        // The entry is added to uploadList before the service starts, so a result that arrives
        // quickly still finds it.
        UploadService.startUploadService(this, info, false);
    }

    // ---------------------------------------------------------------- save

    private void postPage() {
        // This is reached only after every upload succeeded, but an empty dtlPic still blocks the
        // save.
        if (mGrowthData == null || TextUtils.isEmpty(dtlPic)) {
            Toast.makeText(this, "效果图生成失败，稍后重试", Toast.LENGTH_SHORT).show();
            dissLoading();
            return;
        }
        final DtlPicInfo picInfo = new DtlPicInfo();
        picInfo.setDtlId(mGrowthData.getDtlId());
        picInfo.setDtlPic(dtlPic);
        picInfo.setDtlPicLocalPath(dtlPicLocalPath);

        List<Map<String, Object>> cfgArray = new ArrayList<>();
        // finishProg starts at 1 and drops to 0 when any title, comment or input item is empty, or
        // any picture has no content. Text items never change it. Example: a page with a filled
        // title and one empty picture is saved with 0.
        int finishProg = 1;
        if (mGrowthData.getItemDatas() != null) {
            for (ItemData data : mGrowthData.getItemDatas()) {
                Map<String, Object> cfg = new HashMap<>();
                ItemType type = data.getItemType();
                if (type == ItemType.ITEM_TYPE_TITLE || type == ItemType.ITEM_TYPE_COMMENT || type == ItemType.ITEM_TYPE_INPUT) {
                    cfg.put("cfgContent", data.getText());
                    if (TextUtils.isEmpty(data.getText())) {
                        finishProg = 0;
                    }
                } else if (type == ItemType.ITEM_TYPE_TEXT) {
                    cfg.put("cfgContent", data.getText());
                } else if (type == ItemType.ITEM_TYPE_IMG) {
                    cfg.put("imgTransform", data.getParam());
                    // A local pick is sent by its uploaded url, a class-album pick by its original
                    // with the crop in imgTransform.
                    String content = data.isImgNeedUpload() ? data.getImgUrl() : data.getOrigianlImgUrl();
                    cfg.put("cfgContent", content);
                    if (TextUtils.isEmpty(content)) {
                        finishProg = 0;
                    }
                }
                // cfgId is sent for every item, including one whose type adds no content.
                cfg.put("cfgId", data.getId());
                cfgArray.add(cfg);
            }
        }
        picInfo.setFinishProg(finishProg);

        Map<String, Object> dtl = new HashMap<>();
        // The single page is sent inside dtlList with operType "2". The same finishProg goes into
        // the request and into picInfo.
        dtl.put("operType", "2");
        dtl.put("dtlId", mGrowthData.getDtlId());
        dtl.put("pageId", mGrowthData.getPageId());
        dtl.put("dtlPic", dtlPic);
        dtl.put("dtlName", mGrowthData.getPageName());
        dtl.put("finishProg", finishProg);
        dtl.put("cfgArray", cfgArray);
        dtl.put("pageBgPic", mGrowthData.getBgUrl());
        List<Map<String, Object>> dtlList = new ArrayList<>();
        dtlList.add(dtl);

        Map<String, Object> map = new HashMap<>();
        map.put("gdnId", schoolId);
        map.put("userId", loginUserId());
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("stuAlbumId", stuAlbumId);
        map.put("dtlList", dtlList);

        RequestOption option = new RequestOption();
        option.url = Urls.postStuGrowthPage;
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onSuccess(String json, String result) {
                BaseResponseBean bean = GsonUtil.GsonToBean(json, BaseResponseBean.class);
                if (bean != null && "000000".equals(bean.getCode())) {
                    Toast.makeText(GrowthEditActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    // On success, the new page image, its local path and finishProg are posted as
                    // an add_photos_sucess REFRESH event, and then the editor closes.
                    PublicEvent<DtlPicInfo> event = new PublicEvent<>("add_photos_sucess", PublicEvent.EventType.REFRESH);
                    event.setT(picInfo);
                    EventBus.getDefault().post(event);
                    finish();
                } else if (bean != null) {
                    Toast.makeText(GrowthEditActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }

    // ---------------------------------------------------------------- editing

    private final OnButtonClickListener mListener = new OnButtonClickListener() {
        @Override
        public void onInputClick(View view) {
            // The clicked view carries its ItemData as its tag. Both are kept so the dialog's
            // callback updates the right item and view.
            mItemCommentView = (CommentView) view;
            mItemData = (ItemData) view.getTag();
            new InputDialog(GrowthEditActivity.this, "", mItemData.getText(), mItemData.getTextSize(),
                    mItemData.getWordSpacing(), InputDialog.Type.STR, true, new InputDialog.OnButtonClickListener() {
                @Override
                public void OnSure(String content) {
                    mItemData.setText(content);
                    mItemCommentView.setComment(content);
                    // A title edit also updates pageTitle, so the text survives a later template
                    // change.
                    if (mItemData.getItemType() == ItemType.ITEM_TYPE_TITLE) {
                        pageTitle = content;
                    }
                }
            }).show();
        }

        @Override
        public void onAddImgClick(ItemImgView view, ImageView imageView, ItemData itemData) {
            mItemData = itemData;
            mItemImgView = view;
            mImageView = imageView;
            chooseImgMethod();
        }

        @Override
        public void onChangeImgClick(ItemImgView view, ImageView imageView, ItemData itemData) {
            // Replacing a picture goes through the same source choice, size check and crop as
            // adding one.
            onAddImgClick(view, imageView, itemData);
        }

        @Override
        public void onDelImgClick(ItemImgView view, ImageView imageView, ItemData itemData) {
            mItemData = itemData;
            mItemImgView = view;
            mImageView = imageView;
            // Clearing all three image fields empties the slot. postPage then sends empty content
            // for it, and the page is saved as unfinished.
            mItemData.setImgLocalPath(null);
            mItemData.setImgUrl(null);
            mItemData.setOrigianlImgUrl(null);
            mItemImgView.displayControl(mItemData, mImageView, null);
        }

        @Override
        public void onCommentClick(View view) {
            mItemCommentView = (CommentView) view;
            mItemData = (ItemData) view.getTag();
            // The comment library is filtered by the child's sex and age and the page type.
            Intent intent = new Intent(GrowthEditActivity.this, GrowthFeedBackActivity.class);
            intent.putExtra("comment", mItemData.getText());
            intent.putExtra("sex", sex);
            intent.putExtra("age", age);
            intent.putExtra("pageType", mGrowthData == null ? "" : mGrowthData.getPageType());
            intent.putExtra("itemData", mItemData);
            startActivityForResult(intent, COMMENT_INPUT_FINSH);
        }
    };

    private void chooseImgMethod() {
        // The two options are told apart by their display names in onItemClick, so the names here
        // and there have to match.
        List<ItemName> items = new ArrayList<>();
        CircleReleaseBean local = new CircleReleaseBean();
        local.setName("本地相册");
        items.add(local);
        CircleReleaseBean cls = new CircleReleaseBean();
        cls.setName("班级相册");
        items.add(cls);
        new ItemDialog(this, items, new ItemDialog.OnItemListener() {
            @Override
            public void onItemClick(ItemName name) {
                if ("本地相册".equals(name.getName())) {
                    // The local picker opens only from doSomething, after PermissionGen reports
                    // that camera and storage access were granted.
                    PermissionGen.with(GrowthEditActivity.this)
                            .addRequestCode(PERMISSION_PICK)
                            .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .request();
                } else if ("班级相册".equals(name.getName())) {
                    // The child's photos in the class album, or the class's untagged ones.
                    Intent intent = new Intent(GrowthEditActivity.this, GrowthClassPhotosActivity.class);
                    intent.putExtra("clsId", classId);
                    intent.putExtra("schoolId", schoolId);
                    intent.putExtra("stuId", stuId);
                    intent.putExtra("stuName", stuName);
                    startActivityForResult(intent, IMAGE_PICKER_CLASS_PHOTOS);
                }
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen passes the outcome to the PermissionSuccess or PermissionFail method with
        // the matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = PERMISSION_PICK)
    public void doSomething() {
        // Picks exactly one image, allows a camera capture stored through the app's fileprovider,
        // and returns under IMAGE_PICKER.
        Matisse.from(this).choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Zhihu)
                .forResult(IMAGE_PICKER);
    }

    @PermissionFail(requestCode = PERMISSION_PICK)
    public void doFailSomething() {
        // After a refusal, the app's system settings page opens so the permissions can be granted
        // there.
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UCrop reports a failure with its own result code, so this check comes before the
        // RESULT_OK test, which would otherwise drop it silently.
        if (resultCode == UCrop.RESULT_ERROR) {
            Throwable error = data == null ? null : UCrop.getError(data);
            Toast.makeText(this, error != null ? error.getMessage() : "裁剪失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Dispatches on the request code: gallery pick, class-album pick, picked comment, or
        // finished crop.
        if (requestCode == IMAGE_PICKER) {
            List<Uri> selected = Matisse.obtainResult(data);
            if (ListUtil.isNotNull(selected)) {
                dealLocalImg(selected.get(0));
            }
        } else if (requestCode == IMAGE_PICKER_CLASS_PHOTOS) {
            // The class-album screen returns a local file path under "result" and the server path
            // under "serUrl". The file is used only for the size check and the crop.
            servUrl = data.getStringExtra("serUrl");
            String path = data.getStringExtra("result");
            if (TextUtils.isEmpty(path) || !bigEnough(BitmapUtil.getImageWidthHeight(path), false)) {
                return;
            }
            // Set before cropping, so the crop result can tell where the picture came from.
            selectImgFrom = 1;
            startCrop(Uri.fromFile(new File(path)));
        } else if (requestCode == COMMENT_INPUT_FINSH) {
            String comment = data.getStringExtra("result");
            if (mItemData != null && mItemCommentView != null) {
                mItemData.setText(comment);
                mItemCommentView.setComment(comment);
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // mItemData, servUrl and selectImgFrom still hold the values from the pick that
            // started this crop.
            if (selectImgFrom == 1) {
                mItemData.setOrigianlImgUrl(UploadService.OBJECT_STORE + servUrl);
            }
            handleCropResult(data);
        }
    }

    /** A picture must be at least the slot's size; a 90/270 degree turn swaps its sides. */
    private boolean bigEnough(int[] size, boolean swapped) {
        // Example: a file stored as 3000x4000 with a 90 degree EXIF turn is 4000x3000 upright.
        // With swapped true, it is compared as width 4000 and height 3000 against the slot's size.
        int w = swapped ? size[1] : size[0];
        int h = swapped ? size[0] : size[1];
        if (w < mItemData.getItemWidth() || h < mItemData.getItemHeight()) {
            Toast.makeText(this, "所选照片的尺寸不符合要求", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /** Turns the picture upright by its EXIF angle, checks its size, then crops it. */
    private void dealLocalImg(Uri uri) {
        // If the uri cannot be resolved to a file path, the pick is dropped without a message.
        String path = UriUtil.getRealPathFromUri(this, uri);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        int degree = readPictureDegree(path);
        String rotated = null;
        // Only a turned picture is decoded and written again; at 0 degrees the original uri goes
        // to the crop.
        if (degree != 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                Matrix m = new Matrix();
                // The bitmap is rotated about its centre, and createBitmap makes a new, filtered
                // bitmap of the full source size.
                m.setRotate(degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // The rotated copy keeps the source's extension, or .jpg when the path has none,
                // and its name starts with the current time.
                String ext = path.lastIndexOf('.') >= 0 ? path.substring(path.lastIndexOf('.')) : ".jpg";
                rotated = com.solvomex.sycz.ui.widget.growth.BitmapUtil.saveBitmapToFile(turned,
                        Constants.PICTURE_CACHE_CROP_PATH, System.currentTimeMillis() + "temp" + ext);
            }
        }
        // The size check reads the unrotated file, so a quarter turn swaps its width and height.
        boolean swapped = degree == 90 || degree == 270;
        if (!bigEnough(BitmapUtil.getImageWidthHeight(path), swapped)) {
            return;
        }
        selectImgFrom = 0;
        // If no rotated copy was made, or its path came back empty, the original uri is cropped.
        startCrop(TextUtils.isEmpty(rotated) ? uri : Uri.fromFile(new File(rotated)));
    }

    /**
     * EXIF orientations other than the three plain rotations, and any file that cannot be read,
     * count as 0.
     */
    private int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Crops to the slot's proportions, into the crop cache. */
    private void startCrop(Uri uri) {
        // The cache directory is created on first use, and each crop writes a new file named with
        // the current time.
        File dir = new File(Constants.PICTURE_CACHE_CROP_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(dir, "cropimage" + System.currentTimeMillis() + ".jpg")));
        // A slot without a positive width and height is cropped without a fixed aspect ratio.
        if (mItemData.getItemWidth() > 0 && mItemData.getItemHeight() > 0) {
            uCrop = uCrop.withAspectRatio((float) mItemData.getItemWidth(), (float) mItemData.getItemHeight());
        }
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        // The crop frame is fixed, freestyle cropping is off, and the bottom controls and grid are
        // hidden.
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.setShowCropGrid(false);
        options.setAllowedGestures(UCropActivity.NONE, UCropActivity.NONE, UCropActivity.ALL);
        uCrop.withOptions(options).start(this);
    }

    private void handleCropResult(Intent result) {
        Uri output = UCrop.getOutput(result);
        if (output == null) {
            Toast.makeText(this, "无法获取到剪裁图像", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null output has already returned above, so the item is changed only by a crop that
        // produced a file.
        if (selectImgFrom == 0) {
            // A local picture is uploaded as cropped.
            mItemData.setImgNeedUpload(true);
            mItemData.setParam("");
        } else {
            // A class-album picture stays on the server; the crop goes along as parameters.
            ImgCropParam param = new ImgCropParam();
            // The offsets and rotation come from the result extras under the library's keys,
            // defaulting to 0. The rotation is taken % 360, so 450 becomes 90.
            param.setImgX(result.getIntExtra("com.yalantis.ucrop.OffsetX", 0));
            param.setImgY(result.getIntExtra("com.yalantis.ucrop.OffsetY", 0));
            param.setImgW(UCrop.getOutputImageWidth(result));
            param.setImgH(UCrop.getOutputImageHeight(result));
            param.setRotation(result.getIntExtra("com.yalantis.ucrop.Rotate", 0) % 360);
            mItemData.setImgNeedUpload(false);
            mItemData.setParam(GsonUtil.GsonString(param));
        }
        String path = UriUtil.getRealPathFromUri(this, output);
        LogUtil.d("crop:" + path);
        // The item is marked as cropped and shows the cropped file. For a local pick, this path is
        // what upLoadImg uploads on save.
        mItemData.setNeedCrop(false);
        mItemData.setImgLocalPath(path);
        mItemImgView.displayControl(mItemData, mImageView, path);
    }
}
