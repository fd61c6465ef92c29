/*
 * Shows one user's profile: the user id passed as the "id" extra, with a report icon, or else the
 * logged-in uid from preferences, with an edit icon. Each onResume re-posts PostIndex, and its
 * callback fills the text fields and rebuilds the album list with the avatar URL first and the
 * user's images after it. Taps on the avatar open it alone, and taps on an album cell open every
 * list image at that cell's position. The top-right button waits for the profile to load, then
 * opens editing or reporting depending on type. A "type" extra of "1" hides that button.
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

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.PersonalAlbumAdapter;
import com.lc.qdsocialization.conn.PostIndex;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back, re_change, re_reblum;
    private ImageView img_head, img_right;
    private TextView tv_nickname, tv_sign, tv_chuxi,tv_uid;
    private TextView tv_sex, tv_activitynum, tv_city, tv_school, tv_company, tv_address, tv_note;
    private RecyclerView re_album;
    private List<String> list = new ArrayList<>();
    private PersonalAlbumAdapter adapter;
    /**
     * 0 for the logged-in user's own profile, 1 when an "id" extra names another user; set in
     * onResume.
     */
    private int type = 0;
    /**
     * Null until the first load succeeds; the avatar and top-right handlers do nothing while it is
     * null.
     */
    private PostIndex.Info info;

    private int index = 0;


    private PostIndex postIndex = new PostIndex(new AsyCallBack<PostIndex.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostIndex.Info info) throws Exception {
            PersonalActivity.this.info = info;
            // The server returns a relative avatar path, which is prefixed with a fixed base URL
            // here and in the album list.
            GlideLoader.getInstance().get("http://203.0.113.10/"+info.data.avatar, img_head);
            tv_nickname.setText(info.data.nickname);
            // Empty optional fields are shown as "未设置" rather than left blank; the same pattern
            // repeats for city, school, company, address and instructions.
            if(info.data.sign.equals("")){
                tv_sign.setText("个性签名:  未设置");
            }else{
                tv_sign.setText("个性签名:  "+info.data.sign);
            }

            // Attendance is parsed as a fraction, scaled to percent and shown with two decimals,
            // e.g. "0.8567" becomes "85.67%".
            tv_chuxi.setText("出席率 : "+String.format("%.2f",Double.valueOf(info.data.attendance)*100)+"%");

            // sex 1 is shown as "男"; any other value is shown as "女".
            if(info.data.sex==1){
                tv_sex.setText("男    "+info.data.age+"岁    "+
                        info.data.birthday+"(公历)    "+info.data.constellation);
            }else{
                tv_sex.setText("女    "+info.data.age+"岁    "+
                        info.data.birthday+"(公历)    "+info.data.constellation);
            }
            tv_activitynum.setText(info.data.join_count+info.data.release_count+"个");
            if(info.data.city.equals("")){
                tv_city.setText("未设置");
            }else{
                tv_city.setText(info.data.city);
            }

            if(info.data.school.equals("")){
                tv_school.setText("未设置");
            }else{
                tv_school.setText(info.data.school);
            }
            if(info.data.company.equals("")){
                tv_company.setText("未设置");
            }else{
                tv_company.setText(info.data.company);
            }
            if(info.data.address.equals("")){
                tv_address.setText("未设置");
            }else{
                tv_address.setText(info.data.address);
            }
            if(info.data.instructions.equals("")){
                tv_note.setText("未设置");
            }else{
                tv_note.setText(info.data.instructions);
            }
            tv_uid.setText("用户ID:  "+info.data.user_id);
            // Cleared first because onResume reloads on every return, which would otherwise
            // duplicate entries.
            list.clear();
            // The avatar always takes position 0, so album positions count it as the first image.
            list.add("http://203.0.113.10/" +info.data.avatar);
            for (int i = 0; i < info.data.user_images.size(); i++) {
                list.add(info.data.user_images.get(i));
            }
            if(list.size()==0){

              ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(re_reblum,0,151);
            }

            // The adapter holds this same list object, so notifying is enough to redraw the grid.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {

        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        init();
    }

    @Override
    protected void onResume() {
        // Type and icon are chosen on every resume from the current Intent; the icon size differs
        // between the two cases.
        if (getIntent().getStringExtra("id") != null) {
            type = 1;
            img_right.setImageResource(R.mipmap.xx_qtcy_jb_03);
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(img_right, 34, 34);
            postIndex.id = getIntent().getStringExtra("id");
        } else {
            img_right.setImageResource(R.mipmap.wd_bj_03);
            postIndex.id = BaseApplication.basePreferences.readUid();
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(img_right, 31, 31);
        }
        // Only an exact "type" value of "1" hides the top-right button; a missing or other value
        // leaves it shown.
        if(getIntent().getStringExtra("type")!=null&& getIntent().getStringExtra("type").equals("1")){
            re_change.setVisibility(View.GONE);
        }
        postIndex.execute(this, false);
        super.onResume();
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_change = (RelativeLayout) findViewById(R.id.re_change);
        re_change.setOnClickListener(this);
        img_head = (ImageView) findViewById(R.id.img_head);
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
        re_reblum = findViewById(R.id.re_reblum);
        img_right = (ImageView) findViewById(R.id.img_right);
        tv_uid = findViewById(R.id.tv_uid);

        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    startVerifyActivity(PhotoPicActivity.class,new Intent()
                            .putExtra("pic","http://203.0.113.10/" +info.data.avatar));
                }
            }
        });
        re_album = (RecyclerView) findViewById(R.id.re_album);

        // Album shown as a vertical four-column grid.
        re_album.setLayoutManager(new GridLayoutManager(PersonalActivity.this, 4, GridLayoutManager.VERTICAL, false));
        re_album.setAdapter(adapter = new PersonalAlbumAdapter(this, list));
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked cell's tag is unboxed as its index into list and passed on as the
                // starting page.
                int position = (int) v.getTag();
                startVerifyActivity(PhotoActivity.class, new Intent()
                        .putStringArrayListExtra("image", (ArrayList<String>) list)
                        .putExtra("page", position));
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
                // type 0 (own profile) opens editing with the avatar path; type 1 (another user)
                // opens reporting with that user's id. Both wait for the profile to load.
                if (info == null) {
                    break;
                }
                if (type == 0) {
                    startVerifyActivity(EditDataActivity.class, new Intent().putExtra("avatar",info.data.avatar));
                } else {
                    startVerifyActivity(IllegalToReportActivity.class, new Intent().putExtra("id",""+info.data.user_id));
                }
                break;
        }
    }
}
