/*
 * Stores the app's persistent user and location values under string keys through AppPreferences,
 * in a store named "YC". Each value has a save method and a read method that use the same key.
 * Reads fall back to "" for strings and false for booleans, so an unset value looks the same as a
 * stored empty one. BaseApplication's location callback writes the coordinates, city and address
 * as text.
 */
package com.lc.qdsocialization;

import android.content.Context;

import com.fenrilio.helper.app.AppPreferences;

public class BasePreferences extends AppPreferences {

    /**
     * The key constants are instance fields, but their values are fixed, so every instance reads
     * and writes the same entries.
     */
    private String UID = "uid";
    private String USER_PASS = "user_pass";
    /**
     * MOBILE maps to the key "user_name", which differs from USER_NAME's "username", so saveMobile
     * and saveName never overwrite each other.
     */
    private String MOBILE = "user_name";

    private String IS_FIRST = "is_first";
    private String IS_GUIDE = "is_guide";

    private String USER_NAME = "username";
    private String STATUS = "status";

    private String LAT = "lat";
    private String LNG = "lng";
    private String CITY = "city";
    private String CITY_LOCAL = "city_local";
    private String CITY_ID = "city_id";
    private String TOKEN = "token";
    private String GIVE_STATUS = "give_status";
    private String GUIDE_STATUS = "guide_status";

    private String SENDER_ID = "sender_id";
    private String ADDRESS = "address";

    private String CURRENT_SCHOOL_NAME = "current_school_name";
    private String CURRENT_SCHOOL_SID = "current_school_sid";
    private String CURRENT_CITY_NAME = "current_city_name";
    private String CURRENT_CIT_CID = "current_cit_cid";

    public BasePreferences(Context context) {
        // "YC" names the backing store. The context argument is not passed on.
        super("YC");
    }


    public void saveUid(String uid) {
        this.putString(UID, uid);
    }


    public String readUid() {
        return this.getString(UID, "");
    }

    /**
     * Uses the literal key "isShow" rather than a field constant, and reads false until something
     * is saved.
     */
    public void setMyFragmentIsShow(boolean t){
        putBoolean("isShow", t);
    }

    public boolean readMyFragmentIsShow(){
        return getBoolean("isShow", false);
    }

    public void saveAddress(String address) {
        this.putString(ADDRESS, address);
    }


    public String readAddress() {
        return this.getString(ADDRESS, "");
    }

    /**
     * Latitude is kept as text. An unset value reads back as "", which numeric parsing would
     * reject.
     */
    public void saveLat(String lat) {
        this.putString(LAT, lat);
    }


    public String readLat() {
        return this.getString(LAT, "");
    }

    public void saveLng(String lng) {
        this.putString(LNG, lng);
    }


    public String readLng() {
        return this.getString(LNG, "");
    }

    public void saveGive_status(String give_status) {
        this.putString(GIVE_STATUS, give_status);
    }


    public String readGive_status() {
        return this.getString(GIVE_STATUS, "");
    }

    public void saveGuide_status(String guide_status) {
        this.putString(GUIDE_STATUS, guide_status);
    }


    public String readGuide_status() {
        return this.getString(GUIDE_STATUS, "");
    }

    public void saveToken(String token) {
        this.putString(TOKEN, token);
    }


    public String readToken() {
        return this.getString(TOKEN, "");
    }

    public void saveCityLocal(String city_local) {
        this.putString(CITY_LOCAL, city_local);
    }


    public String readCitylocal() {
        return this.getString(CITY_LOCAL, "");
    }

    public void saveCity(String city) {
        this.putString(CITY, city);
    }


    public String readCity() {
        return this.getString(CITY, "");
    }

    public void saveCityId(String city_id) {
        this.putString(CITY_ID, city_id);
    }


    public String readCityId() {
        return this.getString(CITY_ID, "");
    }

    public void saveStatus(String status) {
        this.putString(STATUS, status);
    }


    public String readStatus() {
        return this.getString(STATUS, "");
    }

    public void saveMobile(String mobile) {
        this.putString(MOBILE, mobile);
    }


    public String readMobile() {
        return this.getString(MOBILE, "");
    }

    public void savePass(String user_pass) {
        this.putString(USER_PASS, user_pass);
    }


    public String readPass() {
        return this.getString(USER_PASS, "");
    }

    public void saveName(String username) {
        this.putString(USER_NAME, username);
    }


    public String readName() {
        return this.getString(USER_NAME, "");
    }

    public void saveIsGuide(boolean isGuide) {
        this.putBoolean(IS_GUIDE, isGuide);
    }


    public boolean readIsGuide() {
        return this.getBoolean(IS_GUIDE, false);
    }

    /**
     * readIsFirst defaults to false, so a fresh install reads as not-first until saveIsFirst(true)
     * is called.
     */
    public void saveIsFirst(boolean isFirst) {
        this.putBoolean(IS_FIRST, isFirst);
    }


    public boolean readIsFirst() {
        return this.getBoolean(IS_FIRST, false);
    }

}
