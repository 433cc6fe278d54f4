/*
 * Holds the reply for a single cycle: a returnCode and returnMsg beside a ResultBean. That
 * ResultBean carries the author, content, media, tag and publish-date fields, comment and praise
 * counts, and three lists for comments (CmtListBean), praises (PraiseListBean) and class
 * visibility (CycleVisibListBean). Objects are filled through setters and read through getters,
 * and no method derives, validates or cross-checks anything, so counts and lists may disagree and
 * any unset reference stays null. The nested types share simple names with those inside
 * ClassCircleRspBean but are distinct classes, so moving data between them means copying field by
 * field.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

public class CircleDetailBean
{

    /**
     * The reply's single ResultBean. Unlike the list reply in ClassCircleRspBean, there is no
     * headId or tailId here, only one cycle.
     */
    private ResultBean result;
    /**
     * These duplicate BaseResponseBean's fields without extending it, so code written against
     * BaseResponseBean cannot take this type.
     */
    private String returnCode;
    private String returnMsg;

    public ResultBean getResult()
    {
        return result;
    }

    public void setResult(ResultBean result)
    {
        this.result = result;
    }

    public String getReturnCode()
    {
        return returnCode;
    }

    public void setReturnCode(String returnCode)
    {
        this.returnCode = returnCode;
    }

    public String getReturnMsg()
    {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg)
    {
        this.returnMsg = returnMsg;
    }

    public static class ResultBean
    {

        /**
         * cycleId is an int here, while ClassCircleEventData carries it as a String, so moving
         * between them needs Integer.parseInt or String.valueOf; an absent value reads 0.
         */
        private int cycleId;
        /**
         * cmtTotalResults and praiseTotalResults are stored as given, not counted from cmtList or
         * praiseList, so a count of 5 stays 5 even beside 3 listed comments.
         */
        private int cmtTotalResults;
        private String cycleHeadPic;
        /**
         * cyclePublishDate is raw text with no parsing here, so sorting by it orders strings, not
         * instants.
         */
        private String cyclePublishDate;
        private String cycleTags;
        private String cycleContent;
        private String cycleRole;
        /**
         * cycleVideos, cyclePics and cycleTags are single Strings rather than lists, and this
         * class does no splitting or parsing of them.
         */
        private String cycleVideos;
        private int praiseTotalResults;
        /**
         * cycleUserId is a String, unlike the int cycleId, so an absent value reads null rather
         * than 0.
         */
        private String cycleUserId;
        private String cyclePics;
        /**
         * praiseSts is kept as raw text, and no method here maps it to a boolean.
         */
        private String praiseSts;
        private String cycleUserName;
        /**
         * The three lists are null until set, and no empty list is ever created, so iterating one
         * without a null check throws NullPointerException when its setter was never called.
         */
        private List<CmtListBean> cmtList;
        private List<PraiseListBean> praiseList;
        private List<CycleVisibListBean> cycleVisibList;

        public String getCycleUserId() {
            return cycleUserId;
        }

        public void setCycleUserId(String cycleUserId) {
            this.cycleUserId = cycleUserId;
        }

        public String getCyclePics() {
            return cyclePics;
        }

        public void setCyclePics(String cyclePics) {
            this.cyclePics = cyclePics;
        }

        public String getCycleHeadPic()
        {
            return cycleHeadPic;
        }

        public void setCycleHeadPic(String cycleHeadPic)
        {
            this.cycleHeadPic = cycleHeadPic;
        }

        public String getCycleContent()
        {
            return cycleContent;
        }

        public void setCycleContent(String cycleContent)
        {
            this.cycleContent = cycleContent;
        }

        public int getCycleId()
        {
            return cycleId;
        }

        public void setCycleId(int cycleId)
        {
            this.cycleId = cycleId;
        }

        public String getCyclePublishDate()
        {
            return cyclePublishDate;
        }

        public void setCyclePublishDate(String cyclePublishDate)
        {
            this.cyclePublishDate = cyclePublishDate;
        }

        public String getCycleTags()
        {
            return cycleTags;
        }

        public void setCycleTags(String cycleTags)
        {
            this.cycleTags = cycleTags;
        }

        public int getCmtTotalResults()
        {
            return cmtTotalResults;
        }

        public void setCmtTotalResults(int cmtTotalResults)
        {
            this.cmtTotalResults = cmtTotalResults;
        }

        public String getCycleRole()
        {
            return cycleRole;
        }

        public void setCycleRole(String cycleRole)
        {
            this.cycleRole = cycleRole;
        }

        public String getCycleVideos()
        {
            return cycleVideos;
        }

        public void setCycleVideos(String cycleVideos)
        {
            this.cycleVideos = cycleVideos;
        }

        public int getPraiseTotalResults()
        {
            return praiseTotalResults;
        }

        public void setPraiseTotalResults(int praiseTotalResults)
        {
            this.praiseTotalResults = praiseTotalResults;
        }

        public String getPraiseSts()
        {
            return praiseSts;
        }

        public void setPraiseSts(String praiseSts)
        {
            this.praiseSts = praiseSts;
        }

        public String getCycleUserName()
        {
            return cycleUserName;
        }

        public void setCycleUserName(String cycleUserName)
        {
            this.cycleUserName = cycleUserName;
        }

        public List<CycleVisibListBean> getCycleVisibList()
        {
            return cycleVisibList;
        }

        public void setCycleVisibList(List<CycleVisibListBean> cycleVisibList)
        {
            this.cycleVisibList = cycleVisibList;
        }

        public List<CmtListBean> getCmtList()
        {
            return cmtList;
        }

        public void setCmtList(List<CmtListBean> cmtList)
        {
            this.cmtList = cmtList;
        }

        public List<PraiseListBean> getPraiseList()
        {
            return praiseList;
        }

        public void setPraiseList(List<PraiseListBean> praiseList)
        {
            this.praiseList = praiseList;
        }

        /**
         * One comment entry. cmtId is an int but targetCmtId is a String here, whereas
         * ClassCircleRspBean's CmtListBean keeps targetCmtId as an int.
         */
        public static class CmtListBean
        {

            private String cmtUserId;
            private String cmtUserName;
            private int cmtId;
            private String cmtDt;
            private String cmtContent;
            /**
             * targetCmtUserName and targetCmtId get no default, so they read null whenever their
             * setters are not called.
             */
            private String targetCmtUserName;
            private String cmtHeadPic;
            private String targetCmtId;

            public String getTargetCmtUserName()
            {
                return targetCmtUserName;
            }

            public void setTargetCmtUserName(String targetCmtUserName)
            {
                this.targetCmtUserName = targetCmtUserName;
            }

            public String getTargetCmtId()
            {
                return targetCmtId;
            }

            public void setTargetCmtId(String targetCmtId)
            {
                this.targetCmtId = targetCmtId;
            }

            public String getCmtHeadPic()
            {
                return cmtHeadPic;
            }

            public void setCmtHeadPic(String cmtHeadPic)
            {
                this.cmtHeadPic = cmtHeadPic;
            }

            public int getCmtId()
            {
                return cmtId;
            }

            public void setCmtId(int cmtId)
            {
                this.cmtId = cmtId;
            }

            public String getCmtUserId()
            {
                return cmtUserId;
            }

            public void setCmtUserId(String cmtUserId)
            {
                this.cmtUserId = cmtUserId;
            }

            public String getCmtDt()
            {
                return cmtDt;
            }

            public void setCmtDt(String cmtDt)
            {
                this.cmtDt = cmtDt;
            }

            public String getCmtUserName()
            {
                return cmtUserName;
            }

            public void setCmtUserName(String cmtUserName)
            {
                this.cmtUserName = cmtUserName;
            }

            public String getCmtContent()
            {
                return cmtContent;
            }

            public void setCmtContent(String cmtContent)
            {
                this.cmtContent = cmtContent;
            }
        }

        /**
         * One praise entry. praiseId is an int that reads 0 when unset; the other three fields are
         * Strings that read null.
         */
        public static class PraiseListBean
        {

            private String praiseUserId;
            private String praiseUserName;
            private int praiseId;
            private String praiseHeadPic;

            public String getPraiseUserId()
            {
                return praiseUserId;
            }

            public void setPraiseUserId(String praiseUserId)
            {
                this.praiseUserId = praiseUserId;
            }

            public String getPraiseUserName()
            {
                return praiseUserName;
            }

            public void setPraiseUserName(String praiseUserName)
            {
                this.praiseUserName = praiseUserName;
            }

            public String getPraiseHeadPic()
            {
                return praiseHeadPic;
            }

            public void setPraiseHeadPic(String praiseHeadPic)
            {
                this.praiseHeadPic = praiseHeadPic;
            }

            public int getPraiseId()
            {
                return praiseId;
            }

            public void setPraiseId(int praiseId)
            {
                this.praiseId = praiseId;
            }
        }

        /**
         * One visibility entry. clsId is a String here while TeacherGrowthInfo.ListBean stores
         * clsId as an int, so the two cannot be compared without converting one.
         */
        public static class CycleVisibListBean
        {

            private String clsId;
            private String clsName;

            public String getClsId()
            {
                return clsId;
            }

            public void setClsId(String clsId)
            {
                this.clsId = clsId;
            }

            public String getClsName()
            {
                return clsName;
            }

            public void setClsName(String clsName)
            {
                this.clsName = clsName;
            }
        }
    }
}
