/*
 * Holds one photo row's data plus two screen flags; setters store values as given and getters
 * return them with no checks, so null strings or repeated ids are kept as they are.
 */
package com.solvomex.sycz.bean;

/**
 * One photo of a class album: id, address, labels, and its edit/selected state.
 */
public class ClassPhotosMangeBean {
    private String id;
    private String pic;
    private String names;
    /**
     * edit and select start false, as boolean fields do in Java, so a newly built photo is neither
     * in edit mode nor selected until a setter changes it.
     */
    private boolean edit;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
