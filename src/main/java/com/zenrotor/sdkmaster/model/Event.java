/*
 * Mutable record for a reported event: the two-argument constructor fixes name and content, and
 * status and context are filled in afterwards through setters.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 上报事件，status：2 成功，1 失败
 */
public class Event {
    private String event;
    private String content;
    /**
     * Stored as text, not as a number.
     */
    private String status;
    private String context;

    /**
     * Leaves every field null.
     */
    public Event() {
    }

    public Event(String event, String content) {
        this.event = event;
        this.content = content;
    }

    public String getEvent() {
        return event;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
