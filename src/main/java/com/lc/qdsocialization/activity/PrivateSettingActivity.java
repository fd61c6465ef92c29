/*
 * Shows the per-contact settings screen for a private chat, where the contact's id arrives as the
 * "id" intent extra and goes into every request sent from here. onCreate fires two queries, and
 * their callbacks set the mute, share and blacklist flags and their switch icons. Each later tap
 * on a switch reads its flag to choose what to send, and the success callback updates the flag and
 * the icon. The mute callback also sets the IM client's notification status for this conversation.
 * Deleting the friend removes the local conversation and closes related screens, and each
 * request's onEnd shows the server's toast.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostAddBlacklist;
import com.lc.qdsocialization.conn.PostBlacks;
import com.lc.qdsocialization.conn.PostCancelBlacklist;
import com.lc.qdsocialization.conn.PostDeleteFriend;
import com.lc.qdsocialization.conn.PostGetNotDisturbs;
import com.lc.qdsocialization.conn.PostNotDisturbs;
import com.lc.qdsocialization.conn.PostShareStatus;
import com.lc.qdsocialization.view.ShareDialog;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Each server request is a field built once with its callback and reused, so a tap only sets that
 * request's parameters and calls execute again.
 */
public class PrivateSettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back, re_remark, re_nodisturbing, re_addblacklist, re_report,re_share;
    private ImageView img_nodisturbing, img_addblacklist, img_share;
    private TextView tv_delete;
    private ShareDialog dialog_delete;
    private View view_delete;
    /**
     * The three flags mirror the server state of each switch, and every tap reads them to decide
     * which request to send. They start false until the queries in onCreate answer. An off switch
     * shows fabhd_gb_03 and an on switch shows dk_03.
     */
    private boolean isnodisturbing = false;
    private boolean isblack = false;
    private boolean isshare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_setting_activity);
        init();
        // Both queries run without waiting for each other, and their callbacks write different
        // flags, so the order in which they answer does not matter.
        postGetNotDisturbs.requestId = getIntent().getStringExtra("id");
        postGetNotDisturbs.execute(this, false);
        postBlacks.attention_id = getIntent().getStringExtra("id");
        postBlacks.execute(this, false);
    }

    /**
     * The two switch icons are only looked up here, since taps go to their rows. This must run
     * before the queries in onCreate, whose callbacks set these icons.
     */
    private void init() {
        re_back = findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_remark = findViewById(R.id.re_remark);
        re_remark.setOnClickListener(this);
        img_nodisturbing = findViewById(R.id.img_nodisturbing);
        re_nodisturbing = findViewById(R.id.re_nodisturbing);
        re_nodisturbing.setOnClickListener(this);
        re_addblacklist = findViewById(R.id.re_addblacklist);
        re_addblacklist.setOnClickListener(this);
        img_addblacklist = findViewById(R.id.img_addblacklist);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        re_report = findViewById(R.id.re_report);
        re_report.setOnClickListener(this);
        re_share = findViewById(R.id.re_share);
        re_share.setOnClickListener(this);
        img_share = findViewById(R.id.img_share);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_report:
                intent = new Intent();
                intent.putExtra("id",getIntent().getStringExtra("id"));
                startVerifyActivity(IllegalToReportActivity.class, intent);
                break;
            case R.id.tv_delete:
                // The dialog is inflated, scaled and wired only once and then reused. tv_cancel
                // and tv_delete_friend can only be clicked after this has run, so dialog_delete is
                // non-null in their cases.
                if (dialog_delete == null) {
                    dialog_delete = new ShareDialog(this);
                    view_delete = LayoutInflater.from(this).inflate(R.layout.dialog_deletefriend, null);
                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_delete);
                    dialog_delete.setContentView(view_delete);
                    TextView tv_delete_friend = view_delete.findViewById(R.id.tv_delete_friend);
                    TextView tv_cancel = view_delete.findViewById(R.id.tv_cancel);
                    tv_delete_friend.setOnClickListener(this);
                    tv_cancel.setOnClickListener(this);
                    dialog_delete.show();
                } else {
                    dialog_delete.show();
                }
                break;
            case R.id.tv_cancel:
                dialog_delete.dismiss();
                break;
            case R.id.re_share:
                // When isshare is true the request sends share_status "1", and when it is false it
                // sends "2". The query callback reads 1 as off, so each tap asks for the opposite
                // of the current state.
                if (isshare) {
                    postShareStatus.requestId = getIntent().getStringExtra("id");
                    postShareStatus.share_status = "1";
                    postShareStatus.execute(this, false);
                } else {
                    postShareStatus.requestId = getIntent().getStringExtra("id");
                    postShareStatus.share_status = "2";
                    postShareStatus.execute(this, false);
                }
                break;
            case R.id.re_remark:
                intent = new Intent();
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startVerifyActivity(SetRemarkActivity.class, intent);
                break;
            case R.id.re_nodisturbing:
                // This sends the opposite of the current mute state: a muted contact gets isMuted
                // "0" and an unmuted one gets "1".
                if (isnodisturbing) {
                    postNotDisturbs.requestId = getIntent().getStringExtra("id");
                    postNotDisturbs.isMuted = "0";
                    postNotDisturbs.execute(this, false);
                } else {
                    postNotDisturbs.requestId = getIntent().getStringExtra("id");
                    postNotDisturbs.isMuted = "1";
                    postNotDisturbs.execute(this, false);
                }
                break;
            case R.id.re_addblacklist:
                // A blacklisted contact goes to the cancel request with blacklist "1", and any
                // other contact goes to the add request with "2". This matches the query callback,
                // where 1 means not blacklisted.
                if (isblack) {
                    postCancelBlacklist.attention_id = getIntent().getStringExtra("id");
                    postCancelBlacklist.blacklist = "1";
                    postCancelBlacklist.execute(this, false);
                } else {
                    postAddBlacklist.attention_id = getIntent().getStringExtra("id");
                    postAddBlacklist.blacklist = "2";
                    postAddBlacklist.execute(this, false);
                }
                break;
            case R.id.tv_delete_friend:
                // The dialog closes at once while the request runs; what follows happens in
                // postDeleteFriend's callback.
                postDeleteFriend.attention_id = getIntent().getStringExtra("id");
                postDeleteFriend.execute(this, false);
                dialog_delete.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 获取私聊设置解析
     */
    private PostGetNotDisturbs postGetNotDisturbs = new PostGetNotDisturbs(new AsyCallBack<PostGetNotDisturbs.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostGetNotDisturbs.Info info) throws Exception {
            // An isMuted of 0 means notifications are on, and any other value means muted. A
            // share_status of 1 means sharing is off, and any other value means on. For example,
            // isMuted 1 with share_status 2 sets both flags true and shows dk_03 on both switches.
            if (info.data.isMuted == 0) {
                isnodisturbing = false;
                img_nodisturbing.setImageResource(R.mipmap.fabhd_gb_03);
            } else {
                isnodisturbing = true;
                img_nodisturbing.setImageResource(R.mipmap.dk_03);
            }
            if (info.data.share_status == 1) {
                isshare = false;
                img_share.setImageResource(R.mipmap.fabhd_gb_03);
            } else {
                isshare = true;
                img_share.setImageResource(R.mipmap.dk_03);
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // This runs when the request ends and shows whatever toast text the server returned.
            UtilToast.show(toast);
        }
    });

    /**
     * 免打扰设置/取消解析
     */
    private PostNotDisturbs postNotDisturbs = new PostNotDisturbs(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // The flag takes the value the request sent rather than one read from the response, so a
            // failed request leaves the flag and the icon unchanged. The IM client's notification
            // status for this private conversation is then set to match.
            if (postNotDisturbs.isMuted.equals("0")) {
                isnodisturbing = false;
                img_nodisturbing.setImageResource(R.mipmap.fabhd_gb_03);
                // NOTIFY goes with isMuted "0". The IM call is asynchronous and its error branch
                // does nothing, so the icon reflects only the server's answer.
                RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, getIntent().getStringExtra("id"), Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        Log.e("--main--","免打扰设置成功");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            } else {
                isnodisturbing = true;
                img_nodisturbing.setImageResource(R.mipmap.dk_03);
                // Any other isMuted value, here "1", sets DO_NOT_DISTURB for the conversation.
                RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, getIntent().getStringExtra("id"), Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    /**
     * 判断是否加入黑名单解析
     */
    private PostBlacks postBlacks = new PostBlacks(new AsyCallBack<PostBlacks.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostBlacks.Info info) throws Exception {
            // A blacklist value of 1 means not blacklisted, and any other value, such as 2, counts
            // as blacklisted.
            if (info.data.blacklist == 1) {
                isblack = false;
                img_addblacklist.setImageResource(R.mipmap.fabhd_gb_03);
            } else {
                isblack = true;
                img_addblacklist.setImageResource(R.mipmap.dk_03);
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    /**
     * 加入黑名单解析
     */
    private PostAddBlacklist postAddBlacklist = new PostAddBlacklist(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // The flag is set directly rather than read from the response, so the next tap sends
            // the cancel request.
            isblack = true;
            img_addblacklist.setImageResource(R.mipmap.dk_03);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    /**
     * 取消加入黑名单解析
     */
    private PostCancelBlacklist postCancelBlacklist = new PostCancelBlacklist(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // After a cancel succeeds the flag goes false, so the next tap sends the add request
            // again.
            isblack = false;
            img_addblacklist.setImageResource(R.mipmap.fabhd_gb_03);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    /**
     * 解除关系解析
     */
    private PostDeleteFriend postDeleteFriend = new PostDeleteFriend(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // The friendship is removed on the server first. The local conversation is removed
            // after that, and whether or not that succeeds the chat, profile and add-friend screens
            // are closed through their static references (each skipped when null), then this one.
            RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, getIntent().getStringExtra("id"), new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (PrivateTalkingActivity.privateTalkingActivity != null) {
                        PrivateTalkingActivity.privateTalkingActivity.finish();
                    }
                    if (PrivateNumberDetailsActivity.privateNumberDetailsActivity != null) {
                        PrivateNumberDetailsActivity.privateNumberDetailsActivity.finish();
                    }
                    if (AddFriendDetailsActivity.addFriendDetailsActivity != null) {
                        AddFriendDetailsActivity.addFriendDetailsActivity.finish();
                    }
                    finish();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // The error is routed through onSuccess so that the closing steps live in one
                    // place.
                    onSuccess(false);
                }
            });
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    /**
     * 分享开关解析
     */
    private PostShareStatus postShareStatus = new PostShareStatus(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // This flips isshare instead of reading the response. Because the request sent the
            // opposite of isshare, the flip lands on the state that was just requested.
            if (isshare) {
                isshare = false;
                img_share.setImageResource(R.mipmap.fabhd_gb_03);
            } else {
                isshare = true;
                img_share.setImageResource(R.mipmap.dk_03);
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

}
