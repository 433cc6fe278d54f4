package com.solvomex.sycz.bean.net;

/**
 * Reply of sns/cyclePraise/view read by the praise list screen: the same reply as ParisRspBean.
 */
public class ZhanRspBean extends ParisRspBean {
}
