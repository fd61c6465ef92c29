/*
 * Holds one enrolled member's name with a getter and setter.
 */
package com.lc.qdsocialization.bean;

public class EnrolMemberBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
