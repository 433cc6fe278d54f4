package com.solvomex.sycz.bean;

/**
 * EventBus message about a class that was created, edited or deleted, so the class list can
 * refresh, update or drop its row.
 */
public class ClassInfoEvent {

    /**
     * What happened to the class.
     */
    public enum ClassEventType {
        CREATE, EDIT, DELETE
    }

    private ClassEventType eventType;
    private int classId;
    private String className;
    private String gradeName;

    public ClassInfoEvent(String className) {
        this.className = className;
    }

    public ClassEventType getEventType() {
        return eventType;
    }

    public void setEventType(ClassEventType eventType) {
        this.eventType = eventType;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
