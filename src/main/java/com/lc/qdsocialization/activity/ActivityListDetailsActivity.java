/*
 * Shows one activity loaded through PostDetails and offers the actions that fit the viewer.
 * onCreate fixes the mode from mode() and reads dynamic_id; every onResume runs postDetails, whose
 * success stores data and calls showData to rebuild the texts, the detail rows and which buttons
 * appear. Action requests share the reload callback, so each success fetches the details again and
 * showData redraws from the server's new flags. data stays null until the first load, and until
 * then onClick ignores everything but back. The share dialog is built once and routes its buttons
 * into the same onClick.
 */
package com.lc.qdsocialization.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.ActivityAdapter;
import com.lc.qdsocialization.conn.PostCancelActivity;
import com.lc.qdsocialization.conn.PostCloseActivity;
import com.lc.qdsocialization.conn.PostDetails;
import com.lc.qdsocialization.conn.PostDynamicCancelSign;
import com.lc.qdsocialization.conn.PostDynamicCollection;
import com.lc.qdsocialization.conn.PostDynamicSign;
import com.lc.qdsocialization.conn.PostJoin;
import com.lc.qdsocialization.conn.PostSignActivity;
import com.lc.qdsocialization.conn.PostUnCollection;
import com.lc.qdsocialization.view.ShareDialog;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情 of someone else's activity (extra "dynamic_id"): enrol or cancel, collect, join the
 * activity group, report, organiser, map, enrolled people and share. The other detail screens
 * (collected, enrolled, my own) are this screen in another mode; an own activity opened here is
 * shown in the organiser's mode too.
 * Flags read from Dynamic/details: baoming is 0 without a sign-up, else its review state (1 pending,
 * 2 approved, 3 rejected); shoucang and qiandao are 0 for no; status 0 not started, 1 ongoing,
 * 2 ended, 4 cancelled; enroll 1 means sign-up closed.
 */
public class ActivityListDetailsActivity extends BaseActivity implements View.OnClickListener {

    protected static final int MODE_LIST = 0;
    protected static final int MODE_COLLECT = 1;
    protected static final int MODE_ENROL = 2;
    protected static final int MODE_POSTED = 3;

    /**
     * Starts as mode() and becomes MODE_POSTED once showData finds the viewer is the organiser;
     * nothing sets it back.
     */
    private int mode;
    private ImageView img_cover, img_head;
    private TextView tv_name, tv_status, tv_time, tv_address, tv_num, tv_sign_num, tv_nickname, tv_user_info, tv_content;
    private TextView tv_report, tv_collect, tv_group, tv_check, tv_enrol, tv_edit, tv_close, tv_cancel_activity;
    private View re_sign;
    private RecyclerView recyclerview;
    /**
     * The adapter holds this same list, so showData refills it in place instead of replacing it.
     */
    private List<PostDetails.Flag> list = new ArrayList<>();
    private ActivityAdapter adapter;
    private ShareDialog shareDialog;
    private String dynamic_id;
    /**
     * Null until the first successful load; isOwn, isFull, isOver and showData all read it and run
     * only after that.
     */
    private PostDetails.Data data;

