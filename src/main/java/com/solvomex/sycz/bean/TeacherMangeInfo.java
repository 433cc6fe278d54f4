/*
 * Plain record of one teacher for the management screens, with one flag telling which list it
 * belongs to. It is Serializable so it can travel as an Intent extra. Every field is a String or
 * boolean, so default serialization covers the whole object.
 */
package com.solvomex.sycz.bean;

import java.io.Serializable;

/**
 * A teacher in the teacher-management lists (in school or waiting for approval): id, name, phone,
 * sex, head picture and classes. Passed to TeacherDetailActivity as the "info" extra.
 */
public class TeacherMangeInfo implements Serializable {

    private String teacherId;
    private String name;
    private String phoneNum;
    private String sex;
    private String userHead;
    /**
     * Names and ids of the classes are kept in two separate strings, and nothing here keeps them
     * in step. Update both together.
     */
    private String className;
    private String classIds;
    /**
     * Defaults to false, so an entry built without calling setInSchool counts as not in school.
     */
    private boolean inSchool;

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public boolean isInSchool() {
        return inSchool;
    }

    public void setInSchool(boolean inSchool) {
        this.inSchool = inSchool;
    }
}
