/*
 * Mutable record of a dtlPic string, an int dtlId, an int finishProg, a raw json string and a
 * local path, exposed through plain accessors.
 */
package com.solvomex.sycz.bean;

public class DtlPicInfo {
    String dtlPic;
    int dtlId;
    /**
     * No range is enforced on finishProg, so any int, negative included, is stored.
     */
    int finishProg;
    /**
     * Held as an unparsed string; nothing here reads its contents.
     */
    String json;

    String dtlPicLocalPath;//本地辅助字段

    public String getDtlPicLocalPath() {
        return dtlPicLocalPath;
    }

    public void setDtlPicLocalPath(String dtlPicLocalPath) {
        this.dtlPicLocalPath = dtlPicLocalPath;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getFinishProg() {
        return finishProg;
    }

    public void setFinishProg(int finishProg) {
        this.finishProg = finishProg;
    }

    public String getDtlPic() {
        return dtlPic;
    }

    public void setDtlPic(String dtlPic) {
        this.dtlPic = dtlPic;
    }

    public int getDtlId() {
        return dtlId;
    }

    public void setDtlId(int dtlId) {
        this.dtlId = dtlId;
    }
}
