/*
 * Pairs one GrowthPageData page with an int status that starts at 0 and two picture Strings,
 * upLoadPic and localPic, which stay null until set.
 */
package com.solvomex.sycz.bean;

import com.solvomex.sycz.ui.widget.growth.GrowthPageData;

public class UploadReportData {

    int status = 0;
    GrowthPageData mGrowthPageData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public GrowthPageData getmGrowthPageData() {
        return mGrowthPageData;
    }

    public void setmGrowthPageData(GrowthPageData mGrowthPageData) {
        this.mGrowthPageData = mGrowthPageData;
    }

    String upLoadPic;
    String localPic;


    /**
     * This is the only constructor, so every instance starts from a page; a null page is stored
     * without any check.
     */
    public UploadReportData(GrowthPageData page) {
        mGrowthPageData = page;

    }

    public String getUpLoadPic() {
        return upLoadPic;
    }

    public void setUpLoadPic(String upLoadPic) {
        this.upLoadPic = upLoadPic;
    }

    public String getLocalPic() {
        return localPic;
    }

    public void setLocalPic(String localPic) {
        this.localPic = localPic;
    }
}
