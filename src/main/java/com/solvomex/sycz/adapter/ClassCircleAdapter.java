/*
 * Renders a class feed whose posts use one of two layouts, chosen by each bean's item type: type 1
 * for text with an image grid, type 2 for video. Every bind fills the shared header (avatar, name,
 * relative time, range tags, expandable text, observe names, like and comment counts, more
 * button). It then fills the type-specific media, a row of liker avatars, and a styled comment
 * block. Some taps are reported as child clicks to the adapter's listener. Others directly open
 * ZhanListActivity, and each comment line carries a ReviewsCallbak holding the listener given to
 * setFeedBackListener. The current user id is read once at construction and decides which icon the
 * more button shows. One GSYVideoOptionBuilder is shared by all video rows and is reconfigured on
 * each bind.
 */
package com.solvomex.sycz.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ClassCircleBean;
import com.solvomex.sycz.bean.FeedBackBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.NinePicBean;
import com.solvomex.sycz.listener.FeedClickListener;
import com.solvomex.sycz.listener.ReviewsCallbak;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.ZhanListActivity;
import com.solvomex.sycz.ui.widget.ExpandableTextView;
import com.solvomex.sycz.util.DatetimeUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.liushui.textstyleplus.StyleBuilder;

public class ClassCircleAdapter extends BaseMultiItemQuickAdapter<ClassCircleBean, BaseViewHolder> {
    public static final String TAG = "ClassCircleAdapter";
    /**
     * The listener is captured into each ReviewsCallbak when a row is bound. Rows bound before
     * setFeedBackListener is called hold whatever this field held at that time.
     */
    FeedClickListener mListener ;
    /**
     * One builder serves all rows. Each video bind sets its options again before build attaches
     * them to that row's player.
     */
    GSYVideoOptionBuilder gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
    /**
     * Stays the empty string when there is no login data or no current user info.
     */
    String userId = "" ;
    /**
     * Assigned from the constructor argument. Used for image loading, layout managers, the
     * nine-grid adapter, starting ZhanListActivity and fullscreen video.
     */
    Context mContext;

