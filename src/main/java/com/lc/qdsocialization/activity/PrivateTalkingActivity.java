/*
 * Hosts an IM conversation screen whose title bar and extras depend on the launch URI. The URI's
 * last path segment chooses private or group mode, and its targetId and title query parameters
 * identify the peer and label the bar. In private mode onResume fetches the contact's alias and
 * the relationship, and the settings row is shown only to friends. In group mode it fetches the
 * group announcement for a yellow or green notice banner. A broadcast receiver refetches the
 * relationship when the friend list changes, and a static callback lets another screen push a new
 * group name into the bar, the IM conversation and the group cache.
 */
package com.lc.qdsocialization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostChat;
import com.lc.qdsocialization.conn.PostGetAnnouncement;
import com.lc.qdsocialization.conn.PostRelationIndex;
import com.fenrilio.helper.bound.BoundViewHelper;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

public class PrivateTalkingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout re_back, re_group, re_notice,re_voice;
    private TextView tv_notice, tv_nickname;
    private ImageView img_delete, img_group, img_private;
    /**
     * This flag says whether the notice banner should show. re_voice turns it on, the close icon
     * turns it off, and each announcement response applies it.
     */
    private boolean isnotice = true;
    /**
     * This static reference lets other screens reach the current instance; the private settings
     * screen finishes it after a friend is deleted. It holds whichever instance ran onCreate last.
     */
    public static PrivateTalkingActivity privateTalkingActivity = null;
    public static boolean isExit = false;
    /**
     * isFriend is static, so it keeps its value across instances until the next relationship
     * answer arrives. It decides whether the settings screen can be opened.
     */
    public static boolean isFriend = false;
    private RefreshReceiver refreshReceiver;
    private IntentFilter intentFilter;
    public static OnRefreshGroupName onRefreshGroupName = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_talking);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) BoundViewHelper.boundView(this, getWindow().getDecorView()));
        privateTalkingActivity = this;
        isExit = true;
        init();
        // The title query parameter is shown first, and in private mode the alias may replace it
        // once the chat request returns.
        tv_nickname.setText(getIntent().getData().getQueryParameter("title"));
        // Private mode hides the notice banner and the voice row. A segment other than private or
        // group leaves the layout defaults untouched.
        if (getIntent().getData().getLastPathSegment().equals("private")) {
            img_group.setVisibility(View.GONE);
            img_private.setVisibility(View.VISIBLE);
            re_notice.setVisibility(View.GONE);
            re_voice.setVisibility(View.GONE);
        } else if (getIntent().getData().getLastPathSegment().equals("group")) {
            img_group.setVisibility(View.VISIBLE);
            img_private.setVisibility(View.GONE);
            re_voice.setVisibility(View.VISIBLE);
        }
        // The callback is replaced on each onCreate. It renames the title bar, the stored
        // conversation title and the cached group info, all for the same targetId.
        onRefreshGroupName = new OnRefreshGroupName() {
            @Override
            public void onRefresh(String groupName) {
                tv_nickname.setText(groupName);
                RongIMClient.getInstance().updateConversationInfo(Conversation.ConversationType.GROUP, getIntent().getData().getQueryParameter("targetId"), groupName, null, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Log.e("dr","修改成功了吗?");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                // The conversation and the refreshed cache entry carry the new name and no portrait.
                Group group=new Group(getIntent().getData().getQueryParameter("targetId"),groupName,null);
                RongIM.getInstance().refreshGroupInfoCache(group);
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getData().getLastPathSegment().equals("private")) {
            // The chat request needs both the signed-in user's id, read from preferences, and the
            // peer's id.
            postChat.user_id = BaseApplication.basePreferences.readUid();
            postChat.attention_id = getIntent().getData().getQueryParameter("targetId");
            postChat.execute(this, false);
            postRelationIndex.attention_id = getIntent().getData().getQueryParameter("targetId");
            postRelationIndex.execute(this, false);
        } else {
            postGetAnnouncement.group_id = getIntent().getData().getQueryParameter("targetId");
            postGetAnnouncement.execute(this, false);
        }
    }

    private void init() {
        re_back = findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_group = findViewById(R.id.re_group);
        re_voice = findViewById(R.id.re_voice);
        re_group.setOnClickListener(this);
        re_voice.setOnClickListener(this);
        img_delete = findViewById(R.id.img_delete);
        img_delete.setOnClickListener(this);
        re_notice = findViewById(R.id.re_notice);
        img_group = findViewById(R.id.img_group);
        img_private = findViewById(R.id.img_private);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_notice = findViewById(R.id.tv_notice);
        // The receiver and the filter are created only if they are absent, then registered here;
        // onDestroy unregisters this same receiver.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
        }
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
        }
        // Only the "friendlist" action is registered, so every broadcast the receiver gets carries
        // that action.
        intentFilter.addAction("friendlist");
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_group:
                // In private mode the settings screen opens only for friends, and the row itself
                // is also hidden for non-friends.
                if (getIntent().getData().getLastPathSegment().equals("private")) {
                    if (isFriend) {
                        startActivity(new Intent(this, PrivateSettingActivity.class).putExtra("id", getIntent().getData().getQueryParameter("targetId")));
                    }
                } else if (getIntent().getData().getLastPathSegment().equals("group")) {
                    // Group settings get the id and the title from the launch URI, not from the
                    // text currently in the bar.
                    startActivity(new Intent(this, GroupSettingActivity.class).putExtra("id", getIntent().getData().getQueryParameter("targetId")).putExtra("title", getIntent().getData().getQueryParameter("title")));
                }
                break;
            case R.id.re_voice:
                isnotice = true;
                re_notice.setVisibility(View.VISIBLE);
                break;
            case R.id.img_delete:
                isnotice = false;
                re_notice.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 私聊解析
     */

    private PostChat postChat = new PostChat(new AsyCallBack<PostChat.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostChat.Info info) throws Exception {
            // An empty alias falls back to the title from the launch URI.
            if (info.data.alias.equals("")) {
                tv_nickname.setText(getIntent().getData().getQueryParameter("title"));
            } else {
                tv_nickname.setText(info.data.alias);
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {

        }
    });

    /**
     * 判断关系的解析
     */
    private PostRelationIndex postRelationIndex = new PostRelationIndex(new AsyCallBack<PostRelationIndex.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostRelationIndex.Info info) throws Exception {
            // A guanxi of 1 means friend and 2 means not a friend. Any other value leaves isFriend
            // and the row as they were.
            if (info.data.guanxi == 1) {
                isFriend = true;
                re_group.setVisibility(View.VISIBLE);
            } else if (info.data.guanxi == 2) {
                isFriend = false;
                re_group.setVisibility(View.GONE);

            }
        }
    });

    /**
     * 获取群公告解析
     */
    private PostGetAnnouncement postGetAnnouncement = new PostGetAnnouncement(new AsyCallBack<PostGetAnnouncement.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostGetAnnouncement.Info info) throws Exception {
            // The banner follows isnotice, so a banner closed with the delete icon stays hidden on
            // later resumes until re_voice is tapped.
            if (isnotice) {
                re_notice.setVisibility(View.VISIBLE);
            } else {
                re_notice.setVisibility(View.GONE);
            }
            // A non-empty announcement is shown on yellow. Otherwise retain picks the text: 0
            // shows the default notice on yellow, and any other value shows the kept-group notice
            // on green.
            if (!info.data.announcement.equals("")) {
                tv_notice.setText(info.data.announcement);
                re_notice.setBackgroundColor(Color.parseColor("#FECF4A"));
            } else {
                if (info.data.retain == 0) {
                    tv_notice.setText("系统默认活动群会在活动结束48小时后自动解散, 群成员请及时添加好友, 群主可以在群设置中勾选保留该群。线下活动有风险，请注意安全。");
                    re_notice.setBackgroundColor(Color.parseColor("#FECF4A"));
                } else {
                    tv_notice.setText("该活动群已被设置为活动结束48小时后保留为永久群");
                    re_notice.setBackgroundColor(Color.parseColor("#9EDC5B"));
                }
            }
        }
    });

    @Override
    protected void onDestroy() {
        // This unregisters the receiver that init registered.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an extra named "friendlist" with the value "1" triggers a refetch of the
            // relationship for the current targetId.
            if (intent.getExtras().getString("friendlist").equals("1")) {
                postRelationIndex.attention_id = getIntent().getData().getQueryParameter("targetId");
                postRelationIndex.execute(PrivateTalkingActivity.this, false);
            }
        }
    }

    /**
     * This interface is implemented in onCreate and reached through the static onRefreshGroupName
     * field.
     */
    public interface OnRefreshGroupName {
        public void onRefresh(String groupName);
    }
}
