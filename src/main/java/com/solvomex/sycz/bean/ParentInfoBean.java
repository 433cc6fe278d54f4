/*
 * Read-only getters for nickName and phoneNum; no setter fills them.
 */
package com.solvomex.sycz.bean;

public class ParentInfoBean {

    String nickName;
    String phoneNum;

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
