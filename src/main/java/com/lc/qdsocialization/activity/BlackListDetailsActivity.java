/*
 * Shows a blacklisted user's profile and lets the current user take that user off the blacklist.
 * onCreate wires the views first, then sends PostIndex for the "uid" extra. Its callback stores
 * the reply in info, fills the text fields and rebuilds the photo grid's list with the avatar
 * first. All taps go through the one onClick: back, the avatar (full-size view, only once info has
 * arrived), and a two-step removal in which a lazily built confirmation dialog sends
 * PostCancelBlacklist and the screen closes when that succeeds.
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

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.PersonalAlbumAdapter;
import com.lc.qdsocialization.conn.PostCancelBlacklist;
import com.lc.qdsocialization.conn.PostIndex;
import com.lc.qdsocialization.view.ShareDialog;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile of a blacklisted user (the "uid" extra is the blacklist entry's attention_id), with a
 * button that takes the user off the blacklist. BlackListActivity reloads when this closes.
 */
public class BlackListDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back;
    private RecyclerView re_album;
    private PersonalAlbumAdapter adapter;
    /**
     * Shared with PersonalAlbumAdapter, so it is refilled in place and never replaced. Index 0 is
     * the avatar, which means a tapped grid position is also the page to open in PhotoActivity.
     */
    private List<String> list = new ArrayList<>();
    private ImageView img_head;
    private TextView tv_nickname, tv_sign, tv_chuxi, tv_sex, tv_activitynum, tv_city1, tv_school1, tv_company1,
            tv_address1, tv_explain1, tv_remove;
    private ShareDialog dialog_remove;
    /**
     * Null until PostIndex succeeds. onClick checks it before opening the avatar, so a tap on the
     * head before the reply does nothing.
     */
    private PostIndex.Info info;

    private PostIndex postIndex = new PostIndex(new AsyCallBack<PostIndex.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostIndex.Info info) throws Exception {
            BlackListDetailsActivity.this.info = info;
            GlideLoader.getInstance().get("http://203.0.113.10/" + info.data.avatar, img_head);
            tv_nickname.setText(info.data.nickname);
            tv_sign.setText("个性签名:  " + orUnset(info.data.sign));
            try {
                // Attendance arrives as a fraction in text. For example, "0.8567" × 100 is
                // formatted as "85.67%". Text that is not a number shows "0%" instead of breaking
                // the screen.
                tv_chuxi.setText("出席率 : " + String.format("%.2f", Double.valueOf(info.data.attendance) * 100) + "%");
            } catch (NumberFormatException e) {
                tv_chuxi.setText("出席率 : 0%");
            }
            // Only sex 1 shows 男; every other value, including 0, shows 女.
            tv_sex.setText((info.data.sex == 1 ? "男    " : "女    ") + info.data.age + "岁    "
                    + info.data.birthday + "    " + info.data.constellation);
            // The count adds joined and released activities; for example, 3 joined + 2 released
            // shows "5个".
            tv_activitynum.setText((info.data.join_count + info.data.release_count) + "个");
            tv_city1.setText(orUnset(info.data.city));
            tv_school1.setText(orUnset(info.data.school));
            tv_company1.setText(orUnset(info.data.company));
            tv_address1.setText(orUnset(info.data.address));
            tv_explain1.setText(orUnset(info.data.instructions));
            // The avatar leads the grid, followed by the album images.
            list.clear();
            list.add("http://203.0.113.10/" + info.data.avatar);
            list.addAll(info.data.user_images);
            // The adapter holds this same list, so a full refresh is enough after replacing its
            // contents.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            UtilToast.show("获取用户信息失败");
        }
    });

    /**
     * onEnd shows the server's message whether removal worked or not; only onSuccess closes the
     * screen.
     */
    private PostCancelBlacklist postCancelBlacklist = new PostCancelBlacklist(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist_details);
        init();
        // The same "uid" extra later becomes attention_id for the removal request.
        postIndex.id = getIntent().getStringExtra("uid");
        postIndex.execute(this);
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_album = (RecyclerView) findViewById(R.id.re_album);
        // Four columns, scrolling vertically.
        re_album.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        re_album.setAdapter(adapter = new PersonalAlbumAdapter(this, list));
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is relied on to tag each cell with its Integer position.
                int position = (Integer) v.getTag();
                // The full list goes to the viewer, avatar included, with "page" set to the tapped
                // index so the viewer opens on that image.
                startVerifyActivity(PhotoActivity.class, new Intent()
                        .putStringArrayListExtra("image", (ArrayList<String>) list).putExtra("page", position));
            }
        });
        img_head = (ImageView) findViewById(R.id.img_head);
        img_head.setOnClickListener(this);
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
        tv_remove = (TextView) findViewById(R.id.tv_remove);
        tv_remove.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.img_head:
                if (info != null) {
                    startVerifyActivity(PhotoPicActivity.class,
                            new Intent().putExtra("pic", "http://203.0.113.10/" + info.data.avatar));
                }
                break;
            case R.id.tv_remove:
                // Confirmation reuses the delete-friend dialog; its buttons route back here.
                if (dialog_remove == null) {
                    dialog_remove = new ShareDialog(this);
                    View view = LayoutInflater.from(this).inflate(R.layout.dialog_deletefriend, null);
                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
                    dialog_remove.setContentView(view);
                    TextView tv_delete_friend = (TextView) view.findViewById(R.id.tv_delete_friend);
                    tv_delete_friend.setText("移出黑名单");
                    // The dialog's confirm and cancel buttons report to this same onClick, handled
                    // by the tv_cancel and tv_delete_friend cases below.
                    tv_delete_friend.setOnClickListener(this);
                    view.findViewById(R.id.tv_cancel).setOnClickListener(this);
                }
                dialog_remove.show();
                break;
            case R.id.tv_cancel:
                dialog_remove.dismiss();
                break;
            // Dismiss first, then send; the screen closes only when the server reports success.
            case R.id.tv_delete_friend:
                dialog_remove.dismiss();
                // The id is read again from the intent rather than from info, so removal still
                // works if the profile failed to load.
                postCancelBlacklist.attention_id = getIntent().getStringExtra("uid");
                postCancelBlacklist.blacklist = "1";
                postCancelBlacklist.execute(this, false);
                break;
        }
    }

    /**
     * Null and "" both show "未设置"; any other text is shown unchanged.
     */
    private static String orUnset(String value) {
        return value == null || value.equals("") ? "未设置" : value;
    }
}
