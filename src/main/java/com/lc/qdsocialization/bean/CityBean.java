/*
 * Plain Gson-filled entry for the city list, with public fields and no logic.
 */
package com.lc.qdsocialization.bean;

/**
 * A city-list entry filled by Gson: type 1 is a letter header (letter only), type 0 a city.
 */
public class CityBean {
    public String letter;
    public int type;
    public int area_id;
    public String area_name;
}
