/*
 * Shows another user's profile and lets the viewer act on a friend request from them. The "text"
 * intent extra picks which action buttons are visible, and the "user_id" extra feeds PostIndex,
 * whose callback fills the profile views and the album list and stores the result in info. The
 * click handlers read info or the intent extras to open the report, photo and friend-validation
 * screens, or to send accept, reject or blacklist requests. Each of those three requests closes
 * the screen when it succeeds. The "cancel" extra decides whether accept and reject reach the
 * server at all.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.NewFriendDetailsAdapter;
import com.lc.qdsocialization.conn.PostAddBlacklist;
import com.lc.qdsocialization.conn.PostAddFriendsNo;
import com.lc.qdsocialization.conn.PostAddFriendsYes;
import com.lc.qdsocialization.conn.PostIndex;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class NewFriendDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;
    private RecyclerView re_album;
    private LinearLayout ll_more;
    private RelativeLayout re_city, re_school, re_company, re_address, re_explain;
    private TextView tv_top, tv_city, tv_school, tv_company, tv_address, tv_explain, tv_bottom, tv_chuxi;
    private RelativeLayout re_report,re_reblum;
    private ImageView img_head;
    private TextView tv_nickname, tv_sign, tv_sex, tv_activitynum, tv_city1, tv_school1, tv_company1, tv_address1, tv_explain1;
    private NewFriendDetailsAdapter adapter;
    /**
     * One list is shared by the album adapter and by the PhotoActivity launch, so the load
     * callback refills it in place and notifies the adapter instead of replacing it.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Stays null until PostIndex succeeds, so every handler that reads it checks for null first.
     */
    private PostIndex.Info info;
    private TextView tv_reject,tv_addblacklist,tv_addfriend,tv_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_details);
        init();
        // Empty, "已拒绝" and "等待验证" show only tv_add, "接受" shows accept and reject, and "已添加" hides
        // all three. Any other value leaves the layout's own visibility.
        if (getIntent().getStringExtra("text").equals("")){
            tv_add.setVisibility(View.VISIBLE);
            tv_addfriend.setVisibility(View.GONE);
            tv_reject.setVisibility(View.GONE);
        }else if (getIntent().getStringExtra("text").equals("接受")){
            tv_add.setVisibility(View.GONE);
            tv_addfriend.setVisibility(View.VISIBLE);
            tv_reject.setVisibility(View.VISIBLE);
        }else if (getIntent().getStringExtra("text").equals("已添加")){
            tv_add.setVisibility(View.GONE);
            tv_addfriend.setVisibility(View.GONE);
            tv_reject.setVisibility(View.GONE);
        }else if (getIntent().getStringExtra("text").equals("已拒绝")){
            tv_add.setVisibility(View.VISIBLE);
            tv_addfriend.setVisibility(View.GONE);
            tv_reject.setVisibility(View.GONE);
        }else if (getIntent().getStringExtra("text").equals("等待验证")){
            tv_add.setVisibility(View.VISIBLE);
            tv_addfriend.setVisibility(View.GONE);
            tv_reject.setVisibility(View.GONE);
        }
        // The request field already exists here because field initialisers run before onCreate.
        // Only the id is set before sending.
        postIndex.id = getIntent().getStringExtra("user_id");
        postIndex.execute(this, false);
    }

    private void init() {
        re_back = findViewById(R.id.re_back);
        re_back.setOnClickListener(this);

        re_album = findViewById(R.id.re_album);
        // The album is a four-column vertical grid.
        re_album.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        re_album.setAdapter(adapter = new NewFriendDetailsAdapter(this, list));
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter puts the item position in the view tag. It becomes the start page in
                // PhotoActivity over the same list, so page 0 is the avatar.
                int position = (int) v.getTag();
                startVerifyActivity(PhotoActivity.class, new Intent().putStringArrayListExtra("image", (ArrayList<String>) list).putExtra("page", position));
            }
        });

        ll_more = findViewById(R.id.ll_more);
        // Tapping this reveals the hidden detail rows once. The view hides itself, so the rows
        // cannot be collapsed again.
        ll_more.setOnClickListener(this);

        re_city = findViewById(R.id.re_city);
        re_school = findViewById(R.id.re_school);
        re_company = findViewById(R.id.re_company);
        re_address = findViewById(R.id.re_address);
        re_explain = findViewById(R.id.re_explain);

        tv_top = findViewById(R.id.tv_top);
        tv_city = findViewById(R.id.tv_city);
        tv_school = findViewById(R.id.tv_school);
        tv_company = findViewById(R.id.tv_company);
        tv_address = findViewById(R.id.tv_address);
        tv_explain = findViewById(R.id.tv_explain);
        tv_bottom = findViewById(R.id.tv_bottom);

        re_report = findViewById(R.id.re_report);
        re_report.setOnClickListener(this);

        img_head = findViewById(R.id.img_head);
        // This reads info, which is assigned only when PostIndex succeeds. A tap before the
        // profile loads does nothing.
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null)
                    startVerifyActivity(PhotoPicActivity.class, new Intent().putExtra("pic", "http://203.0.113.1/" + info.data.avatar));
            }
        });

        tv_nickname = findViewById(R.id.tv_nickname);
        tv_sign = findViewById(R.id.tv_sign);
        tv_sex = findViewById(R.id.tv_sex);
        tv_activitynum = findViewById(R.id.tv_activitynum);
        tv_city1 = findViewById(R.id.tv_city1);
        tv_school1 = findViewById(R.id.tv_school1);
        tv_company1 = findViewById(R.id.tv_company1);
        tv_address1 = findViewById(R.id.tv_address1);
        tv_explain1 = findViewById(R.id.tv_explain1);

        tv_reject = findViewById(R.id.tv_reject);
        tv_addblacklist = findViewById(R.id.tv_addblacklist);
        tv_addfriend = findViewById(R.id.tv_addfriend);
        tv_addfriend.setOnClickListener(this);
        tv_reject.setOnClickListener(this);
        tv_addblacklist.setOnClickListener(this);

        re_reblum = findViewById(R.id.re_reblum);

        tv_chuxi = findViewById(R.id.tv_chuxi);

        tv_add = findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
    }


    /**
     * Fills every profile view from the loaded user and keeps the result in info for the click
     * handlers.
     */
    private PostIndex postIndex = new PostIndex(new AsyCallBack<PostIndex.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostIndex.Info info) throws Exception {
            NewFriendDetailsActivity.this.info = info;
            GlideLoader.getInstance().get("http://203.0.113.1/" + info.data.avatar, img_head);
            tv_nickname.setText(info.data.nickname);

            // Each optional text field shows the placeholder "未设置" when the server sends an empty
            // string. The same pattern applies to city, school, company, address and instructions
            // below.
            if (info.data.sign.equals(""))
                tv_sign.setText("个性签名:  " + "未设置");
            else
                tv_sign.setText("个性签名:  " + info.data.sign);

            // attendance is a fraction shown as a percentage. For example, "0.5" is shown as
            // "50.00%".
            tv_chuxi.setText("出席率 : " + String.format("%.2f", Double.valueOf(info.data.attendance) * 100) + "%");

            // A sex of 1 gets the 男 label, and any other value gets 女. Age, birthday and
            // constellation follow in both cases.
            if (info.data.sex == 1)
                tv_sex.setText("男    " + info.data.age + "岁    " + info.data.birthday + "(公历)    " + info.data.constellation);
            else
                tv_sex.setText("女    " + info.data.age + "岁    " + info.data.birthday + "(公历)    " + info.data.constellation);

            // The activity count is joined plus released, for example 3 joined and 2 released
            // shows "5个".
            tv_activitynum.setText((info.data.join_count+info.data.release_count) + "个");
            if (info.data.city.equals(""))
                tv_city1.setText("未设置");
            else
                tv_city1.setText(info.data.city);
            if (info.data.school.equals(""))
                tv_school1.setText("未设置");
            else
                tv_school1.setText(info.data.school);

            if (info.data.company.equals(""))
                tv_company1.setText("未设置");
            else
                tv_company1.setText(info.data.company);

            if (info.data.address.equals(""))
                tv_address1.setText("未设置");
            else
                tv_address1.setText(info.data.address);

            if (info.data.instructions.equals(""))
                tv_explain1.setText("未设置");
            else
                tv_explain1.setText(info.data.instructions);

            // The avatar is added first, so each album image sits one position after its index in
            // user_images.
            list.clear();
            list.add("http://203.0.113.1/" + info.data.avatar);
            list.addAll(info.data.user_images);
            if (list.size() == 0) {
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(re_reblum, 0, 151);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Shows whatever toast text the request layer passes in.
            UtilToast.show(toast);
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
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
            case R.id.re_report:
                // The report screen gets the user id as a string, and only once the profile has
                // loaded.
                if (info != null)
                    startVerifyActivity(IllegalToReportActivity.class, new Intent().putExtra("id", info.data.user_id + ""));
                break;
            case R.id.tv_add:
                // Opens the screen that sends a new friend request, passing the id and nickname
                // from the loaded profile.
                if (info != null)
                    startVerifyActivity(FriendValidationActivity.class, new Intent().putExtra("user_id", String.valueOf(info.data.user_id)).putExtra("nickname",info.data.nickname));
                break;
            case R.id.tv_addfriend:
                // Only "cancel" equal to "0" sends the acceptance. "1" and "2" only show an
                // already-handled toast, and any other value does nothing. The id comes from the
                // intent, not from info, so this works before the profile loads.
                if (getIntent().getStringExtra("cancel").equals("0")) {
                    postAddFriendsYes.attention_id = getIntent().getStringExtra("user_id");
                    postAddFriendsYes.execute(this);
                }else if (getIntent().getStringExtra("cancel").equals("1")){
                    UtilToast.show("您已添加对方为好友,不可重复操作");
                }else if (getIntent().getStringExtra("cancel").equals("2")){
                    UtilToast.show("您已拒绝对方为好友,不可重复操作");
                }
                break;
            case R.id.tv_reject:
                // Uses the same "cancel" gate as accepting, so a request that is already handled
                // cannot be rejected again.
                if (getIntent().getStringExtra("cancel").equals("0")) {
                    postAddFriendsNo.attention_id = getIntent().getStringExtra("user_id");
                    postAddFriendsNo.execute(this);
                }else if (getIntent().getStringExtra("cancel").equals("1")){
                    UtilToast.show("您已添加对方为好友,不可重复操作");
                }else if (getIntent().getStringExtra("cancel").equals("2")){
                    UtilToast.show("您已拒绝对方为好友,不可重复操作");
                }
                break;
            case R.id.tv_addblacklist:
                // Blacklisting is not gated by "cancel" or by info. It always sends the intent's
                // user id with the fixed blacklist value "2".
                postAddBlacklist.attention_id = getIntent().getStringExtra("user_id");
                postAddBlacklist.blacklist = "2";
                postAddBlacklist.execute(this);
                break;
            default:
                break;
        }
    }
    
    /**
     * On success, this passes the loaded user's id, nickname and avatar to RongIM's user cache,
     * when the profile has loaded. It then turns on attaching user info to messages and closes the
     * screen.
     */
    private PostAddFriendsYes postAddFriendsYes = new PostAddFriendsYes(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            if (info != null)
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(info.data.user_id), info.data.nickname, Uri.parse(info.data.avatar)));
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });
    
    
    /**
     * Closes the screen once the rejection succeeds.
     */
    private PostAddFriendsNo postAddFriendsNo = new PostAddFriendsNo(new AsyCallBack() { 
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });


    /**
     * Closes the screen once the blacklist request succeeds.
     */
    private PostAddBlacklist postAddBlacklist = new PostAddBlacklist(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

}
