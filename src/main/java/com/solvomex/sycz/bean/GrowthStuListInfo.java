package com.solvomex.sycz.bean;

import java.util.List;

/**
 * Reply of the pupil list of a class growth album (sns/clsAlbum/stuList): returnCode, returnMsg
 * and the pupils with their class status and whether they are chosen for the album.
 */
public class GrowthStuListInfo {
    private String returnCode;
    private String returnMsg;
    private ResultBean result;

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

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One pupil. stuSts: "1" in class, "2" changed class, "3" graduated, "4" left.
         * stuChooseSts "1" means chosen for the album.
         */
        public static class ListBean {
            private int stuId;
            private String stuName;
            private String stuSts;
            private String stuChooseSts;

            public int getStuId() {
                return stuId;
            }

            public void setStuId(int stuId) {
                this.stuId = stuId;
            }

            public String getStuName() {
                return stuName;
            }

            public void setStuName(String stuName) {
                this.stuName = stuName;
            }

            public String getStuSts() {
                return stuSts;
            }

            public void setStuSts(String stuSts) {
                this.stuSts = stuSts;
            }

            public String getStuChooseSts() {
                return stuChooseSts;
            }

            public void setStuChooseSts(String stuChooseSts) {
                this.stuChooseSts = stuChooseSts;
            }
        }
    }
}
