package com.solvomex.sycz.bean;

/**
 * Classes picked for a daily recipe, as comma-joined ids and names; sent in the
 * "day_cook_select_class" PublicEvent.
 */
public class SelectClassEvent {

    private String ids;
    private String names;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }
}
