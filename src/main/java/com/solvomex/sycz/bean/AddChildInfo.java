/*
 * Holds the values of one child entry as plain strings plus one boolean flag. Each field has a
 * getter and setter that perform no checks, so any value, including null, is stored exactly as
 * given.
 */
package com.solvomex.sycz.bean;

/**
 * One child row of the parent join-school form: names, birthday, id card, sex and
 * the parent's relation to the child (name and server id).
 */
public class AddChildInfo {
    private String stuId;
    private String childNum;
    /**
     * This is kept per entry, so each row can decide on its own whether its delete control shows.
     * It defaults to false until it is set.
     */
    private boolean deleteVisable;
    private String chineseName;
    private String englishName;
    /**
     * The birthday is kept as text and is not parsed or checked here, so its format is whatever
     * the caller supplies.
     */
    private String birthDay;
    private String idCardNo;
    private String sex;
    /**
     * The relation's display name and its id are set through separate setters. Nothing ties them
     * together, so a caller changing one must also change the other.
     */
    private String relationShip;
    private String relationShipId;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getChildNum() {
        return childNum;
    }

    public void setChildNum(String childNum) {
        this.childNum = childNum;
    }

    public boolean isDeleteVisable() {
        return deleteVisable;
    }

    public void setDeleteVisable(boolean deleteVisable) {
        this.deleteVisable = deleteVisable;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(String relationShip) {
        this.relationShip = relationShip;
    }

    public String getRelationShipId() {
        return relationShipId;
    }

    public void setRelationShipId(String relationShipId) {
        this.relationShipId = relationShipId;
    }
}
