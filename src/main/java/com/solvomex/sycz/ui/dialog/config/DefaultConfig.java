/*
 * Default Chinese button and title labels, theme color and cyclic flag that picker settings start
 * from.
 */
package com.solvomex.sycz.ui.dialog.config;

public class DefaultConfig {
    public static       String CANCEL = "取消";
    public static       String SURE = "确定";
    public static       String TITLE = "请选择";
    public static final int    COLOR = 0xffe60012;
    public static final boolean CYCLIC = false;//是否循环

}
