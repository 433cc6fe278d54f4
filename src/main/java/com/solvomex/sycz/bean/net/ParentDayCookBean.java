/*
 * Wraps a list of recipe entries: result.list holds one entry per recipe and child. Each entry
 * carries numeric ids, the child's name, a start date and an end date as text, and a picture
 * reference. The classes only store and return values.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of gdn/clsRecipe/byParent and gdn/moreClsRecipe/list: recipes of the classes of a
 * parent's children.
 */
public class ParentDayCookBean {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One recipe, with the child it is shown for.
         */
        public static class ListBean {
            /**
             * recipeId and stuId are ints, so a missing value reads as 0. MyChildBean carries
             * stuId as a String, so matching the two needs Integer.parseInt on one side or
             * String.valueOf on the other.
             */
            private int recipeId;
            private int stuId;
            private String stuName;
            /**
             * startDt and endDt stay as text in whatever format the reply uses. Ordering them or
             * checking a range needs parsing first, because comparing strings orders them
             * character by character.
             */
            private String startDt;
            private String endDt;
            private String recipePic;

            public int getRecipeId() {
                return recipeId;
            }

            public void setRecipeId(int recipeId) {
                this.recipeId = recipeId;
            }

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

            public String getStartDt() {
                return startDt;
            }

            public void setStartDt(String startDt) {
                this.startDt = startDt;
            }

            public String getEndDt() {
                return endDt;
            }

            public void setEndDt(String endDt) {
                this.endDt = endDt;
            }

            public String getRecipePic() {
                return recipePic;
            }

            public void setRecipePic(String recipePic) {
                this.recipePic = recipePic;
            }
        }
    }
}
