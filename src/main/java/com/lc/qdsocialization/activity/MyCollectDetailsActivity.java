/*
 * Selects the collect mode of the shared activity-details screen; every other behaviour is
 * inherited unchanged.
 */
package com.lc.qdsocialization.activity;

/**
 * 活动详情 of a collected activity (MyCollectAdapter); same actions as ActivityListDetailsActivity,
 * uncollect included.
 */
public class MyCollectDetailsActivity extends ActivityListDetailsActivity {

    @Override
    protected int mode() {
        return MODE_COLLECT;
    }
}
