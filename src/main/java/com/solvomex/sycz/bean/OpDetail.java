/*
 * Holds a reply with returnCode, returnMsg and a ResultBean that describes one album task and
 * carries its log entries. Every value is stored as a String, counts and dates included, and every
 * field starts null, so callers parse numbers and times themselves. The accessors sit above the
 * field declarations; Java ties them to the fields by name, not by position.
 */
package com.solvomex.sycz.bean;

import java.util.List;

public class OpDetail {


    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * The three fields are package-private, so code in the same package can set them without the
     * setters.
     */
    String returnCode;
    String returnMsg;
    ResultBean result;

    public static class ResultBean {

        String taskId;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTplFrntPic() {
            return tplFrntPic;
        }

        public void setTplFrntPic(String tplFrntPic) {
            this.tplFrntPic = tplFrntPic;
        }

        String tplFrntPic;
        String albumName;
        String mtrName;
        String tplName;
        /**
         * Unlike GrowthOrderBean.ListBean, pageCnt here is text. A value of "12" stays "12", and
         * arithmetic needs Integer.parseInt, which throws NumberFormatException on an empty or
         * non-numeric value.
         */
        String pageCnt;
        String includeRpt;
        /**
         * createDt is stored unparsed, in whatever format was set.
         */
        String createDt;
        String albumSts;
        /**
         * albumFinishCnt is a String as well. Comparing two counts as text orders "9" after "10",
         * so parse them before comparing.
         */
        String albumFinishCnt;

        public String getAlbumName() {
            return albumName;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public String getMtrName() {
            return mtrName;
        }

        public void setMtrName(String mtrName) {
            this.mtrName = mtrName;
        }

        public String getTplName() {
            return tplName;
        }

        public void setTplName(String tplName) {
            this.tplName = tplName;
        }

        /**
         * apvSts : 00
         * logType : 03
         * logTime : 2018-11-20 14:20:00
         * apvOpinion : 后台操作
         * apvPics : define path
         * sysLog : 法人代表
         */

        List<LogListBean> logList;

        public String getPageCnt() {
            return pageCnt;
        }

        public void setPageCnt(String pageCnt) {
            this.pageCnt = pageCnt;
        }

        public String getIncludeRpt() {
            return includeRpt;
        }

        public void setIncludeRpt(String includeRpt) {
            this.includeRpt = includeRpt;
        }

        public String getCreateDt() {
            return createDt;
        }

        public void setCreateDt(String createDt) {
            this.createDt = createDt;
        }

        public String getAlbumSts() {
            return albumSts;
        }

        public void setAlbumSts(String albumSts) {
            this.albumSts = albumSts;
        }

        public String getAlbumFinishCnt() {
            return albumFinishCnt;
        }

        public void setAlbumFinishCnt(String albumFinishCnt) {
            this.albumFinishCnt = albumFinishCnt;
        }

        /**
         * Returns the stored list, null until setLogList runs. The entries keep the order they
         * were set in, and nothing here sorts them by logTime.
         */
        public List<LogListBean> getLogList() {
            return logList;
        }

        public void setLogList(List<LogListBean> logList) {
            this.logList = logList;
        }

        /**
         * One log entry made of six independent strings. logTime is never parsed here, so ordering
         * entries by time needs parsing first.
         */
        public static class LogListBean {
            String apvSts;
            String logType;
            String logTime;
            String apvOpinion;
            /**
             * apvPics holds a single string value, not a list; no list handling happens here.
             */
            String apvPics;
            String sysLog;

            public String getSysLog() {
                return sysLog;
            }

            public void setSysLog(String sysLog) {
                this.sysLog = sysLog;
            }

            public String getApvOpinion() {
                return apvOpinion;
            }

            public void setApvOpinion(String apvOpinion) {
                this.apvOpinion = apvOpinion;
            }

            public String getApvPics() {
                return apvPics;
            }

            public void setApvPics(String apvPics) {
                this.apvPics = apvPics;
            }

            public String getLogType() {
                return logType;
            }

            public void setLogType(String logType) {
                this.logType = logType;
            }

            public String getApvSts() {
                return apvSts;
            }

            public void setApvSts(String apvSts) {
                this.apvSts = apvSts;
            }

            public String getLogTime() {
                return logTime;
            }

            public void setLogTime(String logTime) {
                this.logTime = logTime;
            }


        }
    }
}
