package com.solvomex.sycz.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a left-hand theme list (a template theme, or an observation point on the collect
 * help screen): name, id, selection flag, and for template themes the theme's page templates.
 */
public class ThemeInfo {

    private String name;
    private String id;
    private boolean selected;
    private List<GrowthTemplateBean> templateList = new ArrayList<>();

    public ThemeInfo(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<GrowthTemplateBean> getTemplateList() {
        return templateList;
    }

    public void setTemplateList(List<GrowthTemplateBean> templateList) {
        this.templateList = templateList;
    }
}
