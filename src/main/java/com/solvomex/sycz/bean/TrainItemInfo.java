package com.solvomex.sycz.bean;

/***
 *  培训实体
 *
 */
public class TrainItemInfo extends TeacherExperienceBean {


}
