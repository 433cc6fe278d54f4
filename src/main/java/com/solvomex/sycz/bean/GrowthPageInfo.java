package com.solvomex.sycz.bean;

/**
 * A page of a pupil's growth album as offered in the page picker (name and finished flag). It is
 * the same page entry as GrowthByPointBean.
 */
public class GrowthPageInfo extends GrowthByPointBean {
}
