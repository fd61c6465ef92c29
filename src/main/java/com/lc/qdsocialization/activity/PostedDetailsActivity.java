/*
 * Differs from the shared activity-details screen only by returning MODE_POSTED from mode();
 * everything else is inherited.
 */
package com.lc.qdsocialization.activity;

/**
 * 活动详情 of the user's own activity: edit, sign-in list, close or reopen the sign-up, cancel the
 * activity, group chat, enrolled people, map and share.
 */
public class PostedDetailsActivity extends ActivityListDetailsActivity {

    @Override
    protected int mode() {
        return MODE_POSTED;
    }
}
