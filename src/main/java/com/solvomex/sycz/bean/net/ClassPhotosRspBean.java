/*
 * Holds the reply listing the class albums a user can see: the status code and message, and a
 * result wrapping one list of album entries. Each entry is four strings (class id and name, photo
 * count and cover picture), so the whole tree is text and lists with nothing parsed until a caller
 * needs it.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of sns/clsPhoto/clsListByGdbTch: the class albums a user can see, with photo counts.
 */
public class ClassPhotosRspBean {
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
        /**
         * Null when the reply omits it, and returned as the same list object, not a copy.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One class album: the class, how many photos it has and its cover picture.
         */
        public static class ListBean {
            private String clsId;
            private String clsName;
            /**
             * The count arrives as text, so showing it needs no conversion, but comparing or
             * summing counts needs parsing first, e.g. Integer.parseInt("12") gives 12.
             */
            private String photoCnt;
            private String photoPic;

            public String getClsId() {
                return clsId;
            }

            public void setClsId(String clsId) {
                this.clsId = clsId;
            }

            public String getClsName() {
                return clsName;
            }

            public void setClsName(String clsName) {
                this.clsName = clsName;
            }

            public String getPhotoCnt() {
                return photoCnt;
            }

            public void setPhotoCnt(String photoCnt) {
                this.photoCnt = photoCnt;
            }

            public String getPhotoPic() {
                return photoPic;
            }

            public void setPhotoPic(String photoPic) {
                this.photoPic = photoPic;
            }
        }
    }
}
