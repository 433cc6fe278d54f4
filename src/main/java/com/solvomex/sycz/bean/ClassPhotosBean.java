package com.solvomex.sycz.bean;

/**
 * A class in the class album list: id, name, photo count and cover picture.
 */
public class ClassPhotosBean {
    private String id;
    private String className;
    private int num;
    private String pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
