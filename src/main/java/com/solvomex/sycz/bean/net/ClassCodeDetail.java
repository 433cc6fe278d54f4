package com.solvomex.sycz.bean.net;

/**
 * Reply of a class invite code look-up (gdn/cls/tdc): the same class-and-code record as
 * ClassCodeBean, so it reuses that bean.
 */
public class ClassCodeDetail extends ClassCodeBean {
}
