package com.solvomex.sycz.bean.net;

/**
 * Reply of a school invite code look-up (gdn/gdn/tdc): the same school-and-code record as
 * SchoolCodeInfo (gdn/gdn/tdcDtl), so it reuses that bean.
 */
public class SchoolInviteCodeDetail extends SchoolCodeInfo {
}
