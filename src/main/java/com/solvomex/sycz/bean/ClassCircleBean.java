/*
 * Describes one circle post for a multi-type list: the type passed to the constructor is returned
 * by getItemType, which the BaseRecyclerViewAdapterHelper multi-item adapter uses to pick the row
 * layout, and the remaining fields hold the poster, content, media, like and comment data through
 * plain accessors.
 */
package com.solvomex.sycz.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ClassCircleBean implements MultiItemEntity {

    String cycleId;//圈子ID
    String cycleUserId;//发布人用户ID
    String cycleRole; // 发布人角色类型
    String pic;  //  发布人头像地址
    String name;  //  发布人名字
    /**
     * No unit is fixed by this class; formatting the value is left to callers.
     */
    long time;//圈子时间，发布时间
    String context;//发布内容
    String videourl;// 发布视频地址
    boolean isZhanSelected;//当前用户点赞状态
    /**
     * zhanNum and msgNum are stored as given and are not derived from zanHeadList or feedBackList,
     * so the counts and the list sizes can differ.
     */
    int zhanNum; // 点赞数
    int msgNum; // 评论条数
    List<NinePicBean> picList;// 图片list

    List<CircleRange> rangList;//分享范围
    List<ObserveName> obsList;// 观察点名称
    List<ZhanHeadPic> zanHeadList;//  点赞头像列表
    List<FeedBackBean> feedBackList;//评论list
    /**
     * These are the two type values defined here, 1 and 2; a type outside them is still stored and
     * returned by getItemType unchanged.
     */
    public static final int TEXT_IMG=1;//文字，图片
    public static final int VIDEO=2;//视频
    /**
     * Defaults to false; its accessors are isIsexpand and setIsexpand, and nothing in this class
     * sets it otherwise.
     */
    boolean isexpand;
    /**
     * Set only by the constructor and never changed, since there is no setter, so a row's item
     * type is fixed for the bean's life.
     */
    int type;

    public ClassCircleBean(int type){
        this.type=type;
    }
    @Override
    public int getItemType() {
        return type;
    }
    public String getCycleId() {
        return cycleId;
    }
    public void setCycleId(String cycleId) {
        this.cycleId = cycleId;
    }
    public String getCycleUserId() {
        return cycleUserId;
    }
    public void setCycleUserId(String cycleUserId) {
        this.cycleUserId = cycleUserId;
    }
    public String getCycleRole() {
        return cycleRole;
    }

    public void setCycleRole(String cycleRole) {
        this.cycleRole = cycleRole;
    }
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public boolean isZhanSelected() {
        return isZhanSelected;
    }

    public void setZhanSelected(boolean zhanSelected) {
        isZhanSelected = zhanSelected;
    }

    public int getZhanNum() {
        return zhanNum;
    }

    public void setZhanNum(int zhanNum) {
        this.zhanNum = zhanNum;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public List<NinePicBean> getPicList() {
        return picList;
    }

    public void setPicList(List<NinePicBean> picList) {
        this.picList = picList;
    }




    public List<CircleRange> getRangList() {
        return rangList;
    }

    public void setRangList(List<CircleRange> rangList) {
        this.rangList = rangList;
    }

    public List<ObserveName> getObsList() {
        return obsList;
    }

    public void setObsList(List<ObserveName> obsList) {
        this.obsList = obsList;
    }

    public List<ZhanHeadPic> getZanHeadList() {
        return zanHeadList;
    }

    public void setZanHeadList(List<ZhanHeadPic> zanHeadList) {
        this.zanHeadList = zanHeadList;
    }

    public List<FeedBackBean> getFeedBackList() {
        return feedBackList;
    }

    public void setFeedBackList(List<FeedBackBean> feedBackList) {
        this.feedBackList = feedBackList;
    }



    public boolean isIsexpand() {
        return isexpand;
    }
    public void setIsexpand(boolean isexpand) {
        this.isexpand = isexpand;
    }
}
