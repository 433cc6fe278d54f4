package com.solvomex.sycz.bean;

/**
 * One picture of a class-circle post's nine-picture grid: the thumbnail source and the full-size
 * picture. The same pair as PicPathBean, read under the names pic / bigPic.
 */
public class NinePicBean extends PicPathBean {

    public String getPic() {
        return getPicpath();
    }

    public void setPic(String pic) {
        setPicpath(pic);
    }

    public String getBigPic() {
        return getPicpath_big();
    }

    public void setBigPic(String bigPic) {
        setPicpath_big(bigPic);
    }
}
