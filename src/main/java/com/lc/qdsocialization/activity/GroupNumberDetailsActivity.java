/*
 * Shows one member's profile and lets the viewer add, message, report or delete them. Each
 * onResume reloads the profile with PostIndex using the "id" intent extra; its callback fills the
 * views, stores info, rebuilds the album list and then runs PostChat with type 0 to cache the
 * alias, avatar and uid. The relation value picks which buttons show, and the add-friend button
 * later branches on its own label. Type 1 PostChat opens a private chat in RongIM,
 * PostReportAbsent files a complaint, and PostDeleteFriend, started from a lazily built dialog,
 * removes the conversation and closes this screen.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lc.qdsocialization.conn.PostReportAbsent;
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

public class GroupNumberDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;
    private RecyclerView re_album;     //相册
    private LinearLayout ll_more;    //更多信息
    private RelativeLayout re_city;  //所在城市
    private RelativeLayout re_school;
    private RelativeLayout re_company;
    private RelativeLayout re_address;
    private RelativeLayout re_explain;
    private TextView tv_top;
    private TextView tv_city;
    private TextView tv_school;
    private TextView tv_company;
    private TextView tv_address;
    private TextView tv_explain;
    private TextView tv_bottom;
    private ImageView img_head;
    private TextView tv_nickname;
    private TextView tv_sign;     //个性签名
    private TextView tv_chuxi;    //出席率
    private TextView tv_sex;      //性别
    private TextView tv_activitynum;
    private TextView tv_city1;
    private TextView tv_school1;
    private TextView tv_company1;
    private TextView tv_address1;
    private TextView tv_note;
    private RelativeLayout re_reblum;
    private TextView tv_addfriend;     //加好友
    private TextView tv_complaints;    //投诉
    private TextView tv_delete;
    private RelativeLayout re_private;  //私聊设置

    private PersonalAlbumAdapter adapter;
    /**
     * Same instance the album adapter holds and the one passed to PhotoActivity; after a load its
     * first entry is the avatar, followed by the user images.
     */
    private List<String> list = new ArrayList<String>();

    /**
     * Last loaded profile; null until the first PostIndex response, which is why the click
     * handlers check it.
     */
    private PostIndex.Info info;

    private ShareDialog dialog_delete;
    private View view_delete;
    /**
     * Starts as "" so the type 1 chat branch can compare it before any type 0 response has
     * arrived.
     */
    private String nickname = "";
    private String avatar;
    private String uid;

    /**
     * Fills the views, then requests chat info with type 0. That request caches the alias, avatar
     * and uid used when a chat is opened.
     */
    private PostIndex postIndex = new PostIndex(new AsyCallBack<PostIndex.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostIndex.Info info) throws Exception {
            // Stored first so the avatar, add-friend and complaint clicks can read it.
            GroupNumberDetailsActivity.this.info = info;
            GlideLoader.getInstance().get("http://203.0.113.10/" + info.data.avatar, img_head);
            tv_nickname.setText(info.data.nickname);
            // An empty signature shows the "not set" placeholder instead of a blank value; the
            // same pattern is used for city, school, company, address and notes below.
            if (info.data.sign.equals("")) {
                tv_sign.setText("个性签名:  未设置");
            } else {
                tv_sign.setText("个性签名:  " + info.data.sign);
            }
            // Scales the attendance string to a percentage with two decimals. For example, "0.5"
            // is shown as "50.00%" and "1" as "100.00%".
            tv_chuxi.setText("出席率 : " + String.format("%.2f", Double.valueOf(info.data.attendance) * 100) + "%");

            // Sex 1 gets the male label and any other value the female label; the rest of the line
            // is identical.
            if (info.data.sex == 1) {
                tv_sex.setText("男 " + "   " + info.data.age + "岁    " + info.data.birthday + "(公历)    " + info.data.constellation);
            } else {
                tv_sex.setText("女 " + "   " + info.data.age + "岁    " + info.data.birthday + "(公历)    " + info.data.constellation);
            }
            // If both counts are numeric they are summed before the unit is appended, since Java
            // evaluates left to right: 3 and 4 give "7个".
            tv_activitynum.setText(info.data.join_count + info.data.release_count + "个");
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
                tv_note.setText("未设置");
            } else {
                tv_note.setText(info.data.instructions);
            }

            // Relation 1 offers "add to contacts" plus complaint, 2 offers "send message" plus
            // private settings, and 3 hides all three; any other value leaves the visibility from
            // the layout or the previous load.
            if (info.data.relation == 1) {
                tv_addfriend.setText("添加到通讯录");
                re_private.setVisibility(View.GONE);
                tv_addfriend.setVisibility(View.VISIBLE);
                tv_complaints.setVisibility(View.VISIBLE);
            } else if (info.data.relation == 2) {
                tv_addfriend.setText("发送消息");
                re_private.setVisibility(View.VISIBLE);
                tv_addfriend.setVisibility(View.VISIBLE);
                tv_complaints.setVisibility(View.GONE);
            } else if (info.data.relation == 3) {
                tv_addfriend.setVisibility(View.GONE);
                tv_complaints.setVisibility(View.GONE);
                re_private.setVisibility(View.GONE);
            }

            // Rebuilt from scratch on each response, since onResume reloads the profile every time
            // and would otherwise add duplicate images.
            list.clear();
            list.add("http://203.0.113.10/" + info.data.avatar);
            for (int i = 0; i < info.data.user_images.size(); i++) {
                list.add(info.data.user_images.get(i));
            }
            if (list.size() == 0) {
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(re_reblum, 0, 151);
            }
            adapter.notifyDataSetChanged();
            // Here the viewer is user_id and the member is attention_id; the type 1 request in
            // onClick swaps the two.
            postChat.user_id = BaseApplication.basePreferences.readUid();
            postChat.attention_id = String.valueOf(info.data.user_id);
            postChat.execute(GroupNumberDetailsActivity.this, false, 0);

        }

        @Override
        public void onEnd(String toast, int type) throws Exception {

        }
    });

    private PostReportAbsent postReportAbsent = new PostReportAbsent(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {

        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    private PostChat postChat = new PostChat(new AsyCallBack<PostChat.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostChat.Info info) throws Exception {

            // Type 0 only caches data. Type 1 opens the chat and reads the nickname cached by a
            // type 0 response; before one arrives it is empty and the server nickname is used.
            if (type == 0) {
                nickname = info.data.alias;
                avatar = info.data.avatar;
                uid = String.valueOf(info.data.user_id);
                // Registers the viewer with RongIM under the stored uid, using the nickname and
                // avatar from this response.
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(BaseApplication.basePreferences.readUid(), info.data.nickname, Uri.parse(avatar)));
                RongIM.getInstance().setMessageAttachedUserInfo(true);
            }
            if (type == 1) {
                // The cached alias, if any, replaces the server nickname both in RongIM's user
                // cache and as the chat title.
                if (nickname.equals("")) {
                    RongIM.getInstance().refreshUserInfoCache(
                            new UserInfo(String.valueOf(info.data.user_id), info.data.nickname, Uri.parse(info.data.avatar)));
                } else {
                    RongIM.getInstance().refreshUserInfoCache(
                            new UserInfo(String.valueOf(info.data.user_id), nickname, Uri.parse(info.data.avatar)));
                }

                RongIM.getInstance().setMessageAttachedUserInfo(true);
                if (nickname.equals("")) {
                    RongIM.getInstance().startPrivateChat(GroupNumberDetailsActivity.this, String.valueOf(info.data.user_id), info.data.nickname);
                } else {
                    RongIM.getInstance().startPrivateChat(GroupNumberDetailsActivity.this, String.valueOf(info.data.user_id), nickname);
                }
            }

        }

        @Override
        public void onFail(String toast, int type) throws Exception {

            // Only this exact server message, and only while the button reads "send message",
            // produces a toast; every other failure stays silent.
            if (toast.equals("你们已不是好友关系") && tv_addfriend.getText().toString().equals("发送消息")) {
                UtilToast.show(toast);
            }
        }
    });

    private PostDeleteFriend postDeleteFriend = new PostDeleteFriend(new AsyCallBack() {

        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // The conversation is removed under the "id" extra. Once the removal has ended, with
            // or without success, the open chat screen and this screen are closed.
            RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, getIntent().getStringExtra("id")
                    , new RongIMClient.ResultCallback<Boolean>() {

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            // Static reference to an open chat screen; it is null when none is
                            // open, and is closed first so the user does not return to a chat with
                            // the removed friend.
                            if (PrivateTalkingActivity.privateTalkingActivity
                                    != null) {
                                PrivateTalkingActivity.privateTalkingActivity
                                        .finish();
                            }
                            finish();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // Routes the error into the success path with false, so a failed
                            // removal still closes both screens.
                            onSuccess(false);
                        }
                    });
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_number_details);
        init();
    }

    /**
     * Loading in onResume instead of onCreate refreshes relation and buttons after returning from
     * FriendValidationActivity or PrivateSettingActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        postIndex.id = getIntent().getStringExtra("id");
        postIndex.execute(this);
    }

    private void init() {

        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_album = (RecyclerView) findViewById(R.id.re_album);
        // Four-column grid for the album thumbnails.
        re_album.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        re_album.setAdapter(adapter = new PersonalAlbumAdapter(this, list));
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expects the clicked item view to carry its Integer position as tag; that index
                // becomes the starting page. The cast to ArrayList works because list is created
                // as one.
                int position = ((Integer) v.getTag()).intValue();

                startVerifyActivity(PhotoActivity.class, new Intent().putStringArrayListExtra("image", (ArrayList<String>) list).putExtra("page", position));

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
        img_head = (ImageView) findViewById(R.id.img_head);
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses info from the most recently loaded profile; does nothing before one has loaded.
                if (info != null) {
                    startVerifyActivity(PhotoPicActivity.class, new Intent().putExtra("pic", "http://203.0.113.10/" + info.data.avatar));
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
        tv_note = (TextView) findViewById(R.id.tv_note);
        re_reblum = (RelativeLayout) findViewById(R.id.re_reblum);

        tv_addfriend = (TextView) findViewById(R.id.tv_addfriend);
        tv_complaints = (TextView) findViewById(R.id.tv_complaints);
        tv_addfriend.setOnClickListener(this);
        tv_complaints.setOnClickListener(this);

        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);

        re_private = (RelativeLayout) findViewById(R.id.re_private);
        re_private.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            // One-way reveal of the extra profile rows; nothing in this class hides them again.
            case R.id.ll_more:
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
            case R.id.tv_addfriend:   //添加好友
                // Branches on the button label, so these strings must match the labels set in the
                // profile callback exactly. Nothing happens before the profile has loaded.
                if (info == null) {
                    break;
                }
                if (tv_addfriend.getText().toString().equals("发送消息")) {
                    postChat.user_id = String.valueOf(info.data.user_id);
                    postChat.attention_id = BaseApplication.basePreferences.readUid();
                    postChat.execute(this, false, 1);
                } else if (tv_addfriend.getText().toString().equals("添加到通讯录")) {
                    startVerifyActivity(FriendValidationActivity.class, new Intent().putExtra("user_id", String.valueOf(info.data.user_id))
                            .putExtra("nickname", info.data.nickname));
                }
                break;
            case R.id.tv_delete:
                // The dialog is built on the first tap and reused; its two buttons send clicks
                // back to this method as tv_delete_friend and tv_cancel.
                if (dialog_delete == null) {
                    dialog_delete = new ShareDialog(GroupNumberDetailsActivity.this);
                    view_delete = LayoutInflater.from(this).inflate(R.layout.dialog_deletefriend, null);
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
                // dialog_delete is already set here, since tv_cancel exists only inside the dialog
                // built above.
                dialog_delete.dismiss();
                break;
            case R.id.re_private:
                // Forwards the same "id" extra that identifies this member.
                startActivity(new Intent(this, PrivateSettingActivity.class).putExtra("id", getIntent().getStringExtra("id")));
                break;
            case R.id.tv_complaints:  //投诉
                // The reported user id comes from the loaded profile, so nothing is sent before it.
                if (info != null) {
                    // The empty-string prefix turns the numeric user id into the String field;
                    // dynamic_id comes from the caller's intent.
                    postReportAbsent.ab_id = "" + info.data.user_id;
                    postReportAbsent.dynamic_id = getIntent().getStringExtra("dynamic_id");
                    postReportAbsent.execute(this);
                }
                break;
            case R.id.tv_delete_friend:
                // The dialog is dismissed at once without waiting for the response; the screen
                // closes later in the delete callback.
                postDeleteFriend.attention_id = getIntent().getStringExtra("id");
                postDeleteFriend.execute(this, false);
                dialog_delete.dismiss();
                break;
        }
    }
}
