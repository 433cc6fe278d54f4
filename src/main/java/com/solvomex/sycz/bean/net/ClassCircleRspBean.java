/*
 * Holds a reply listing many cycles: a returnCode and returnMsg beside a ResultBean with headId,
 * tailId and a cycleList of CycleListBean entries. Each entry carries cycleShortContent, counts,
 * media strings, visibility text and its own comment, praise and visibility lists. All state is
 * plain fields behind getters and setters, and nothing checks or derives a value, so references
 * stay null and ints stay 0 until set. The nested types mirror those in CircleDetailBean but are
 * separate classes with a few differing field types, so copying between the two must convert field
 * by field.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

public class ClassCircleRspBean
{

    /**
     * Only one ResultBean per reply, and it is null until setResult runs, so
     * getResult().getCycleList() throws NullPointerException on a reply left unfilled.
     */
    private ResultBean result;
    /**
     * These are own copies read through getReturnCode and getReturnMsg, matching ApkUpdateBean and
     * CircleDetailBean rather than BaseResponseBean's getCode and getMessage.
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
         * headId and tailId are ints stored as given, and nothing here links them to the first or
         * last cycleId in cycleList. Both read 0 when never set, which a reader cannot tell apart
         * from a real 0.
         */
        private int headId;
        private int tailId;
        /**
         * Null rather than empty when not set, so an empty list and a missing one are different
         * states that a reader must handle separately.
         */
        private List<CycleListBean> cycleList;

        public int getTailId()
        {
            return tailId;
        }

        public void setTailId(int tailId)
        {
            this.tailId = tailId;
        }

        public int getHeadId()
        {
            return headId;
        }

        public void setHeadId(int headId)
        {
            this.headId = headId;
        }

        public List<CycleListBean> getCycleList()
        {
            return cycleList;
        }

        public void setCycleList(List<CycleListBean> cycleList)
        {
            this.cycleList = cycleList;
        }

        /**
         * One cycle in the list. Compared with CircleDetailBean.ResultBean, it adds
         * cycleShortContent, cycleCls and cycleVisib and has no cycleContent.
         */
        public static class CycleListBean
        {

            private String cyclePublishDate;
            private String cycleShortContent;
            private String cycleUserId;
            /**
             * cmtTotalResults and praiseTotalResults are independent of the list sizes, so an
             * entry with praiseTotalResults 12 may hold a praiseList of 3, and nothing here
             * reconciles them.
             */
            private int cmtTotalResults;
            private int cycleId;
            /**
             * cycleCls and cycleVisib are single Strings kept apart from the structured
             * cycleVisibList, so setting one does not update the other.
             */
            private String cycleCls;
            private int praiseTotalResults;
            private String cycleVisib;
            private String cycleUserName;
            private String cycleTags;
            private String cycleRole;
            private String cycleVideos;
            private String cyclePics;
            private String cycleHeadPic;
            /**
             * praiseSts is raw text with no boolean mapping, so comparing it means String.equals
             * on the exact text.
             */
            private String praiseSts;

            public String getCycleTags()
            {
                return cycleTags;
            }

            public void setCycleTags(String cycleTags)
            {
                this.cycleTags = cycleTags;
            }

            /**
             * These list fields are declared after some accessors; in Java the declaration order
             * of instance fields and methods does not affect the methods that use them. Each list
             * is null until its setter runs.
             */
            private List<CmtListBean> cmtList;
            private List<PraiseListBean> praiseList;
            private List<CycleVisibListBean> cycleVisibList;

            public String getCyclePics()
            {
                return cyclePics;
            }

            public void setCyclePics(String cyclePics)
            {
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

            public String getCyclePublishDate()
            {
                return cyclePublishDate;
            }

            public void setCyclePublishDate(String cyclePublishDate)
            {
                this.cyclePublishDate = cyclePublishDate;
            }

            public String getCycleVisib()
            {
                return cycleVisib;
            }

            public void setCycleVisib(String cycleVisib)
            {
                this.cycleVisib = cycleVisib;
            }

            public String getCycleShortContent()
            {
                return cycleShortContent;
            }

            public void setCycleShortContent(String cycleShortContent)
            {
                this.cycleShortContent = cycleShortContent;
            }

            public String getCycleUserId()
            {
                return cycleUserId;
            }

            public void setCycleUserId(String cycleUserId)
            {
                this.cycleUserId = cycleUserId;
            }

            public int getCmtTotalResults()
            {
                return cmtTotalResults;
            }

            public void setCmtTotalResults(int cmtTotalResults)
            {
                this.cmtTotalResults = cmtTotalResults;
            }

            public int getCycleId()
            {
                return cycleId;
            }

            public void setCycleId(int cycleId)
            {
                this.cycleId = cycleId;
            }

            public String getCycleCls()
            {
                return cycleCls;
            }

            public void setCycleCls(String cycleCls)
            {
                this.cycleCls = cycleCls;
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

            public List<CycleVisibListBean> getCycleVisibList()
            {
                return cycleVisibList;
            }

            public void setCycleVisibList(List<CycleVisibListBean> cycleVisibList)
            {
                this.cycleVisibList = cycleVisibList;
            }

            /**
             * One comment in the list. targetCmtId is an int here, so a missing target reads 0,
             * whereas CircleDetailBean's CmtListBean keeps it as a String that reads null.
             */
            public static class CmtListBean
            {

                private String cmtUserId;
                private String cmtUserName;
                private int cmtId;

                /**
                 * These accessors appear before the cmtHeadPic field declaration, which Java
                 * allows for instance fields used inside methods.
                 */
                public String getCmtHeadPic()
                {
                    return cmtHeadPic;
                }

                public void setCmtHeadPic(String cmtHeadPic)
                {
                    this.cmtHeadPic = cmtHeadPic;
                }

                private String cmtHeadPic;
                private String cmtDt;
                private int targetCmtId;
                private String cmtContent;

                public int getTargetCmtId()
                {
                    return targetCmtId;
                }

                public void setTargetCmtId(int targetCmtId)
                {
                    this.targetCmtId = targetCmtId;
                }

                public String getTargetCmtUserName()
                {
                    return targetCmtUserName;
                }

                public void setTargetCmtUserName(String targetCmtUserName)
                {
                    this.targetCmtUserName = targetCmtUserName;
                }

                /**
                 * targetCmtUserName is declared after its accessors. It is a String that reads
                 * null when unset, even though targetCmtId reads 0.
                 */
                private String targetCmtUserName;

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
             * Has the same four fields as CircleDetailBean's PraiseListBean but is a separate
             * class, so an instance of one cannot be assigned where the other is expected.
             */
            public static class PraiseListBean
            {

                private int praiseId;
                private String praiseUserId;
                private String praiseUserName;

                public String getPraiseHeadPic()
                {
                    return praiseHeadPic;
                }

                public void setPraiseHeadPic(String praiseHeadPic)
                {
                    this.praiseHeadPic = praiseHeadPic;
                }

                /**
                 * Declared after its accessors; praiseHeadPic reads null when unset, while
                 * praiseId reads 0.
                 */
                private String praiseHeadPic;

                public int getPraiseId()
                {
                    return praiseId;
                }

                public void setPraiseId(int praiseId)
                {
                    this.praiseId = praiseId;
                }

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
            }

            /**
             * Has the same two String fields as CircleDetailBean's CycleVisibListBean yet is a
             * distinct type, so a list of one cannot be passed to a setter expecting the other.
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
}
