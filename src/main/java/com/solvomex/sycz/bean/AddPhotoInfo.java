package com.solvomex.sycz.bean;

/**
 * One cell of a photo picker grid: either a picked picture or the "add" placeholder.
 */
public class AddPhotoInfo {
    private boolean addTip;
    private String pic;

    public boolean isAddTip() {
        return addTip;
    }

    public void setAddTip(boolean addTip) {
        this.addTip = addTip;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
