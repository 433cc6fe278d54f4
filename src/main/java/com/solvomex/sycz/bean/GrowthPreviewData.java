/*
 * Describes one preview page: a picture address given at construction, an optional local path, its
 * detail id, progress and page size.
 */
package com.solvomex.sycz.bean;

public class GrowthPreviewData {
   int pageWidth;
   int pageHeight;
   int dtlId;
   /**
    * Starts at 0 explicitly. pageWidth, pageHeight and dtlId also start at 0 by default and
    * picLocalPath starts null, so a caller cannot tell an unset size from a zero one.
    */
   int finshProg = 0;
   String pic;// 网络地址
   String picLocalPath;

   public GrowthPreviewData(String pic){
       this.pic  = pic;
   }

    public String getPicLocalPath() {
        return picLocalPath;
    }

    public void setPicLocalPath(String picLocalPath) {
        this.picLocalPath = picLocalPath;
    }

    public int getDtlId() {
        return dtlId;
    }

    public void setDtlId(int dtlId) {
        this.dtlId = dtlId;
    }

    public int getFinshProg() {
        return finshProg;
    }

    public void setFinshProg(int finshProg) {
        this.finshProg = finshProg;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }
}
