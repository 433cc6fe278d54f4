/*
 * Holds a three-level tree of plain getter/setter beans with no other behaviour. The outer object
 * carries a result plus returnCode and returnMsg strings. ResultBean carries class-level ids,
 * counts and status strings, plus a list of StuAlbumListBean entries, one per element. No setter
 * validates or copies its argument, so each field is exactly what was last assigned. Int fields
 * read 0 and object fields read null until set, so readers must treat result and stuAlbumList as
 * possibly null.
 */
package com.solvomex.sycz.bean;

import java.util.List;

/**
 * 校园成长记--班级详情
 */
public class GrowthClassStu {

    /**
     * Null until setResult runs, and nothing ties it to returnCode, so a non-null returnCode does
     * not imply that a result is present.
     */
    private ResultBean result;
    private String returnCode;
    private String returnMsg;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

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

    public static class ResultBean {

        private int clsId;
        private String apvPics;
        private String albumSts;
        /**
         * albumStuCnt, tchCnt and albumFinishCnt are independent ints; nothing here checks them
         * against each other or against the size of stuAlbumList, so take list counts from the
         * list itself.
         */
        private int albumStuCnt;
        private String clsTchInfoSts;
        private int tchCnt;
        private int albumFinishCnt;
        private String albumBussSts;
        private String clsPicSts;
        private String apvOpinion;
        private List<StuAlbumListBean> stuAlbumList;

        public int getClsId() {
            return clsId;
        }

        public void setClsId(int clsId) {
            this.clsId = clsId;
        }

        public String getApvPics() {
            return apvPics;
        }

        public void setApvPics(String apvPics) {
            this.apvPics = apvPics;
        }

        public String getAlbumSts() {
            return albumSts;
        }

        public void setAlbumSts(String albumSts) {
            this.albumSts = albumSts;
        }

        public int getAlbumStuCnt() {
            return albumStuCnt;
        }

        public void setAlbumStuCnt(int albumStuCnt) {
            this.albumStuCnt = albumStuCnt;
        }

        public String getClsTchInfoSts() {
            return clsTchInfoSts;
        }

        public void setClsTchInfoSts(String clsTchInfoSts) {
            this.clsTchInfoSts = clsTchInfoSts;
        }

        public int getTchCnt() {
            return tchCnt;
        }

        public void setTchCnt(int tchCnt) {
            this.tchCnt = tchCnt;
        }

        public int getAlbumFinishCnt() {
            return albumFinishCnt;
        }

        public void setAlbumFinishCnt(int albumFinishCnt) {
            this.albumFinishCnt = albumFinishCnt;
        }

        public String getAlbumBussSts() {
            return albumBussSts;
        }

        public void setAlbumBussSts(String albumBussSts) {
            this.albumBussSts = albumBussSts;
        }

        public String getClsPicSts() {
            return clsPicSts;
        }

        public void setClsPicSts(String clsPicSts) {
            this.clsPicSts = clsPicSts;
        }

        public String getApvOpinion() {
            return apvOpinion;
        }

        public void setApvOpinion(String apvOpinion) {
            this.apvOpinion = apvOpinion;
        }

        /**
         * Returns the stored list object itself, not a copy, so adding or removing through the
         * returned list changes this bean's contents.
         */
        public List<StuAlbumListBean> getStuAlbumList() {
            return stuAlbumList;
        }

        public void setStuAlbumList(List<StuAlbumListBean> stuAlbumList) {
            this.stuAlbumList = stuAlbumList;
        }

        public static class StuAlbumListBean {

            private String sex;
            /**
             * sex and age are Strings, so any numeric use of age, such as sorting by it, needs
             * parsing first and a plan for null or non-numeric text.
             */
            private String age;
            private String stuName;
            private int stuAlbumId;
            private int stuId;
            /**
             * Nothing keeps finishPageCnt within 0 to totalPageCnt. A progress ratio must cast
             * before dividing, since 3 / 12 in int arithmetic gives 0 while 3.0 / 12 gives 0.25.
             * It must also guard a totalPageCnt of 0, which is its value before setTotalPageCnt
             * runs.
             */
            private int finishPageCnt;
            private int totalPageCnt;

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getStuName() {
                return stuName;
            }

            public void setStuName(String stuName) {
                this.stuName = stuName;
            }

            public int getStuAlbumId() {
                return stuAlbumId;
            }

            public void setStuAlbumId(int stuAlbumId) {
                this.stuAlbumId = stuAlbumId;
            }

            public int getStuId() {
                return stuId;
            }

            public void setStuId(int stuId) {
                this.stuId = stuId;
            }

            public int getFinishPageCnt() {
                return finishPageCnt;
            }

            public void setFinishPageCnt(int finishPageCnt) {
                this.finishPageCnt = finishPageCnt;
            }

            public int getTotalPageCnt() {
                return totalPageCnt;
            }

            public void setTotalPageCnt(int totalPageCnt) {
                this.totalPageCnt = totalPageCnt;
            }
        }
    }
}