    public ClassCircleAdapter(Context context,List<ClassCircleBean> data) {
        super(data);

        // The user id is read once here, so a later login change is not reflected in rows until a
        // new adapter is built.
        LoginData loginData = LoginDataUtil.getLoginData();
        if(loginData!=null&&loginData.getCurrentUserInfo()!=null){
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        // 1: text with images, 2: video
        addItemType(1, R.layout.adapter_circle_text_img_item);
        addItemType(2, R.layout.adapter_circle_item_video);
        mContext = context;
    }

    /**
     * Set this before the data is shown if every row's comment callbacks should carry the
     * listener.
     */
    public void setFeedBackListener(FeedClickListener listener){
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassCircleBean item) {
        // The avatar gets a 300x300 thumbnail with a default head placeholder, and taps on it are
        // reported as a child click.
        ImageView imageView = helper.getView(R.id.head_iv);
        ImgMangeUtil.loadImage(mContext, Mange.getThumbnailUrl(item.getPic(),300,300,0),R.mipmap.default_user_head,imageView);
        helper.addOnClickListener(R.id.head_iv);
        helper.setText(R.id.name_tv, item.getName());
        // The time string is parsed as a long timestamp. A non-numeric or null value makes
        // Long.valueOf throw a NumberFormatException.
        helper.setText(R.id.time_tv, DatetimeUtil.getTimeFromNow(Long.valueOf(item.getTime())));
        String rangename="";
        if(ListUtil.isNotNull(item.getRangList())){
            // Each range name is wrapped in brackets and the results are concatenated: ranges
            // named A and B give "[A][B]". When ListUtil.isNotNull rejects the list, the fixed
            // label "[全园]" is shown instead.
            rangename = Stream.of(item.getRangList()).map(range -> "[" + range.getName() + "]").collect(Collectors.joining());
        }else{
            rangename="[全园]";
        }
        helper.setText(R.id.range_name_tv, rangename);

        ExpandableTextView expandableTextView = helper.getView(R.id.context_tv);
        expandableTextView.setText(item.getContext());

        // A new horizontal layout manager and a new CircleObserveAdapter are created on every bind
        // for this post's observe list.
        RecyclerView obsrcv = helper.getView(R.id.obs_rcv);
        obsrcv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        CircleObserveAdapter observeAdapter = new CircleObserveAdapter(item.getObsList());
        obsrcv.setAdapter(observeAdapter);

        TextView zanTv = helper.getView(R.id.zan_num_tv);
        // The selected state of the like count shows whether this post is liked.
        if(item.isZhanSelected()){
            zanTv.setSelected(true);
        }else{
            zanTv.setSelected(false);
        }
        helper.setText(R.id.zan_num_tv, item.getZhanNum()+"");
        helper.setText(R.id.msg_num_tv, item.getMsgNum()+"");


        // Tapping the like bar opens ZhanListActivity for this post's cycleId. The bar is shown
        // only when the like count is above zero.
        LinearLayout zan_lin = helper.getView(R.id.zan_lin);
        zan_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhanListActivity.startTo(mContext, item.getCycleId());
            }
        });

        if(item.getZhanNum()>0){
            zan_lin.setVisibility(View.VISIBLE);
        }else{
            zan_lin.setVisibility(View.GONE);
        }
        // Taps on the comment and like counts go to the adapter's child click listener, which must
        // tell them apart by view id.
        helper.addOnClickListener(R.id.msg_num_tv);
        helper.addOnClickListener(R.id.zan_num_tv);

        helper.addOnClickListener(R.id.more_tv);
        TextView moreTv = helper.getView(R.id.more_tv);
        // The post's author sees the delete icon and everyone else sees the more icon. Both are
        // reported through the same more_tv child click.
        if(item.getCycleUserId().equals(userId)){
            moreTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.circle_del,0);
        }else{
            moreTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.circle_more,0);
        }

        // View types other than 1 and 2 fill no media here.
        switch (helper.getItemViewType()) {
            case 1:
                NineGridView nineGridView = helper.getView(R.id.ngv);
                List<ImageInfo> imageInfo = new ArrayList<>();


                // Each picture becomes an ImageInfo: a 400x400 thumbnail for the grid and the big
                // picture URL for the preview.
                List<NinePicBean> list = item.getPicList();
                if(ListUtil.isNotNull(list)){
                    for (NinePicBean bean : list) {
                        ImageInfo info = new ImageInfo();
                        info.setThumbnailUrl(Mange.getThumbnailUrl(bean.getPic(),400,400,0));
                        info.setBigImageUrl(bean.getBigPic());
                        imageInfo.add(info);
                    }
                }
                // The grid is shown only when at least one picture was collected, and both
                // branches set visibility so recycled rows are reset.
                if(!imageInfo.isEmpty()){
                    nineGridView.setVisibility(View.VISIBLE);
                    NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(mContext, imageInfo);
                    nineGridView.setAdapter(nineGridViewClickAdapter);
                }else{
                    nineGridView.setVisibility(View.GONE);
                }

                break;
            case 2:
                // The first picture of the list is used as the video cover. A fresh ImageView is
                // made on each bind because the builder takes it as the thumbnail view.
                List<NinePicBean> picList1 = item.getPicList();
                ImageView imageView1 = new ImageView(mContext);
                if(ListUtil.isNotNull(picList1)){
                    imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImgMangeUtil.loadImage(mContext, picList1.get(0).getPic(),imageView1);
                }else{
                    imageView1.setImageDrawable(null);
                }

                StandardGSYVideoPlayer gsyVideoPlayer = helper.getView(R.id.videoplayer);

                // The play tag and the adapter position let the video manager tell which row's
                // player is playing. build applies every option to this row's player.
                gsyVideoOptionBuilder.setIsTouchWiget(false)//是否可以滑动调整
                        .setThumbImageView(imageView1)//设置封面图片
                        .setUrl(item.getVideourl())
                        .setCacheWithPlay(false)//是否边缓存边播放
                        .setRotateViewAuto(false)//是否自动旋转
                        .setLockLand(false)//是否锁屏横屏
                        .setPlayTag(TAG)//播放的tag，防止错误，知道自己是是哪个播放器在播放
                        .setAutoFullWithSize(true)
                        .setShowFullAnimation(true)//全屏动画
                        .setNeedLockFull(false)//是否需要锁屏动画加锁
                        .setPlayPosition(helper.getAdapterPosition())//在 RecyclerView 里面使用时的位置
                        .setVideoAllCallBack(new GSYSampleCallBack() {
                            @Override
                            public void onPrepared(String url, Object... objects) {
                                super.onPrepared(url, objects);
                                //非全屏时静音播放
                                if (!gsyVideoPlayer.isIfCurrentIsFullscreen()) {
                                    GSYVideoManager.instance().setNeedMute(true);
                                }
                            }

                            @Override
                            public void onQuitFullscreen(String url, Object... objects) {
                                super.onQuitFullscreen(url, objects);
                                //退出全屏后恢复静音
                                GSYVideoManager.instance().setNeedMute(true);
                            }

                            // Sound is turned on only while in fullscreen. The title is read from
                            // objects[0], which is cast to String.
                            @Override
                            public void onEnterFullscreen(String url, Object... objects) {
                                super.onEnterFullscreen(url, objects);
                                GSYVideoManager.instance().setNeedMute(false);
                                //全屏时显示标题
                                gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                            }
                        }).build(gsyVideoPlayer);
                //隐藏title
                gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
                //隐藏返回键
                gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
                //设置全屏按键功能
                gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The player's own fullscreen button is replaced by this handler.
                        resolveFullBtn(gsyVideoPlayer);
                    }
                });
                break;
        }

        // The liker avatar row gets a new horizontal layout manager and adapter on every bind.
        RecyclerView headRcv = helper.getView(R.id.head_rcv);
        headRcv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        CircleHeadAdapter circleHeadAdapter = new CircleHeadAdapter(item.getZanHeadList());
        headRcv.setAdapter(circleHeadAdapter);
        // Tapping any avatar opens the same like list as the like bar, for this post's cycleId.
        circleHeadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ZhanListActivity.startTo(mContext, item.getCycleId());
            }
        });

        // The caption appears only from 8 likes upward: 12 likes gives "等12人点赞". Fewer than 8
        // clear it, so recycled rows drop an old caption.
        if(item.getZhanNum()>=8){
            helper.setText(R.id.zhan_num_tv, "等"+item.getZhanNum()+"人点赞");
        }else{
            helper.setText(R.id.zhan_num_tv, "");
        }


        TextView feedBackTv = helper.getView(R.id.feedback_tv);
        TextView feedBackNumTv = helper.getView(R.id.feedback_num_tv);
        // The expand hint is hidden on every bind. setUserReplyStyle shows it again only for a
        // collapsed post with more than two comments.
        feedBackNumTv.setVisibility(View.GONE);
        helper.addOnClickListener(R.id.feedback_num_tv);
        setUserReplyStyle(feedBackTv, feedBackNumTv, item, item.getFeedBackList(),helper.getAdapterPosition());
    }

    /**
     * Builds the comment block into textView as styled, clickable lines. A collapsed post shows
     * two comments plus an expand hint: with 5 comments it shows 2 and the hint reads "展开3条评论". An
     * expanded post, or one with two or fewer comments, shows them all.
     */
    private void setUserReplyStyle(TextView textView, TextView feedbackTv, ClassCircleBean circleBean, List<FeedBackBean> feedBackBeanList, int position) {
        // With no comments the block is emptied and removed from the layout.
        if (feedBackBeanList == null || feedBackBeanList.size() == 0) {
            textView.setText("");
            textView.setVisibility(View.GONE);

        } else {
            textView.setVisibility(View.VISIBLE);
           // The default of 2 is used only in the collapsed case with more than two comments;
           // every other path sets the full size.
           int showfeedback =2;
            boolean isexpand = circleBean.isIsexpand();
            if(isexpand){
                showfeedback = feedBackBeanList.size();
            }else{
                if(feedBackBeanList.size()>2){
                    feedbackTv.setVisibility(View.VISIBLE);
                    feedbackTv.setText("展开"+(feedBackBeanList.size()-2)+"条评论");
                }else{
                    showfeedback = feedBackBeanList.size();
                }
            }

            StyleBuilder builder = new StyleBuilder();
            for (int i = 0; i < showfeedback; i++) {
                FeedBackBean feedBackBean = feedBackBeanList.get(i);
                String userName = feedBackBean.getUserName();
                String replyUserName = feedBackBean.getReplyUserName();
                String text = feedBackBean.getText();
                // A comment without a reply target renders as "user: text". A reply renders as
                // "user回复target: text". Names use one colour, the other parts another.
                if (TextUtils.isEmpty(replyUserName)) {
                    builder.addTextStyle(userName)
                            .textColor(ContextCompat.getColor(mContext, R.color.text_color_79b))
                            .commit()
                            .addTextStyle(": " + text).textColor(ContextCompat.getColor(mContext, R.color.text_color_999))
                            .click(new ReviewsCallbak(feedBackBean.getReviewId(), circleBean.getCycleId(), mListener))
                            .commit()
                            .newLine();
                } else {
                    builder
                            .addTextStyle(userName)
                            .textColor(ContextCompat.getColor(mContext, R.color.text_color_79b))
                            .commit()
                            .addTextStyle("回复")
                            .textColor(ContextCompat.getColor(mContext, R.color.text_color_999))
                            .commit()
                            .addTextStyle(replyUserName)
                            .textColor(ContextCompat.getColor(mContext, R.color.text_color_79b))
                            .commit()
                            .addTextStyle(": " + text).textColor(ContextCompat.getColor(mContext, R.color.text_color_999))
                            .click(new ReviewsCallbak(feedBackBean.getReviewId(), circleBean.getCycleId(), mListener))
                            .commit().newLine();
                }
            }
            // The accumulated styled text is written into the view in one step.
            builder.show(textView);
        }

    }


    //全屏幕按键处理
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        standardGSYVideoPlayer.startWindowFullscreen(mContext, false, true);
    }
}
