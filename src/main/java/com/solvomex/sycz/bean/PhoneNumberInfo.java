/*
 * Pairs a phone number string with an int buttonStatus that starts at 0, and both are read and
 * written through plain accessors with no checks.
 */
package com.solvomex.sycz.bean;

public class PhoneNumberInfo {

    String phoneNum;
    int buttonStatus = 0;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getButtonStatus() {
        return buttonStatus;
    }

    public void setButtonStatus(int buttonStatus) {
        this.buttonStatus = buttonStatus;
    }
}
