/*
 * Either slot stays null until its setter runs; the two are set and read independently and nothing
 * here compares or merges them.
 */
package com.solvomex.sycz.bean;

//包含了两次观察点的内容
public class AllPointBean {
    //一次里的观察点数据
    ObsvpointcodesBean obsvBean1;
    //二次里的观察点数据
    ObsvpointcodesBean obsvBean2;

    public ObsvpointcodesBean getObsvBean1() {
        return obsvBean1;
    }

    public void setObsvBean1(ObsvpointcodesBean obsvBean1) {
        this.obsvBean1 = obsvBean1;
    }

    public ObsvpointcodesBean getObsvBean2() {
        return obsvBean2;
    }

    public void setObsvBean2(ObsvpointcodesBean obsvBean2) {
        this.obsvBean2 = obsvBean2;
    }
}