    /**
     * One instance serves every load; onResume sets its dynamic_id, and onResume always runs
     * before any click, so reloads from reload find it already set.
     */
    private PostDetails postDetails = new PostDetails(new AsyCallBack<PostDetails.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostDetails.Info info) throws Exception {
            data = info.data;
            showData();
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            UtilToast.show("活动加载失败");
        }
    });

    /**
     * Every action answers with the server's message and, when it worked, reloads the details.
     */
    private AsyCallBack reload = new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // Refreshes quietly, without the progress dialog.
            postDetails.execute(ActivityListDetailsActivity.this, false);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    };
    private PostDynamicSign postDynamicSign = new PostDynamicSign(reload);
    private PostDynamicCancelSign postDynamicCancelSign = new PostDynamicCancelSign(reload);
    private PostDynamicCollection postDynamicCollection = new PostDynamicCollection(reload);
    private PostUnCollection postUnCollection = new PostUnCollection(reload);
    private PostSignActivity postSignActivity = new PostSignActivity(reload);
    private PostCancelActivity postCancelActivity = new PostCancelActivity(reload);
    private PostCloseActivity postCloseActivity = new PostCloseActivity(reload);
    /**
     * Joining succeeds silently and opens the group; only a failure shows the server's message.
     */
    private PostJoin postJoin = new PostJoin(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            openGroup();
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    /**
     * The screen's mode; the other detail screens override it.
     */
    protected int mode() {
        return MODE_LIST;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_details);
        // mode() is read only once, here.
        mode = mode();
        dynamic_id = getIntent().getStringExtra("dynamic_id");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, e.g. after editing or reporting; only the first load shows the
        // progress dialog.
        postDetails.dynamic_id = dynamic_id;
        postDetails.execute(this, data == null);
    }

    private void init() {
        // Every action view gets the same listener even if showData later hides it; hidden views
        // receive no taps.
        int[] clicks = {R.id.re_back, R.id.re_share, R.id.re_location, R.id.re_people, R.id.re_sign, R.id.ll_user,
                R.id.tv_report, R.id.tv_collect, R.id.tv_group, R.id.tv_check, R.id.tv_enrol, R.id.tv_edit, R.id.tv_close, R.id.tv_cancel_activity};
        for (int id : clicks) {
            findViewById(id).setOnClickListener(this);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(mode == MODE_POSTED ? "我的活动" : "活动详情");
        img_cover = findViewById(R.id.img_cover);
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        tv_status = findViewById(R.id.tv_status);
        tv_time = findViewById(R.id.tv_time);
        tv_address = findViewById(R.id.tv_address);
        tv_num = findViewById(R.id.tv_num);
        tv_sign_num = findViewById(R.id.tv_sign_num);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_user_info = findViewById(R.id.tv_user_info);
        tv_content = findViewById(R.id.tv_content);
        tv_report = findViewById(R.id.tv_report);
        tv_collect = findViewById(R.id.tv_collect);
        tv_group = findViewById(R.id.tv_group);
        tv_check = findViewById(R.id.tv_check);
        tv_enrol = findViewById(R.id.tv_enrol);
        tv_edit = findViewById(R.id.tv_edit);
        tv_close = findViewById(R.id.tv_close);
        tv_cancel_activity = findViewById(R.id.tv_cancel_activity);
        re_sign = findViewById(R.id.re_sign);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, the rows scroll with the page around them instead of on their
        // own.
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setAdapter(adapter = new ActivityAdapter(this, list));
    }

    private boolean isOwn() {
        // Compared as strings: a stored uid "15" matches user_id 15.
        return BaseApplication.basePreferences.readUid().equals(String.valueOf(data.user_id));
    }

    private boolean isAnonymous() {
        // Anonymous when posted as anonymous ("2") or the organiser is invisible, but never to the
        // organiser, who always sees their own profile.
        return ("2".equals(data.anonymous) || data.userInfo.invisible == 1) && !isOwn();
    }

    private boolean isOver() {
        // Ended or cancelled; a closed sign-up (enroll 1) doesn't count as over.
        return data.status == 2 || data.status == 4;
    }

    private void showData() {
        // Done before the buttons below, which all depend on mode.
        if (isOwn()) {
            mode = MODE_POSTED;
        }
        GlideLoader.getInstance().get(data.cover, img_cover);
        tv_name.setText(data.title);
        String status = data.status == 0 ? "未开始" : data.status == 1 ? "进行中" : data.status == 2 ? "已结束" : data.status == 4 ? "已取消" : "";
        // Example: status 1, enroll 1, isstatus 1 and baoming 2 give "进行中  已关闭报名  报名需审核
        // 我的报名：已通过"; an unknown status starts from "".
        if (data.enroll == 1 && !isOver()) {
            status += "  已关闭报名";
        }
        if (data.isstatus == 1) {
            status += "  报名需审核";
        }
        // The range check keeps baoming - 1 inside the three labels; 0 or any other value adds
        // nothing.
        if (data.baoming >= 1 && data.baoming <= 3) {
            status += "  我的报名：" + new String[]{"待审核", "已通过", "未通过"}[data.baoming - 1];
        }
        tv_status.setText(status);
        tv_time.setText("时间：" + data.start_time + " 至 " + data.end_time);
        tv_address.setText("地点：" + data.address);
        // Example: numbers 8 and enrollment 10 give "已报名 8 人（限10人）"; enrollment 0 means no limit.
        tv_num.setText("已报名 " + data.numbers + " 人" + (data.enrollment > 0 ? "（限" + data.enrollment + "人）" : "（不限人数）"));
        tv_sign_num.setText("已签到 " + data.sign_activity + " 人");
        if (isAnonymous()) {
            img_head.setImageResource(R.mipmap.mrtx);
            tv_nickname.setText("匿名用户");
            tv_user_info.setText("");
        } else {
            GlideLoader.getInstance().get(data.userInfo.avatar, img_head);
            tv_nickname.setText(data.userInfo.nickname);
            // Example: sex 1 and age 25 give "男  25岁"; an unknown sex or age 0 leaves that part
            // out.
            tv_user_info.setText((data.userInfo.sex == 2 ? "女" : data.userInfo.sex == 1 ? "男" : "") + (data.userInfo.age > 0 ? "  " + data.userInfo.age + "岁" : ""));
        }
        // The text summary is only needed when there are no detail rows, which carry the same text.
        tv_content.setText(data.content);
        tv_content.setVisibility(data.content == null || data.content.length() == 0 || data.flags.size() > 0 ? View.GONE : View.VISIBLE);
        list.clear();
        list.addAll(data.flags);
        adapter.notifyDataSetChanged();

        boolean posted = mode == MODE_POSTED;
        // signed covers pending, approved and rejected sign-ups, while approved is only 2.
        boolean signed = data.baoming != 0;
        boolean approved = data.baoming == 2;
        re_sign.setVisibility(posted ? View.VISIBLE : View.GONE);
        tv_report.setVisibility(posted ? View.GONE : View.VISIBLE);
        tv_collect.setVisibility(posted ? View.GONE : View.VISIBLE);
        tv_collect.setText(data.shoucang != 0 ? "取消收藏" : "收藏");
        // Opened from the group's settings ("type" "0") the group is already open behind.
        tv_group.setVisibility(data.group_id > 0 && (posted || approved) && !"0".equals(getIntent().getStringExtra("type")) ? View.VISIBLE : View.GONE);
        // Check-in needs the enrolled-screen mode, an approved sign-up and an activity that isn't
        // over.
        tv_check.setVisibility(mode == MODE_ENROL && approved && !isOver() ? View.VISIBLE : View.GONE);
        tv_check.setText(data.qiandao != 0 ? "已签到" : "签到");
        tv_enrol.setVisibility(posted ? View.GONE : View.VISIBLE);
        // Checked in this order, so the first match wins: with baoming 1 and enroll 1 the button
        // reads "取消报名", not "已关闭报名".
        tv_enrol.setText(data.status == 4 ? "活动已取消" : data.status == 2 ? "活动已结束" : data.baoming == 3 ? "报名未通过" : signed ? "取消报名"
                : data.enroll == 1 ? "已关闭报名" : isFull() ? "名额已满" : "立即报名");
        // Edit, close and cancel are organiser actions and disappear once the activity is over.
        tv_edit.setVisibility(posted && !isOver() ? View.VISIBLE : View.GONE);
        tv_close.setVisibility(posted && !isOver() ? View.VISIBLE : View.GONE);
        tv_close.setText(data.enroll == 1 ? "开启报名" : "关闭报名");
        tv_cancel_activity.setVisibility(posted && !isOver() ? View.VISIBLE : View.GONE);
    }

    private boolean isFull() {
        // enrollment 0 is never full; 10 signed up out of 10 is full.
        return data.enrollment > 0 && data.numbers >= data.enrollment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.re_back) {
            finish();
            return;
        }
        // Before the first load only back works, since every other case reads data.
        if (data == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.re_share:
                showShare();
                break;
            case R.id.re_location:
                // A NaN coordinate is taken as no location, and no map opens.
                if (Double.isNaN(data.latitude) || Double.isNaN(data.longitude)) {
                    UtilToast.show("暂无活动位置");
                } else {
                    startVerifyActivity(ActivityLocationActivity.class, new Intent().putExtra("lat", String.valueOf(data.latitude))
                            .putExtra("lng", String.valueOf(data.longitude)).putExtra("address", data.address));
                }
                break;
            case R.id.re_people:
                startVerifyActivity(RegisteredPeopleActivity.class, new Intent().putExtra("dynamic_id", dynamic_id).putExtra("anonymous", data.anonymous));
                break;
            case R.id.re_sign:
                startVerifyActivity(ActivitySignActivity.class, new Intent().putExtra("dynamic_id", dynamic_id));
                break;
            case R.id.ll_user:
                if (isOwn()) {
                    startVerifyActivity(PersonalActivity.class);
                } else if (!isAnonymous()) {
                    startVerifyActivity(AddFriendDetailsActivity.class, new Intent().putExtra("id", String.valueOf(data.user_id)));
                }
                break;
            case R.id.tv_report:
                startVerifyActivity(ReportActivityActivity.class, new Intent().putExtra("title", data.title).putExtra("dynamic_id", dynamic_id));
                break;
            case R.id.tv_collect:
                // Toggles on the flag from the last load; the reload after success updates both
                // the flag and the label.
                if (data.shoucang != 0) {
                    postUnCollection.dynamic_id = dynamic_id;
                    postUnCollection.execute(this);
                } else {
                    postDynamicCollection.dynamic_id = dynamic_id;
                    postDynamicCollection.execute(this);
                }
                break;
            case R.id.tv_group:
                // The organiser opens the group directly; anyone else joins first, and postJoin's
                // success opens it.
                if (mode == MODE_POSTED) {
                    openGroup();
                } else {
                    postJoin.group_id = String.valueOf(data.group_id);
                    postJoin.execute(this);
                }
                break;
            case R.id.tv_check:
                // Once checked in, the tap does nothing.
                if (data.qiandao == 0) {
                    postSignActivity.dynamic_id = dynamic_id;
                    postSignActivity.execute(this);
                }
                break;
            case R.id.tv_enrol:
                // Over or rejected: the button only shows a state, so the tap does nothing.
                if (isOver() || data.baoming == 3) {
                    break;
                }
                // Any non-zero baoming, pending or approved here, is cancelled only after
                // confirming; the request runs from the dialog's OK button.
                if (data.baoming != 0) {
                    confirm("确定取消报名吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            postDynamicCancelSign.dynamic_id = dynamic_id;
                            postDynamicCancelSign.execute(ActivityListDetailsActivity.this);
                        }
                    });
                } else if (data.enroll == 1) {
                    // Same order of checks as the label in showData, so the toast matches what the
                    // button says.
                    UtilToast.show("活动已关闭报名");
                } else if (isFull()) {
                    UtilToast.show("报名人数已满");
                } else {
                    postDynamicSign.dynamic_id = dynamic_id;
                    postDynamicSign.execute(this);
                }
                break;
            case R.id.tv_edit:
                startVerifyActivity(EditActivityOneActivity.class, new Intent().putExtra("dynamic_id", dynamic_id));
                break;
            case R.id.tv_close:
                // "1" closes the sign-up, "0" opens it again.
                postCloseActivity.dynamic_id = dynamic_id;
                postCloseActivity.enroll = data.enroll == 1 ? "0" : "1";
                postCloseActivity.execute(this);
                break;
            case R.id.tv_cancel_activity:
                confirm("确定取消该活动吗？取消后不可恢复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postCancelActivity.dynamic_id = dynamic_id;
                        postCancelActivity.execute(ActivityListDetailsActivity.this);
                    }
                });
                break;
            case R.id.tv_share_friend:
                // Each share choice dismisses the dialog first.
                shareDialog.dismiss();
                // ActivityItemProvider opens the shared message's title as a dynamic_id.
                startVerifyActivity(AddressBookActivity.class, new Intent().putExtra("type", "1").putExtra("cover", data.cover)
                        .putExtra("storeName", data.title).putExtra("title", dynamic_id));
                break;
            case R.id.tv_share_more:
                shareDialog.dismiss();
                // Sends the title, time and place as plain text through the system chooser.
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                        data.title + "\n时间：" + data.start_time + " 至 " + data.end_time + "\n地点：" + data.address);
                startActivity(Intent.createChooser(send, "分享到"));
                break;
            case R.id.tv_share_cancel:
                shareDialog.dismiss();
                break;
        }
    }

    private void showShare() {
        // Built on first use only; the same dialog and listeners serve every later share.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_activity, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
            shareDialog.setContentView(view);
            view.findViewById(R.id.tv_share_friend).setOnClickListener(this);
            view.findViewById(R.id.tv_share_more).setOnClickListener(this);
            view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        }
        shareDialog.show();
    }

    private void confirm(String message, DialogInterface.OnClickListener onSure) {
        // The negative button has no listener and just closes the dialog; onSure runs only on 确定.
        new AlertDialog.Builder(this).setMessage(message).setNegativeButton("取消", null).setPositiveButton("确定", onSure).show();
    }

    /**
     * Opens the activity's group conversation through the IM's conversation link, which
     * PrivateTalkingActivity handles.
     */
    private void openGroup() {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversation").appendPath("group")
                .appendQueryParameter("targetId", String.valueOf(data.group_id)).appendQueryParameter("title", data.title).build();
        try {
            // If no screen handles the link, startActivity throws and the toast shows instead.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            UtilToast.show("无法打开群聊");
        }
    }
}
