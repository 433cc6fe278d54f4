/*
 * Holds one page of a school's recipes: the status code and message, and a result whose list has
 * one entry per recipe. Each entry carries an int id, start and end dates and a picture as text,
 * and the classes it covers as two joined strings, one of ids and one of names.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of gdn/clsRecipe/list: one page of a school's recipes (weekly menus).
 */
public class DayCookBean {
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
         * Null when the reply leaves it out; returned as the stored list.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One recipe: its period (yyyy-MM-dd), picture and the classes it is for (ids and names joined).
         */
        public static class ListBean {
            private int recipeId;
            /**
             * Compared as strings, yyyy-MM-dd text sorts in date order, so ordering recipes by
             * start needs no parsing.
             */
            private String startDt;
            private String endDt;
            private String recipePic;
            /**
             * Ids and names come as two separate joined strings with nothing here pairing them, so
             * code that splits both must keep their order aligned; e.g. two ids and two names give
             * two id-name pairs.
             */
            private String clsIds;
            private String clsNames;

            public int getRecipeId() {
                return recipeId;
            }

            public void setRecipeId(int recipeId) {
                this.recipeId = recipeId;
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

            public String getClsIds() {
                return clsIds;
            }

            public void setClsIds(String clsIds) {
                this.clsIds = clsIds;
            }

            public String getClsNames() {
                return clsNames;
            }

            public void setClsNames(String clsNames) {
                this.clsNames = clsNames;
            }
        }
    }
}
