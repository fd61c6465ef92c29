/*
 * Sets the activity_sub_conversation_list layout as its whole setup; it adds no listeners, data
 * loading or state of its own.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lc.qdsocialization.R;

/**
 * @Classname SubConversationListActivity
 */
public class SubConversationListActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_conversation_list);
    }
}
