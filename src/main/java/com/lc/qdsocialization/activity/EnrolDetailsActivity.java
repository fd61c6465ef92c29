/*
 * Reuses the activity details screen and picks its sign-up variant by returning MODE_ENROL from
 * mode().
 */
package com.lc.qdsocialization.activity;

/**
 * 活动详情 of an activity the user signed up for: cancel the sign-up, check in on site, the group chat
 * (hidden when opened from the group, extra type "0"), map and enrolled people.
 */
public class EnrolDetailsActivity extends ActivityListDetailsActivity {

    @Override
    protected int mode() {
        return MODE_ENROL;
    }
}
