/*
 * Shows the settings screen for one group chat, named by the "id" extra, where the user can toggle
 * do-not-disturb and message retention, rename the group, open notices, members and sign-up
 * details, or leave or dissolve the group. onCreate fetches both switch states once through
 * PostGetnotDisturb. onResume reloads the group info through PostSelects each time the screen
 * returns; that reply decides whether the current user owns the group, and so which exit action,
 * rows and rename access are offered. The flags isnodisturb and istime mirror the switch images,
 * and onClick reads them to choose the value to send; the request callbacks then flip them. The
 * text of tv_out also serves as the owner or member mode that the confirm dialog reads later.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.GroupSettingAdapter;
import com.lc.qdsocialization.conn.PostDissolution;
import com.lc.qdsocialization.conn.PostGetnotDisturb;
import com.lc.qdsocialization.conn.PostLeave;
import com.lc.qdsocialization.conn.PostNotDisturb;
import com.lc.qdsocialization.conn.PostRetain;
import com.lc.qdsocialization.conn.PostSelects;
import com.lc.qdsocialization.view.ShareDialog;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back, re_groupnumber, re_details;
    private TextView tv_out, tv_groupname, tv_num;
    private ImageView img_time, img_nodisturb;
    private String ownerId;
    /**
     * True while do-not-disturb is on; it must match the img_nodisturb image, because a tap on
     * re_nodisturb always sends the opposite of this value.
     */
    private boolean isnodisturb;//开启
    /**
     * True while message retention is on; a tap on re_time sends the opposite of this value, and
     * the PostRetain callback flips it.
     */
    private boolean istime;//开启
    private RecyclerView recyclerview;
    private GroupSettingAdapter adapter;
    /**
     * Backing list handed to GroupSettingAdapter at creation; it is changed in place, never
     * reassigned, so the adapter keeps seeing it. It holds at most the first 8 members.
     */
    private List<PostSelects.Datas> list = new ArrayList<>();
    private View view_delete;
    /**
     * Created on the first tap of tv_out and reused after that; its message text is set only when
     * it is created.
     */
    private ShareDialog dialog_delete;
    private RelativeLayout re_nodisturb, re_notice, re_time;
    private RelativeLayout rl_group;//修改群名
    /**
     * Copy of the "id" extra, used for the member reload and passed to the rename screen.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both switches start as off until the PostGetnotDisturb reply sets their real state.
        isnodisturb = false;
        istime = false;
        this.setContentView(R.layout.activity_group_setting);
        init();
        tv_groupname.setText(getIntent().getStringExtra("title"));
        groupId = getIntent().getStringExtra("id");
        postGetnotDisturb.group_id = getIntent().getStringExtra("id");
        postGetnotDisturb.execute(this);
        // Registers a CallBack whose OnRefreshGroupName replaces the title text.
        setAppCallBack(new CallBack());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so the member grid and owner status reflect changes made on
        // screens opened from here; type 0 tells the callback to clear the old list first.
        postSelects.group_id = groupId;
        postSelects.execute(this, 0);
    }

    /**
     * Latest PostSelects reply, read by the member click, re_notice and re_details handlers; those
     * handlers depend on at least one reply having arrived.
     */
    private PostSelects.Info info;
    private PostSelects postSelects = new PostSelects(new AsyCallBack<PostSelects.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostSelects.Info info) throws Exception {
            GroupSettingActivity.this.info = info;

            // onResume always passes type 0, so each reload replaces the members rather than
            // adding duplicates.
            if (type == 0) {
                list.clear();
            }
            // ownerId holds the owner's id (qunzhu), not the current user's. It is what
            // ChangeGroupNameActivity receives as "userId".
            ownerId = info.data.qunzhu + "";
            // The stored uid is compared with qunzhu as a string. The owner gets the dissolve
            // label, the retention row and a clickable group name; any other member gets the leave
            // label and neither of the others.
            if (BaseApplication.basePreferences.readUid().equals(info.data.qunzhu + "")) {
                tv_out.setText("解散该群");
                re_time.setVisibility(View.VISIBLE);
                rl_group.setClickable(true);
            } else {
                rl_group.setClickable(false);
                tv_out.setText("删除并退出群");
                re_time.setVisibility(View.GONE);

            }
            // The header shows the full member count even though the grid shows at most 8.
            tv_num.setText("全部群成员(" + info.data.datas.size() + ")");

            // Example: with 12 members the header reads (12) and subList(0, 8) puts the first 8 in
            // the grid; with 5 members all 5 are added.
            if (info.data.datas.size() > 8) {
                list.addAll(info.data.datas.subList(0, 8));
            } else {
                list.addAll(info.data.datas);
            }

            adapter.notifyDataSetChanged();
        }
    });
    private PostGetnotDisturb postGetnotDisturb = new PostGetnotDisturb(new AsyCallBack<PostGetnotDisturb.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostGetnotDisturb.Info info) throws Exception {
            // An ope of 0 means off and any other value means on; the image and the flag are set
            // together so they stay in step.
            if (info.data.ope == 0) {
                img_nodisturb.setImageResource(R.mipmap.fabhd_gb_03);
                isnodisturb = false;
            } else {
                img_nodisturb.setImageResource(R.mipmap.dk_03);
                isnodisturb = true;
            }
            // A retain of 0 means off and any other value means on.
            if (info.data.retain.retain == 0) {
                img_time.setImageResource(R.mipmap.fabhd_gb_03);
                istime = false;
            } else {
                img_time.setImageResource(R.mipmap.dk_03);
                istime = true;
            }
        }
    });

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        rl_group = (RelativeLayout) findViewById(R.id.rl_group);
        re_back.setOnClickListener(this);
        rl_group.setOnClickListener(this);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        // Four columns, so the 8 members shown at most fill two rows.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter = new GroupSettingAdapter(this, list));
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter tags each item view with its index in list, which picks the member
                // whose user_id is passed on.
                int position = (int) v.getTag();
                // 跳转个人详情
                startVerifyActivity(GroupNumberDetailsActivity.class, new Intent()
                        .putExtra("id", list.get(position).user_id + "")
                        .putExtra("dynamic_id", info.data.dynamic_id + ""));
            }
        });
        re_groupnumber = (RelativeLayout) findViewById(R.id.re_groupnumber);
        re_groupnumber.setOnClickListener(this);
        re_details = (RelativeLayout) findViewById(R.id.re_details);
        re_details.setOnClickListener(this);
        tv_groupname = findViewById(R.id.tv_groupname);
        tv_num = findViewById(R.id.tv_num);
        re_nodisturb = (RelativeLayout) findViewById(R.id.re_nodisturb);
        re_nodisturb.setOnClickListener(this);
        img_nodisturb = (ImageView) findViewById(R.id.img_nodisturb);
        re_time = findViewById(R.id.re_time);
        re_time.setOnClickListener(this);
        img_time = (ImageView) findViewById(R.id.img_time);
        tv_out = (TextView) findViewById(R.id.tv_out);
        tv_out.setOnClickListener(this);
        re_notice = findViewById(R.id.re_notice);
        re_notice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles the rows on this screen and also the two dialog buttons, because the dialog
        // registers this activity as their listener.
        switch (v.getId()) {
            // 返回
            case R.id.re_back:
                this.finish();
                break;
            case R.id.tv_cancel:
                dialog_delete.dismiss();

                break;
            case R.id.tv_out:
                // The dialog label is copied from tv_out only on this first build; later taps show
                // the same dialog again.
                if (dialog_delete == null) {
                    dialog_delete = new ShareDialog(this);
                    view_delete = LayoutInflater.from(this).inflate(R.layout.dialog_deletefriend, null);
                    // The inflated layout goes through the screen-scaling helper before it becomes
                    // the dialog content.
                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_delete);
                    dialog_delete.setContentView(view_delete);
                    TextView tv_delete_friend = view_delete.findViewById(R.id.tv_delete_friend);
                    TextView tv_cancel = view_delete.findViewById(R.id.tv_cancel);
                    if (tv_out.getText().toString().equals("删除并退出群")) {
                        tv_delete_friend.setText("删除并退出群");

                    } else if (tv_out.getText().toString().equals("解散该群")) {
                        tv_delete_friend.setText("解散该群");
                    }
                    tv_delete_friend.setOnClickListener(this);
                    tv_cancel.setOnClickListener(this);
                    dialog_delete.show();
                } else {
                    dialog_delete.show();
                }

                break;
            // Reached only for the owner, because the PostSelects callback turns off clickability
            // of rl_group for other members.
            case R.id.rl_group:
                startActivity(new Intent(this, ChangeGroupNameActivity.class)
                        .putExtra("groupName",tv_groupname.getText().toString())
                        .putExtra("groupId",groupId)
                        .putExtra("userId",ownerId));
                break;
            case R.id.re_notice:
                // NoticeSettingsActivity receives type "0" for the owner and "1" for any other
                // member, together with the group id.
                if (BaseApplication.basePreferences.readUid().equals(info.data.qunzhu + "")) {
                    startVerifyActivity(NoticeSettingsActivity.class, new Intent().putExtra("type", "0")
                            .putExtra("id", getIntent().getStringExtra("id")));
                } else {
                    startVerifyActivity(NoticeSettingsActivity.class, new Intent().putExtra("type", "1")
                            .putExtra("id", getIntent().getStringExtra("id")));

                }
                break;
            case R.id.re_groupnumber:
                startVerifyActivity(GroupAllNumberActivity.class, new Intent().putExtra("id", getIntent().getStringExtra("id")));
                break;
            case R.id.re_details:
                // 查看报名详情
                startVerifyActivity(EnrolDetailsActivity.class, new Intent()
                        .putExtra("dynamic_id", info.data.dynamic_id + "").putExtra("type", "0"));
                break;
            // The request sends the opposite of the current state, and execute's type (0 to turn
            // off, 1 to turn on) tells the callback which way to update; isnodisturb changes only
            // after the server reports success.
            case R.id.re_nodisturb:
                //群免打扰
                if (isnodisturb) {
                    postNotDisturb.group_id = getIntent().getStringExtra("id");
                    postNotDisturb.ope = "0";
                    postNotDisturb.execute(this, 0);
                } else {
                    postNotDisturb.group_id = getIntent().getStringExtra("id");
                    postNotDisturb.ope = "1";
                    postNotDisturb.execute(this, 1);
                }
                break;
            // Sends retain "0" when retention is on and "1" when it is off; no type is passed
            // here, because the callback simply flips istime.
            case R.id.re_time:
                //群消息保留时间
                if (istime) {
                    postRetain.group_id = getIntent().getStringExtra("id");
                    postRetain.retain = "0";
                    postRetain.execute(this);
                } else {
                    postRetain.group_id = getIntent().getStringExtra("id");
                    postRetain.retain = "1";
                    postRetain.execute(this);
                }
                break;
            // Picks leave or dissolve from the tv_out label, which the owner check in the
            // PostSelects callback set.
            case R.id.tv_delete_friend:
                if (tv_out.getText().toString().equals("删除并退出群")) {
                    postLeave.group_id = getIntent().getStringExtra("id");
                    postLeave.message_id = "21";
                    postLeave.execute(this);
                } else if (tv_out.getText().toString().equals("解散该群")) {
                    postDissolution.group_id = getIntent().getStringExtra("id");
                    postDissolution.message_id = "23";
                    postDissolution.execute(this);
                }

                // The dialog closes at once; the screen itself closes only after the request
                // succeeds and the local conversation has been removed.
                dialog_delete.dismiss();
                break;
        }
    }

    /**
     * On success this updates the flag and image, then sets the group's notification status in the
     * RongIM client to NOTIFY or DO_NOT_DISTURB, so the client follows the server setting. The
     * result callbacks ignore the outcome.
     */
    private PostNotDisturb postNotDisturb = new PostNotDisturb(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object data) throws Exception {
            if (type == 0) {
                isnodisturb = false;
                img_nodisturb.setImageResource(R.mipmap.fabhd_gb_03);
                RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP,
                        getIntent().getStringExtra("id"), Conversation.ConversationNotificationStatus.NOTIFY,
                        new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
            } else if (type == 1) {
                isnodisturb = true;
                img_nodisturb.setImageResource(R.mipmap.dk_03);
                RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP,
                        getIntent().getStringExtra("id"), Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                        new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
            }

        }


        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Shows the toast text passed to onEnd.
            UtilToast.show(toast);
        }
    });
    private PostDissolution postDissolution = new PostDissolution(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object data) throws Exception {
            // After the server dissolves the group, the local conversation is removed. Once that
            // removal has ended, with or without success, both the open chat screen (through its
            // static reference) and this screen close.
            RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP,
                    getIntent().getStringExtra("id"), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            PrivateTalkingActivity.privateTalkingActivity.finish();
                            finish();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            onSuccess(false);
                        }
                    });
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Shows the toast text passed to onEnd.
            UtilToast.show(toast);
        }
    });
    private PostLeave postLeave = new PostLeave(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object data) throws Exception {
            // Same sequence as dissolving: remove the local conversation, then close the chat
            // screen and this one.
            RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP,
                    getIntent().getStringExtra("id"), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            PrivateTalkingActivity.privateTalkingActivity.finish();
                            finish();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            onSuccess(false);
                        }
                    });
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Shows the toast text passed to onEnd.
            UtilToast.show(toast);
        }
    });
    /**
     * onSuccess flips istime from its current value, matching the opposite value that onClick
     * sent; istime has to stay unchanged between the request and the reply for the image to end up
     * right.
     */
    private PostRetain postRetain = new PostRetain(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object data) throws Exception {

            if (istime) {
                istime = false;
                img_time.setImageResource(R.mipmap.fabhd_gb_03);
            } else {
                istime = true;
                img_time.setImageResource(R.mipmap.dk_03);
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    /**
     * Registered in onCreate through setAppCallBack; OnRefreshGroupName puts the given name in the
     * title view.
     */
    public class CallBack implements AppCallBack {
        public void OnRefreshGroupName(String name){
            tv_groupname.setText(name);
        }
    }
}
