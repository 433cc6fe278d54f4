/*
 * Notifies a listener of the ObsvpointcodesBean the user picked.
 */
package com.solvomex.sycz.listener;

import com.solvomex.sycz.bean.ObsvpointcodesBean;

public interface SelectPointListener {
     void onItemSelected(ObsvpointcodesBean pointBean);
}
