/*
 * Shows a two-row notice centre fed by one PostMessages request, which runs again on resume and
 * whenever any of three broadcasts arrives. The callback folds each list into a four-slot string
 * row with pick and then renders it with show. Rows start from placeholders, so an empty list
 * shows the placeholder title, a blank time and no dot.
 */
package com.lc.qdsocialization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostMessages;
import com.fenrilio.helper.http.AsyCallBack;

/**
 * Notice centre: one row for system messages and one for activity messages, each with its latest
 * title and time and a red dot while it holds unread messages (read_status 2). Reloads on resume
 * and on the "systemmessage", "refresh" and "message" broadcasts.
 */
public class MessageNotificationActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back, re_system, re_activity;
    private ImageView img_red_system, img_red_activity;
    private TextView tv_system_title, tv_system_time, tv_activity_title, tv_activity_time;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private RefreshReceiver refreshReceiver;

    private PostMessages postMessages = new PostMessages(new AsyCallBack<PostMessages.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostMessages.Info info) throws Exception {
            // The two lists share a shape but not a type, so each is reduced to title, time and
            // unread flag here.
            String[] system = {"暂无系统消息", "", "", null};
            for (PostMessages.System item : info.systems) {
                pick(system, item.title, item.create_time, item.read_status);
            }
            String[] activity = {"暂无活动消息", "", "", null};
            for (PostMessages.Activity item : info.activities) {
                pick(activity, item.title, item.create_time, item.read_status);
            }
            // Both rows are rebuilt from scratch on every response, so a dot clears once nothing
            // is unread.
            show(system, tv_system_title, tv_system_time, img_red_system);
            show(activity, tv_activity_title, tv_activity_time, img_red_activity);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notification);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_system = (RelativeLayout) findViewById(R.id.re_system);
        re_activity = (RelativeLayout) findViewById(R.id.re_activity);
        re_back.setOnClickListener(this);
        re_system.setOnClickListener(this);
        re_activity.setOnClickListener(this);
        img_red_system = (ImageView) findViewById(R.id.img_red_system);
        img_red_activity = (ImageView) findViewById(R.id.img_red_activity);
        tv_system_title = (TextView) findViewById(R.id.tv_system_title);
        tv_system_time = (TextView) findViewById(R.id.tv_system_time);
        tv_activity_title = (TextView) findViewById(R.id.tv_activity_title);
        tv_activity_time = (TextView) findViewById(R.id.tv_activity_time);

        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("systemmessage");
        intentFilter.addAction("refresh");
        intentFilter.addAction("message");
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        // Opening a message list marks it read, so coming back refreshes the dots.
        postMessages.execute(this, false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // This assumes onCreate registered the receiver, which it always does before any destroy.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_system:
                startVerifyActivity(SystemMessageActivity.class);
                break;
            case R.id.re_activity:
                startVerifyActivity(ActivityMessageActivity.class);
                break;
        }
    }

    /**
     * Keeps the newest title and time in row[0..1] (create_time is "yyyy-MM-dd HH:mm:ss", so
     * text order is time order), sets row[2] when any message is unread and row[3] once a message
     * was seen.
     */
    private static void pick(String[] row, String title, String time, int readStatus) {
        String t = time == null ? "" : time;
        // The first message is always taken because the seen flag is still null; later ones
        // replace it only when strictly newer. For example, with times 09:00:00 and 10:00:00 on
        // the same day, the 10:00:00 title wins in either order. A null time becomes "" and loses
        // to any later non-empty time.
        if (row[3] == null || t.compareTo(row[1]) > 0) {
            row[0] = title;
            row[1] = t;
            row[3] = "1";
        }
        // One unread message is enough to light the dot, and nothing in pick ever clears the flag.
        if (readStatus == 2) {
            row[2] = "1";
        }
    }

    private static void show(String[] row, TextView title, TextView time, ImageView red) {
        title.setText(row[0]);
        time.setText(row[1]);
        // Row[2] starts as "", never null, so the comparison is always defined.
        red.setVisibility(row[2].equals("1") ? View.VISIBLE : View.GONE);
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's contents are ignored; each broadcast simply triggers a full reload.
            postMessages.execute(MessageNotificationActivity.this, false);
        }
    }
}
