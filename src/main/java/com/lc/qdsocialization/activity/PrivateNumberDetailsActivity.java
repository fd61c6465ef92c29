/*
 * Shows another user's profile and lets the current user chat with, add or delete that person.
 * onCreate sends postIndex with the "uid" extra, and its success handler fills the views and the
 * album list and stores the result in info. It then sends postChat as type 0, which stores the
 * alias and registers the current user with RongIM. Taps on the send-message button send postChat
 * as type 1, which opens a private chat. The delete dialog sends postDeleteFriend, which removes
 * the RongIM conversation and then closes this screen.
 */
package com.lc.qdsocialization.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.PersonalAlbumAdapter;
import com.lc.qdsocialization.conn.PostChat;
import com.lc.qdsocialization.conn.PostDeleteFriend;
import com.lc.qdsocialization.conn.PostIndex;
import com.lc.qdsocialization.view.ShareDialog;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PrivateNumberDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView re_album;
    private PersonalAlbumAdapter adapter;
    /**
     * Album image URLs, and the same list instance held by the adapter, so changes show only after
     * notifyDataSetChanged. After a profile loads, index 0 is the avatar URL.
     */
    public List<String> list = new ArrayList<>();
    private RelativeLayout re_back, re_city, re_school, re_company, re_address, re_explain, re_private, re_reblum;
    private TextView tv_delete, tv_top, tv_city, tv_school, tv_company, tv_address, tv_explain, tv_bottom;
    private LinearLayout ll_more;
    private ImageView img_head;
    private ShareDialog dialog_delete;
    private View view_delete;
    private TextView tv_nickname, tv_sign, tv_chuxi, tv_sex, tv_activitynum, tv_city1, tv_school1, tv_company1, tv_address1,
            tv_explain1, tv_sendmessage;
    /**
     * Public static fields that onCreate sets to this instance and to true, so code outside the
     * class can reach the open screen.
     */
    public static PrivateNumberDetailsActivity privateNumberDetailsActivity = null;
    public static boolean isExit = false;
    /**
     * Null until postIndex succeeds; every click path that reads it checks for null first, except
     * delete, which uses the intent extra instead.
     */
    private PostIndex.Info info;
    /**
     * nickname starts as "" and takes the alias from the type 0 chat result; while it is still
     * empty, the type 1 handler falls back to the server nickname.
     */
    private String nickname = "", avatar, uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views, and init must run before the request
        // so the callbacks find their views assigned.
        setContentView(R.layout.activity_private_number_details);

        isExit = true;
        privateNumberDetailsActivity = this;
        init();
        // Opening the screen for the stored uid of the current user hides the send-message button.
        if (getIntent().getStringExtra("uid").equals(BaseApplication.basePreferences.readUid())) {
            tv_sendmessage.setVisibility(View.GONE);
        }
        // The profile id comes from the same "uid" extra; every later step depends on this request
        // succeeding.
        postIndex.id = getIntent().getStringExtra("uid");
        postIndex.execute(this);

    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_album = (RecyclerView) findViewById(R.id.re_album);
        // Four-column vertical grid, so eight images take two rows.
        re_album.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        // The adapter gets the list itself, not a copy, so rebuilding list in the profile callback
        // is enough to refresh the grid.
        adapter = new PersonalAlbumAdapter(this, list);
        re_album.setAdapter(adapter);

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's tag is read as an index into list and passed as the starting
                // page, together with the full list.
                int position = (Integer) v.getTag();
                // The cast to ArrayList holds because list is created as an ArrayList and is only
                // cleared and refilled, never replaced.
                PrivateNumberDetailsActivity.this.startVerifyActivity(PhotoActivity.class,
                        new Intent().putStringArrayListExtra("image", (ArrayList<String>) list).putExtra("page", position));
            }
        });
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);

        re_city = (RelativeLayout) findViewById(R.id.re_city);
        re_school = (RelativeLayout) findViewById(R.id.re_school);
        re_company = (RelativeLayout) findViewById(R.id.re_company);
        re_address = (RelativeLayout) findViewById(R.id.re_address);
        re_explain = (RelativeLayout) findViewById(R.id.re_explain);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        re_private = (RelativeLayout) findViewById(R.id.re_private);
        re_private.setOnClickListener(this);
        img_head = (ImageView) findViewById(R.id.img_head);
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // info is set only after postIndex succeeds, so a tap before the profile has
                // loaded (or after it failed) does nothing.
                if (info != null) {
                    PrivateNumberDetailsActivity.this.startVerifyActivity(PhotoPicActivity.class,
                            new Intent().putExtra("pic", "http://203.0.113.10/" + info.data.avatar));
                }
            }
        });

        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_chuxi = (TextView) findViewById(R.id.tv_chuxi);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_activitynum = (TextView) findViewById(R.id.tv_activitynum);
        tv_city1 = (TextView) findViewById(R.id.tv_city1);
        tv_school1 = (TextView) findViewById(R.id.tv_school1);
        tv_company1 = (TextView) findViewById(R.id.tv_company1);
        tv_address1 = (TextView) findViewById(R.id.tv_address1);
        tv_explain1 = (TextView) findViewById(R.id.tv_explain1);

        tv_sendmessage = (TextView) findViewById(R.id.tv_sendmessage);
        tv_sendmessage.setOnClickListener(this);

        re_reblum = (RelativeLayout) findViewById(R.id.re_reblum);

        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.ll_more:
                // Expanding is one way: this hides the "more" row and reveals the extra sections,
                // and nothing in this class hides them again.
                ll_more.setVisibility(View.GONE);
                re_city.setVisibility(View.VISIBLE);
                re_school.setVisibility(View.VISIBLE);
                re_company.setVisibility(View.VISIBLE);
                re_address.setVisibility(View.VISIBLE);
                re_explain.setVisibility(View.VISIBLE);
                tv_top.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.VISIBLE);
                tv_school.setVisibility(View.VISIBLE);
                tv_company.setVisibility(View.VISIBLE);
                tv_address.setVisibility(View.VISIBLE);
                tv_explain.setVisibility(View.VISIBLE);
                tv_bottom.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_delete:
                // The dialog is built once and reused. Its two buttons send clicks back to this
                // same onClick under the tv_delete_friend and tv_cancel ids.
                if (dialog_delete == null) {
                    dialog_delete = new ShareDialog(this);
                    view_delete = LayoutInflater.from(this).inflate(R.layout.dialog_deletefriend, null);
                    // The inflated dialog view goes through the screen-scaling helper before it
                    // becomes the dialog content.
                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_delete);
                    dialog_delete.setContentView(view_delete);
                    TextView tv_delete_friend = (TextView) view_delete.findViewById(R.id.tv_delete_friend);
                    TextView tv_cancel = (TextView) view_delete.findViewById(R.id.tv_cancel);
                    tv_delete_friend.setOnClickListener(this);
                    tv_cancel.setOnClickListener(this);
                    dialog_delete.show();
                } else {
                    dialog_delete.show();
                }
                break;
            case R.id.tv_cancel:
                // This case is reachable only from the dialog's cancel button, so dialog_delete
                // already exists when it runs.
                dialog_delete.dismiss();
                break;
            case R.id.re_private:
                // Like the other uses of info, this does nothing until the profile request has succeeded.
                if (info != null) {
                    startActivity(new Intent(this, PrivateSettingActivity.class).putExtra("id", info.data.user_id+""));
                }
                break;
            case R.id.tv_sendmessage:
                // The branch depends on the button text set when the profile loads, so these
                // strings must stay identical to the ones set there. Nothing happens before it loads.
                if (info == null) {
                    break;
                }
                // Example: with relation 2 the text is "发送消息" and the tap sends postChat with type
                // 1, user_id the viewed user and attention_id the current user. With relation 1 it
                // opens friend validation with the id and nickname.
                if (tv_sendmessage.getText().toString().equals("发送消息")) {
                    postChat.user_id = String.valueOf(info.data.user_id);
                    postChat.attention_id = BaseApplication.basePreferences.readUid();
                    postChat.execute(this, false, 1);
                } else if (tv_sendmessage.getText().toString().equals("添加到通讯录")) {
                    startVerifyActivity(FriendValidationActivity.class,
                            new Intent().putExtra("user_id", String.valueOf(info.data.user_id))
                                    .putExtra("nickname", info.data.nickname));
                }
                break;
            case R.id.tv_delete_friend:
                // The target comes from the intent extra, not from info, so deleting works even if
                // the profile never loaded. The dialog closes right after the request is sent.
                postDeleteFriend.attention_id = getIntent().getStringExtra("uid");
                postDeleteFriend.execute(this, false);
                dialog_delete.dismiss();
                break;
        }
    }

    /**
     * Handles the profile response by filling the views, rebuilding the album, caching the viewed
     * user in RongIM and then starting the type 0 chat request.
     */
    private PostIndex postIndex = new PostIndex(new AsyCallBack<PostIndex.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostIndex.Info info) throws Exception {
            PrivateNumberDetailsActivity.this.info = info;
            GlideLoader.getInstance().get("http://203.0.113.10/" + info.data.avatar, PrivateNumberDetailsActivity.this.img_head);
            tv_nickname.setText(info.data.nickname);
            // Each optional text field shows "未设置" when the server sends an empty string; a null
            // field would throw here.
            if (info.data.sign.equals("")) {
                tv_sign.setText("个性签名:  未设置");
            } else {
                tv_sign.setText("个性签名:  " + info.data.sign);
            }
            // Shows attendance as a percentage with two decimals, e.g. "0.5" as "出席率 : 50.00%".
            tv_chuxi.setText("出席率 : " + String.format("%.2f", Double.valueOf(info.data.attendance) * 100) + "%");
            // sex 1 gets the first label and "(公历)" after the birthday; any other value gets the
            // second label without it.
            if (info.data.sex == 1) {
                tv_sex.setText("男    " + info.data.age + "岁    " + info.data.birthday + "(公历)    " + info.data.constellation);
            } else {
                tv_sex.setText("女    " + info.data.age + "岁    " + info.data.birthday + "    " + info.data.constellation);
            }
            // Activity count is joined plus released, e.g. 3 joined and 2 released show "5个".
            tv_activitynum.setText((info.data.join_count + info.data.release_count) + "个");
            if (info.data.city.equals("")) {
                tv_city1.setText("未设置");
            } else {
                tv_city1.setText(info.data.city);
            }
            if (info.data.school.equals("")) {
                tv_school1.setText("未设置");
            } else {
                tv_school1.setText(info.data.school);
            }
            if (info.data.company.equals("")) {
                tv_company1.setText("未设置");
            } else {
                tv_company1.setText(info.data.company);
            }
            if (info.data.address.equals("")) {
                tv_address1.setText("未设置");
            } else {
                tv_address1.setText(info.data.address);
            }
            if (info.data.instructions.equals("")) {
                tv_explain1.setText("未设置");
            } else {
                tv_explain1.setText(info.data.instructions);
            }
            // relation 1 offers adding to contacts, 2 offers messaging and shows private settings,
            // and 3 hides both. Any other value leaves both views as the layout or an earlier load
            // set them.
            if (info.data.relation == 1) {
                tv_sendmessage.setText("添加到通讯录");
                re_private.setVisibility(View.GONE);
            } else if (info.data.relation == 2) {
                tv_sendmessage.setText("发送消息");
                re_private.setVisibility(View.VISIBLE);
            } else if (info.data.relation == 3) {
                tv_sendmessage.setVisibility(View.GONE);
                re_private.setVisibility(View.GONE);
            }
            // The list is rebuilt on every success, so a repeated load does not duplicate images;
            // the avatar URL goes first.
            list.clear();
            list.add("http://203.0.113.10/" + info.data.avatar);
            list.addAll(info.data.user_images);
            if (list.size() == 0) {
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(re_reblum, 0, 151);
            }
            adapter.notifyDataSetChanged();
            // Caches the viewed user's name and full avatar URL in RongIM under the intent uid, so
            // chat screens can show them.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(getIntent().getStringExtra("uid"), info.data.nickname, Uri.parse("http://203.0.113.10/" + info.data.avatar)));
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            // Type 0 sends the ids the other way round from the send-message tap: user_id is the
            // current user and attention_id the viewed user.
            postChat.user_id = BaseApplication.basePreferences.readUid();
            postChat.attention_id = String.valueOf(info.data.user_id);
            postChat.execute(PrivateNumberDetailsActivity.this, false,0);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {

        }
    });
    private PostChat postChat = new PostChat(new AsyCallBack<PostChat.Info>() {

        @Override
        public void onSuccess(String toast, int type, PostChat.Info info) throws Exception {
            // Type 0 comes from the request sent after the profile loads and stores the alias used
            // for chat. Type 1 comes from the send-message tap and opens the chat. Type 1 reads
            // nickname, which stays empty (so the server nickname is used) until a type 0 result.
            if (type==0) {
                // Type 0 keeps the alias, avatar and user id in fields and sets RongIM's current
                // user info from the same response.
                nickname = info.data.alias;
                avatar = info.data.avatar;
                uid = String.valueOf(info.data.user_id);
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(BaseApplication.basePreferences.readUid(), info.data.nickname, Uri.parse(avatar)));
                RongIM.getInstance().setMessageAttachedUserInfo(true);
            }
            if (type==1) {
                // An open private chat screen is closed before the new chat starts, which keeps
                // more than one chat screen from being stacked.
                if (PrivateTalkingActivity.isExit){
                    PrivateTalkingActivity.privateTalkingActivity.finish();
                }
                // The alias stored by type 0 wins over the server nickname for both the cache
                // entry and the chat title; an empty alias falls back.
                if (nickname.equals("")) {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(info.data.user_id), info.data.nickname, Uri.parse(info.data.avatar)));
                } else {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(info.data.user_id), nickname, Uri.parse(info.data.avatar)));
                }
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                if (nickname.equals("")) {
                    RongIM.getInstance().startPrivateChat(PrivateNumberDetailsActivity.this, String.valueOf(info.data.user_id), info.data.nickname);
                } else {
                    RongIM.getInstance().startPrivateChat(PrivateNumberDetailsActivity.this, String.valueOf(info.data.user_id), nickname);
                }
            }
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            // Only the "no longer friends" message is handled, and it shows a toast only when the
            // send-message button is visible and reads "发送消息". Every other failure is silent here.
            if (toast.equals("你们已不是好友关系")) {
                if (tv_sendmessage.getVisibility() == View.VISIBLE) {
                    if (tv_sendmessage.getText().toString().equals("发送消息")) {
                        UtilToast.show(toast);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    });

    private PostDeleteFriend postDeleteFriend = new PostDeleteFriend(new AsyCallBack() {

        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            //清除与被移除好友的聊天记录
            RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, getIntent().getStringExtra("uid"), new RongIMClient.ResultCallback<Boolean>() {
                // This screen and any open private chat close once the removal of the conversation
                // with the removed friend has ended, whether or not it succeeded.
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (PrivateTalkingActivity.privateTalkingActivity != null) {
                        PrivateTalkingActivity.privateTalkingActivity.finish();
                    }
                    finish();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Errors are sent into the success branch, so the screens close the same way
                    // whether or not the removal worked.
                    onSuccess(false);
                }
            });

        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Shows whatever message text the delete request reports at its end.
            UtilToast.show(toast);
        }
    });

    /**
     * Returns true only if the class resolves to a component that is the base activity of one of
     * the first ten running tasks. It logs the component and each task's base activity while
     * scanning.
     */
    private boolean isActivityRunning(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        Log.e("--cmpName--", cmpName + "");
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                Log.e("--baseActivity--", taskInfo.baseActivity + "");
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

}
