/*
 * Holds a student id and name together with a list of RptBean entries, each carrying rptAddr, date
 * and obsName strings. It has plain getters and setters only, and nothing is computed or checked.
 */
package com.solvomex.sycz.bean;

import java.util.List;

public class ParentReportBean {

    String stuId;
    String name;
    /**
     * Stays null until setRptList is called. The setter stores the given list reference itself, so
     * later changes to that list show here.
     */
    List<RptBean> rptList;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RptBean> getRptList() {
        return rptList;
    }

    public void setRptList(List<RptBean> rptList) {
        this.rptList = rptList;
    }

    public static class RptBean{
        String rptAddr;
        String date;
        String obsName;

        public String getObsName() {
            return obsName;
        }

        public void setObsName(String obsName) {
            this.obsName = obsName;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getRptAddr() {
            return rptAddr;
        }

        public void setRptAddr(String rptAddr) {
            this.rptAddr = rptAddr;
        }
    }
}
