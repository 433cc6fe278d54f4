package com.solvomex.sycz.bean;

/**
 * A teacher shown on the class detail and "related teacher" screens: name, head picture and the
 * picker's selection flag. Two entries for the same teacher (same name and picture) are equal,
 * whatever their selection.
 */
public class TeacherInfo {

    private String name;
    private String pic;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeacherInfo)) {
            return false;
        }
        TeacherInfo other = (TeacherInfo) o;
        return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(pic, other.pic);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, pic);
    }
}
