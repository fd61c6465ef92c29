/*
 * Holds one chat group's id, title and cover image URL, all as strings with plain getters and
 * setters. GroupTitleImg updates the title and cover in place after each server reply.
 */
package com.lc.qdsocialization.bean;

/**
 * A group's id, title and cover URL for the Rong IM group-info provider.
 */
public class GroupBean {
    private String group_id;
    private String group_title;
    private String group_img;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public String getGroup_img() {
        return group_img;
    }

    public void setGroup_img(String group_img) {
        this.group_img = group_img;
    }
}
