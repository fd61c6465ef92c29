/*
 * Holds one element of an activity's detail content, a type flag plus its content string, with
 * plain getters and setters.
 */
package com.lc.qdsocialization.bean;

/**
 * One row of an activity's details, serialised by Gson as {"type":..,"content":..}: type 1 is a
 * picture (content = its path), type 2 is text.
 */
public class ActivityDetails {
    /**
     * Stored as a primitive int, so a missing type field reads as 0.
     */
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
