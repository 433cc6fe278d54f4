/*
 * Carries one cycleId as a String, unlike the int cycleId held in the response beans.
 */
package com.solvomex.sycz.bean.net;

public class ClassCircleEventData
{

    String cycleId;

    public String getCycleId()
    {
        return cycleId;
    }

    public void setCycleId(String cycleId)
    {
        this.cycleId = cycleId;
    }
}
