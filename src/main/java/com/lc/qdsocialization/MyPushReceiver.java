/*
 * Handles JPush notification broadcasts in two ways. When a user taps a notification, the "type"
 * field of the extra JSON picks an activity to open, along with any id that activity needs. When a
 * notification arrives, the same field picks which app-wide broadcasts to send so that open
 * screens can refresh. Both paths parse the EXTRA_EXTRA string as a JSONObject. On a parse error
 * or a missing key, they stop at that point and print the stack trace.
 */
package com.lc.qdsocialization;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lc.qdsocialization.activity.ActivityListDetailsActivity;
import com.lc.qdsocialization.activity.AddFriendDetailsActivity;
import com.lc.qdsocialization.activity.EnrolAuditActivity;
import com.lc.qdsocialization.activity.NewFriendActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.activity.PrivateTalkingActivity;
import com.lc.qdsocialization.activity.SystemMessageActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MyPushReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {


        // Tap on a notification. Each type branch starts its own activity. Only one branch can
        // run, because every check reads the same "type" value. A type with no branch, such as
        // "5", opens nothing.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            Bundle bundle = intent.getExtras();

            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // A JSONException from a malformed extra, or from a missing key such as "uid" or
            // "dynamic_id", skips every later branch, so no screen opens.
            try {
                JSONObject object = new JSONObject(extra);
                //后台详情跳转第一层判断

                if (object.getString("type").equals("1")) {
                    Intent notificaintent = new Intent(context, SystemMessageActivity.class);
                    // A receiver's context is not an activity, so Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                    notificaintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(notificaintent);
                }
                if (object.getString("type").equals("2")) {
                    // Type 2 compares the payload's uid with the one read from
                    // BaseApplication.basePreferences. A match opens PostedDetailsActivity; any
                    // other uid opens ActivityListDetailsActivity. Both receive the same
                    // dynamic_id extra.
                    if (object.getString("uid").equals(BaseApplication.basePreferences.readUid())) {
                        Intent notificaintent = new Intent(context, PostedDetailsActivity.class);
                        notificaintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notificaintent.putExtra("dynamic_id", object.getString("dynamic_id"));
                        context.startActivity(notificaintent);
                    } else {
                        Intent notificaintent = new Intent(context, ActivityListDetailsActivity.class);
                        notificaintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notificaintent.putExtra("dynamic_id", object.getString("dynamic_id"));
                        context.startActivity(notificaintent);
                    }


                }
                if (object.getString("type").equals("3")) {
                    Intent notificaintent = new Intent(context, NewFriendActivity.class);
                    notificaintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(notificaintent);
                }
                if (object.getString("type").equals("4")) {
                    // For type 4, isStatus "1" opens the enrolment audit screen and "2" opens the
                    // post details with dynamic_id. Any other value opens nothing.
                    if (object.getString("isStatus").equals("1")) {
                        Intent notificaintent = new Intent(context, EnrolAuditActivity.class);
                        notificaintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(notificaintent);
                    } else if (object.getString("isStatus").equals("2")) {
                        Intent notificaintent = new Intent(context, PostedDetailsActivity.class);
                        notificaintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notificaintent.putExtra("dynamic_id", object.getString("dynamic_id"));
                        context.startActivity(notificaintent);
                    }

                }
                if (object.getString("type").equals("6")) {
                    Intent notificaintent = new Intent(context, AddFriendDetailsActivity.class);
                    notificaintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The payload's "uid" is passed under the extra key "id", not "uid".
                    notificaintent.putExtra("id", object.getString("uid"));
                    context.startActivity(notificaintent);
                }
            } catch (
                    JSONException e) {
                e.printStackTrace();
            }


        }

        // Arrival of a notification. No screen opens; only broadcasts are sent, each with an
        // action string that other components can register for. Each extra's value is the string
        // "1".
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

            try {
                // If the extra fails to parse, nothing is broadcast, not even the general
                // "message" signal.
                JSONObject object = new JSONObject(extra);


                // This is sent for every payload that parses, before "type" is read. It goes out
                // even when "type" is missing and the next getString throws.
                Intent intentmessage = new Intent();
                intentmessage.putExtra("message", "1");
                intentmessage.setAction("message");
                context.sendBroadcast(intentmessage);

                // Type "1" also matches the refresh branch below. It therefore produces two
                // broadcasts, "systemmessage" then "refresh".
                if (object.getString("type").equals("1")) {

                    Intent broadcast = new Intent();
                    broadcast.putExtra("systemmessage", "1");
                    broadcast.setAction("systemmessage");
                    context.sendBroadcast(broadcast);


                }
                // Types "1" and "2" both trigger "refresh", so a listener cannot tell from this
                // broadcast which kind arrived.
                if (object.getString("type").equals("1") || object.getString("type").equals("2")) {

                    Intent broadcast = new Intent();
                    broadcast.putExtra("refresh", "1");
                    broadcast.setAction("refresh");
                    context.sendBroadcast(broadcast);

                }
                //最新朋友列表 新朋友
                if (object.getString("type").equals("3") || object.getString("type").equals("6")) {

                    Intent broadcast = new Intent();
                    broadcast.putExtra("newfriend", "1");
                    broadcast.setAction("newfriend");
                    context.sendBroadcast(broadcast);

                }
                //好友列表
                if (object.getString("type").equals("5")) {

                    Intent broadcast = new Intent();
                    broadcast.putExtra("friendlist", "1");
                    broadcast.setAction("friendlist");
                    context.sendBroadcast(broadcast);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isPrivateTalkingActivityTop() {

        ActivityManager manager = (ActivityManager) BaseApplication.INSTANCE.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        String cmpNameTemp = runningTaskInfos.get(0).topActivity.getClassName();
        if (cmpNameTemp.equals(PrivateTalkingActivity.class.getName())) {
            return true;
        } else {
            return false;
        }
    }
}
