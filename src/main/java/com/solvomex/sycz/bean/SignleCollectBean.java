package com.solvomex.sycz.bean;

/**
 * One observation point's collected data for a single child: the same value record as
 * AllCollectBean (server value, user's new value, level descriptions, photo urls, changed flag),
 * keyed by the point (opId, opName) instead of the child.
 */
public class SignleCollectBean extends AllCollectBean {

    private String opId;
    private String opName;

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }
}
