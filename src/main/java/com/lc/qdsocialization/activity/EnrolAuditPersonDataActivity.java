/*
 * Shows one user's profile to an organiser and, for a pending sign-up, lets them pass or reject
 * it. The intent supplies "type", "id" and "dynamic_id". "type" is read in onCreate to show or
 * hide the pass and reject controls. "id" is the user fetched by postIndex and the user_id sent
 * with a review. Each onResume refetches the profile, and its callback stores the result in info,
 * fills the labels and rebuilds the album list that the grid adapter reads. A successful review
 * closes the screen, and onEnd shows the returned toast text.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.PersonalAlbumAdapter;
import com.lc.qdsocialization.conn.PostIndex;
import com.lc.qdsocialization.conn.PostReviewStatus;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料
 */
public class EnrolAuditPersonDataActivity extends BaseActivity implements View.OnClickListener {

    private PersonalAlbumAdapter adapter;
    private RecyclerView re_album;
    /**
     * The adapter holds this same List instance, so the fetch callback changes it in place and
     * then notifies the adapter instead of creating a new list.
     */
    private List<String> list = new ArrayList<>();
    private RelativeLayout re_bottom;
    private RelativeLayout re_back, re_change, re_reblum;
    private ImageView img_head;
    private TextView tv_nickname, tv_sign, tv_chuxi, tv_sex, tv_activitynum, tv_city, tv_school, tv_company, tv_address, tv_note;
    private TextView tv_pass, tv_reject;
    /**
     * Null until the first successful postIndex response. The avatar tap and re_change do
     * nothing while it is null.
     */
    private PostIndex.Info info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrol_audit_person_data);
        init();
        // A missing "type" extra throws NullPointerException here. Only a pending sign-up (type
        // "1") shows pass and reject.
        if (getIntent().getStringExtra("type").equals("1")){
            tv_pass.setVisibility(View.VISIBLE);
            re_bottom.setVisibility(View.VISIBLE);
        }else if (getIntent().getStringExtra("type").equals("2")){
            // Type "2" and every other value get the same hidden state.
            tv_pass.setVisibility(View.GONE);
            re_bottom.setVisibility(View.GONE);
        }else {
            tv_pass.setVisibility(View.GONE);
            re_bottom.setVisibility(View.GONE);
        }
    }

    private int type = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // The id is read again on every resume, so coming back from the photo or report screens
        // reloads the profile.
        postIndex.id = getIntent().getStringExtra("id");
        postIndex.execute(this);
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_change = (RelativeLayout) findViewById(R.id.re_change);
        re_change.setOnClickListener(this);
        img_head = (ImageView) findViewById(R.id.img_head);
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info != null) {
                    // The avatar path is joined to the same fixed base URL used for loading the
                    // avatar and for the album's first entry.
                    startVerifyActivity(PhotoPicActivity.class,new Intent().putExtra("pic","http://203.0.113.10/" + info.data.avatar));
                }
            }
        });
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_chuxi = (TextView) findViewById(R.id.tv_chuxi);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_activitynum = (TextView) findViewById(R.id.tv_activitynum);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_note = (TextView) findViewById(R.id.tv_note);
        re_reblum = (RelativeLayout) findViewById(R.id.re_reblum);

        re_change = (RelativeLayout) findViewById(R.id.re_change);
        re_change.setOnClickListener(this);

        tv_pass = (TextView) findViewById(R.id.tv_pass);
        tv_reject = (TextView) findViewById(R.id.tv_reject);

        tv_pass.setOnClickListener(this);
        tv_reject.setOnClickListener(this);

        re_bottom = (RelativeLayout) findViewById(R.id.re_bottom);
        re_album = (RecyclerView) findViewById(R.id.re_album);
        // Four columns per row, scrolling vertically.
        re_album.setLayoutManager(new GridLayoutManager(this, 4,
                GridLayoutManager.VERTICAL, false));
        re_album.setAdapter(adapter = new PersonalAlbumAdapter(this, list));
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is cast to int, so the clicked view's tag must be an Integer. It becomes
                // the start page of the photo viewer, which gets the whole list with the avatar at
                // index 0.
                int page = (int) v.getTag();
                startVerifyActivity(PhotoActivity.class, new Intent().putStringArrayListExtra("image", (ArrayList) list).putExtra("page", page));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_change:
                if (info != null) {
                    // The report screen gets the user_id from the fetched profile, not the "id"
                    // extra from the intent.
                    startVerifyActivity(IllegalToReportActivity.class, new Intent().putExtra("id", "" + info.data.user_id));
                }
                break;
            case R.id.tv_pass:
                // Pass and reject send the same ids and differ only in message_id and status: 16
                // and 2 for pass, 17 and 3 for reject.
                postReviewStatus.user_id = getIntent().getStringExtra("id");
                postReviewStatus.dynamic_id = getIntent().getStringExtra("dynamic_id");
                postReviewStatus.message_id = "16";
                postReviewStatus.status = "2";
                // The request object is shared by both buttons, so all four fields are set again
                // before each execute.
                postReviewStatus.execute(this);
                break;
            case R.id.tv_reject:
                postReviewStatus.user_id = getIntent().getStringExtra("id");
                postReviewStatus.dynamic_id = getIntent().getStringExtra("dynamic_id");
                postReviewStatus.message_id = "17";
                postReviewStatus.status = "3";
                postReviewStatus.execute(this);
                break;
        }
    }

    /**
     * Created during field initialisation, before onCreate. Its callback writes to views, so it
     * relies on init() having run before onResume starts a fetch.
     */
    private PostIndex postIndex = new PostIndex(new AsyCallBack<PostIndex.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostIndex.Info info) throws Exception {
            // The parameter shadows the field, so the qualified name is needed to keep the result
            // for the avatar and report taps.
            EnrolAuditPersonDataActivity.this.info = info;
            GlideLoader.getInstance().get("http://203.0.113.10/" + info.data.avatar, img_head);
            tv_nickname.setText(info.data.nickname);
            // This check and the text checks below call equals on the value, so a null field
            // throws. An empty string shows the 未设置 placeholder.
            if (info.data.sign.equals("")){
                tv_sign.setText("个性签名:  未设置");
            }else {
                tv_sign.setText("个性签名:  " + info.data.sign);
            }

            // attendance must parse as a Double. It is scaled to a percent with two decimals,
            // e.g. "0.5" is shown as "50.00%".
            tv_chuxi.setText("出席率 : " + String.format("%.2f", Double.valueOf(info.data.attendance) * 100) + "%");
            // A sex of 1 shows 男 and any other value shows 女. The rest of the line is the same in
            // both cases.
            if (info.data.sex == 1) {
                tv_sex.setText("男    " + info.data.age + "岁    " + info.data.birthday + "(公历)    " + info.data.constellation);
            } else {
                tv_sex.setText("女    " + info.data.age + "岁    " + info.data.birthday + "(公历)    " + info.data.constellation);
            }
            // The expression is evaluated left to right, so two numeric counts are added before
            // "个" is appended: 3 and 2 show as "5个".
            tv_activitynum.setText(info.data.join_count + info.data.release_count + "个");
            if (info.data.city.equals("")) {
                tv_city.setText("未设置");
            } else {
                tv_city.setText(info.data.city);
            }
            if (info.data.school.equals("")) {
                tv_school.setText("未设置");
            } else {
                tv_school.setText(info.data.school);
            }
            if (info.data.company.equals("")) {
                tv_company.setText("未设置");
            } else {
                tv_company.setText(info.data.company);
            }
            if (info.data.address.equals("")) {
                tv_address.setText("未设置");
            } else {
                tv_address.setText(info.data.address);
            }
            if (info.data.instructions.equals("")) {
                tv_note.setText("未设置");
            } else {
                tv_note.setText(info.data.instructions);
            }
            // The album is rebuilt from scratch on each fetch, so repeated resumes don't stack
            // duplicates. The avatar always sits at index 0, followed by user_images in the order
            // received.
            list.clear();
            list.add("http://203.0.113.10/" + info.data.avatar);
            for (int i = 0; i < info.data.user_images.size(); i++) {
                list.add( info.data.user_images.get(i));

            }
            if (list.size() == 0) {
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(re_reblum,0, 151);
            }
            adapter.notifyDataSetChanged();

        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
        }
    });

    private PostReviewStatus postReviewStatus = new PostReviewStatus(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // Only a successful review closes the screen.
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

}
