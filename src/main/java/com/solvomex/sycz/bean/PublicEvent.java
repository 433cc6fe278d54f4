/*
 * Carries a tag and an EventType, both fixed at construction, plus a payload of type T.
 */
package com.solvomex.sycz.bean;

public class PublicEvent<T> {

    String tag;
    EventType type;
    /**
     * Null until setT is called, and it is the only field that can change after construction.
     */
    T t;

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public PublicEvent(String tag, EventType type) {
        this.tag = tag;
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public EventType getType() {
        return type;
    }

    public enum EventType{
        //数据传送类型
        DATA,
        //刷新事件
        REFRESH,
        //关闭
        CLOSE
    }
}
