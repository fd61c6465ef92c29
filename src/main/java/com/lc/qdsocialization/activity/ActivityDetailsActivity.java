/*
 * Lets the user compose an activity's detail body as an ordered list of text and picture entries,
 * then publishes the activity. Each string in list starts with a prefix that gives its kind
 * ("text", "tex1" or "pic"), and the rest of the string is its content; a bare "text" or "pic" is
 * an empty placeholder. The adapter's row callbacks and the add dialog edit that list, and
 * position records the row last acted on. Meanwhile list_pic_file and list_pic_string track the
 * picked photos in the order of the pic entries. On release, the screen either posts through
 * postSetRelease directly, or first uploads the photos through postActivityPic, whose success
 * callback builds the JSON body and then posts.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lc.qdsocialization.IMAPPContext;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.ActivityDetailsAdapter;
import com.lc.qdsocialization.bean.ActivityDetails;
import com.lc.qdsocialization.bean.GroupBean;
import com.lc.qdsocialization.bean.GroupTitleImg;
import com.lc.qdsocialization.conn.PostActivityPic;
import com.lc.qdsocialization.conn.PostSetRelease;
import com.lc.qdsocialization.utils.PhotoBitmapUtils;
import com.lc.qdsocialization.view.ShareDialog;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilFileProviderUriPath;
import com.fenrilio.helper.util.UtilToast;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityDetailsActivity extends BasePicActivity implements View.OnClickListener {
    private RelativeLayout re_back, re_noactivity, re_release;
    private TextView tv_add;
    private RecyclerView recyclerview;
    private ActivityDetailsAdapter adapter;
    private ShareDialog dialog;
    private View view_add;
    /**
     * Index in list of the row whose control was last tapped, read from that view's tag. -1 means
     * no row is selected, so dialog additions append at the end. The photo result handler and
     * DataCallBack both write to this index.
     */
    private int position = -1;
    /**
     * Detail entries handed to the adapter's constructor; every change made here is followed by
     * notifyDataSetChanged so the rows are redrawn.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Picked photo files, index-aligned with list_pic_string and ordered like the pic entries in
     * list; this is the list that gets uploaded.
     */
    private List<File> list_pic_file = new ArrayList<>();
    private List<String> list_pic_string = new ArrayList<>();
    /**
     * Publishes the activity; its fields are filled from the launching intent's extras just before
     * each execute.
     */
    private PostSetRelease postSetRelease = new PostSetRelease(new AsyCallBack<PostSetRelease.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostSetRelease.Info info) throws Exception {
            // Only code "200" counts as published; any other code just shows the server message
            // and leaves this screen open for another try.
            if (info.code.equals("200")) {
                startVerifyActivity(ReleaseSuccessActivity.class, new Intent().putExtra("dynamic_id", info.dynamic_id).putExtra("first", info.first));
                // Adds the new group to GroupTitleImg.beanList and re-initialises IMAPPContext
                // before this screen closes.
                GroupBean groupBean = new GroupBean();
                groupBean.setGroup_id(info.group_id);
                groupBean.setGroup_title(info.group_title);
                groupBean.setGroup_img(info.group_cover);
                GroupTitleImg.beanList.add(groupBean);
                IMAPPContext.init(ActivityDetailsActivity.this);
                finish();
            } else {
                UtilToast.show(toast);
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
            // Reset after each attempt so that a later release rebuilds the JSON from an empty
            // list and reads uploaded URLs from the first one again, instead of appending to the
            // previous entries and continuing from the old index.
            index = -1;
            list_ActivityDetails.clear();
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });
    /**
     * Filled in list order, one element per entry, and serialised with Gson into the json field.
     */
    private List<ActivityDetails> list_ActivityDetails = new ArrayList<>();//发布活动上传后台数组
    /**
     * Rank of the last converted pic entry; it is incremented before use, so the first picture
     * reads pic_urls.get(0).
     */
    private int index = -1;
    private boolean anonymous;
    /**
     * Uploads list_pic_file. On success, the first pic entry takes pic_urls.get(0), the second
     * takes get(1) and so on, so the upload order must match the order of the pic entries.
     */
    private PostActivityPic postActivityPic = new PostActivityPic(new AsyCallBack<PostActivityPic.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostActivityPic.Info info) throws Exception {
            adapter.notifyDataSetChanged();
            for (int i = 0; i < list.size(); i++) {
                ActivityDetails activityDetails = new ActivityDetails();
                // Entries map to ActivityDetails by prefix: "text" and "tex1" become type 2 with
                // the four-character prefix stripped, e.g. "textHello" gives content "Hello". A
                // "pic" entry becomes type 1 and carries its uploaded URL in place of the local
                // path.
                if (list.get(i).substring(0, 4).equals("text")) {
                    activityDetails.setType(2);
                    activityDetails.setContent(list.get(i).substring(4, list.get(i).length()));
                } else if (list.get(i).substring(0, 3).equals("pic")) {
                    index = index + 1;
                    activityDetails.setType(1);
                    activityDetails.setContent(info.data.pic_urls.get(index));
                } else if (list.get(i).substring(0, 4).equals("tex1")) {
                    activityDetails.setType(2);
                    activityDetails.setContent(list.get(i).substring(4, list.get(i).length()));
                }
                list_ActivityDetails.add(activityDetails);
            }
            Type listType = new TypeToken<List<ActivityDetails>>() {
            }.getType();
            Log.e("--main--", new Gson().toJson(list_ActivityDetails, listType));
            // Activity metadata comes from the extras of the intent that opened this screen.
            postSetRelease.title = getIntent().getStringExtra("activity_title");
            postSetRelease.address = getIntent().getStringExtra("activity_address");
            postSetRelease.longitude = getIntent().getStringExtra("lng");
            postSetRelease.latitude = getIntent().getStringExtra("lat");
            postSetRelease.longitude = getIntent().getStringExtra("activity_lng");
            postSetRelease.latitude = getIntent().getStringExtra("activity_lat");
            postSetRelease.type = getIntent().getStringExtra("activity_type");
            postSetRelease.start_time = getIntent().getStringExtra("activity_starttime");
            postSetRelease.end_time = getIntent().getStringExtra("activity_endtime");
            postSetRelease.enrollment = getIntent().getStringExtra("activity_num");
            postSetRelease.isstatus = getIntent().getStringExtra("activity_audit");
            postSetRelease.json = new Gson().toJson(list_ActivityDetails, listType);
            // The cover is the first uploaded picture.
            postSetRelease.cover = info.data.pic_urls.get(0);
            postSetRelease.execute(this);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {

        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Read once at creation; the resulting code stays on postSetRelease for every release
        // attempt.
        anonymous = getIntent().getBooleanExtra("anonymous", false);
        // Anonymous is sent as "2" and named as "1", whatever the body holds.
        postSetRelease.anonymous = anonymous ? "2" : "1";
        dialog = new ShareDialog(this);
        // The add dialog offers a picture row, a text row and a cancel button, and all three are
        // routed through this activity's onClick.
        view_add = LayoutInflater.from(this).inflate(R.layout.dialog_add, null);
        // Applies the screen-scaling helper to the inflated dialog layout, which is not part of
        // the activity's own content view.
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_add);
        dialog.setContentView(view_add);
        TextView tv_cancel = (TextView) view_add.findViewById(R.id.tv_cancel);
        LinearLayout ll_pic = (LinearLayout) view_add.findViewById(R.id.ll_pic);
        LinearLayout ll_text = (LinearLayout) view_add.findViewById(R.id.ll_text);
        tv_cancel.setOnClickListener(this);
        ll_pic.setOnClickListener(this);
        ll_text.setOnClickListener(this);
        init();
    }

    private void init() {
        // Registers the receiver that ActivityDetailsTextActivity looks up by this class when it
        // delivers edited text.
        setAppCallBack(new DataCallBack());

        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);

        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);

        re_noactivity = (RelativeLayout) findViewById(R.id.re_noactivity);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter = new ActivityDetailsAdapter(this, list));

        //活动类型为0时，隐藏空白提示，默认添加一个文本框
        if (getIntent().getStringExtra("activity_type").equals("0")) {
            re_noactivity.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            // The default entry uses the "tex1" prefix, which release treats as filled, unlike a
            // bare "text" placeholder. Its content is whatever follows those four characters.
            list.add(0, "tex1");
            list.set(0, "tex1有空喵我一下!");
            adapter.notifyDataSetChanged();
        }
        adapter.setOnContentRefreshListener(new ActivityDetailsAdapter.OnContentRefreshListener() {
            @Override
            public void OnContentRefreshListener(View view, String content) {
                // Remembers the tapped text row so that DataCallBack.data writes the edited result
                // back into it.
                position = (int) view.getTag();
                startVerifyActivity(ActivityDetailsTextActivity.class, new Intent().putExtra("content", content));
            }
        });
        adapter.setOnPicClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picked photo comes back through resultPhotoPath, which fills the entry at
                // this position; startAlbum is given null for its ImageView.
                position = (int) v.getTag();
                startAlbum(null);
            }
        });
        adapter.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = (int) v.getTag();
                // At most ten entries: when ten are already present, the add dialog is not shown.
                if (list.size() == 10) {
                    UtilToast.show("已达到添加上限");
                } else {
                    dialog.show();
                }
            }
        });
        adapter.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = (int) v.getTag();
                // For a picture entry, drops any picked file whose path equals the text after the
                // "pic" prefix, so that file is not uploaded later.
                if (list.get(position).substring(0, 3).equals("pic")) {
                    for (int j = 0; j < list_pic_string.size(); j++) {
                        if (list_pic_string.get(j).equals(list.get(position).substring(3, list.get(position).length()))) {
                            list_pic_string.remove(j);
                            list_pic_file.remove(j);
                        }
                    }
                }
                list.remove(position);
                // The removed entry is no longer selected, so later additions from the top append
                // instead of inserting after a stale index.
                position = -1;
                adapter.notifyDataSetChanged();
                // With no entries left, the empty hint is shown again in place of the list.
                if (list.size() == 0) {
                    re_noactivity.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    re_noactivity.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }

            }
        });
        adapter.setOnDownClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = (int) v.getTag();
                // The last row has nowhere to move down to, so nothing happens.
                if (position != list.size() - 1) {
                    // When two pictures trade places, their files trade places too, keeping
                    // list_pic_file in the order the uploaded URLs are later matched. A picture
                    // swapped with a text row keeps its rank among the pictures, so the file lists
                    // stay as they are.
                    if (list.get(position).substring(0, 3).equals("pic") && list.get(position + 1).substring(0, 3).equals("pic")) {
                        for (int j = 0; j < list_pic_string.size(); j++) {
                            if (list_pic_string.get(j).equals(list.get(position).substring(3, list.get(position).length()))) {
                                Collections.swap(list_pic_string, j, j + 1);
                                Collections.swap(list_pic_file, j, j + 1);
                                break;
                            }
                        }
                    }
                    Collections.swap(list, position, position + 1);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        re_release = (RelativeLayout) findViewById(R.id.re_release);
        re_release.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_add:
                dialog.show();
                break;
            case R.id.re_release:
                // Counts bare "text" and "pic" placeholders; release is refused while any entry
                // still has no content.
                int num = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals("pic") || list.get(i).equals("text")) {
                        num = num + 1;
                    }
                }
                if (num != 0) {
                    UtilToast.show("请完善活动详情");
                } else {
                    if (list.size() == 0) {//没有文本框，也没有添加图片
                        postSetRelease.title = getIntent().getStringExtra("activity_title");
                        postSetRelease.address = getIntent().getStringExtra("activity_address");
                        postSetRelease.longitude = getIntent().getStringExtra("activity_lng");
                        postSetRelease.latitude = getIntent().getStringExtra("activity_lat");
                        postSetRelease.type = getIntent().getStringExtra("activity_type");
                        postSetRelease.start_time = getIntent().getStringExtra("activity_starttime");
                        postSetRelease.end_time = getIntent().getStringExtra("activity_endtime");
                        postSetRelease.enrollment = getIntent().getStringExtra("activity_num");
                        postSetRelease.isstatus = getIntent().getStringExtra("activity_audit");
                        // With no entries there is nothing to describe, so json and cover are sent
                        // as empty strings.
                        postSetRelease.json = "";
                        postSetRelease.cover = "";
                        postSetRelease.execute(this);
                    } else {
                        if (list_pic_file.size() == 0) {//添加了文本框，没添加图片
                            adapter.notifyDataSetChanged();
                            // This branch maps only the text prefixes, and cover is sent empty
                            // because no photo was picked.
                            for (int i = 0; i < list.size(); i++) {
                                ActivityDetails activityDetails = new ActivityDetails();
                                if (list.get(i).substring(0, 4).equals("text")) {
                                    activityDetails.setType(2);
                                    activityDetails.setContent(list.get(i).substring(4, list.get(i).length()));
                                } else if (list.get(i).substring(0, 4).equals("tex1")) {
                                    activityDetails.setType(2);
                                    activityDetails.setContent(list.get(i).substring(4, list.get(i).length()));
                                }
                                list_ActivityDetails.add(activityDetails);
                            }
                            Type listType = new TypeToken<List<ActivityDetails>>() {
                            }.getType();
                            Log.e("--main--", new Gson().toJson(list_ActivityDetails, listType));
                            postSetRelease.title = getIntent().getStringExtra("activity_title");
                            postSetRelease.address = getIntent().getStringExtra("activity_address");
                            postSetRelease.longitude = getIntent().getStringExtra("activity_lng");
                            postSetRelease.latitude = getIntent().getStringExtra("activity_lat");
                            postSetRelease.type = getIntent().getStringExtra("activity_type");
                            postSetRelease.start_time = getIntent().getStringExtra("activity_starttime");
                            postSetRelease.end_time = getIntent().getStringExtra("activity_endtime");
                            postSetRelease.enrollment = getIntent().getStringExtra("activity_num");
                            postSetRelease.isstatus = getIntent().getStringExtra("activity_audit");
                            postSetRelease.json = new Gson().toJson(list_ActivityDetails, listType);
                            postSetRelease.cover = "";
                            postSetRelease.execute(this);
                        } else {//添加了文本框，也添加了图片
                            Log.e("--list_pic_file--", list_pic_file.size() + "");
                            // The upload's success callback builds the body and calls
                            // postSetRelease, so publishing finishes asynchronously after this
                            // click returns.
                            postActivityPic.pic_url = list_pic_file;
                            postActivityPic.execute(this);
                        }
                    }
                }
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.ll_pic:
                re_noactivity.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                // With no row selected, the new entry goes to the end; otherwise it goes just
                // below the selected row, e.g. position 2 inserts at index 3. In the -1 case,
                // scrollToPosition(position + 1) scrolls to index 0.
                if (position == -1) {
                    list.add("pic");
                } else {
                    list.add(position + 1, "pic");
                }
                adapter.notifyDataSetChanged();
                recyclerview.scrollToPosition(position + 1);
                dialog.dismiss();
                break;
            case R.id.ll_text:
                re_noactivity.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                if (position == -1) {
                    list.add("text");
                } else {
                    list.add(position + 1, "text");
                }
                adapter.notifyDataSetChanged();
                recyclerview.scrollToPosition(position + 1);
                dialog.dismiss();
                break;
        }
    }

    /**
     * Supplies the FileProvider name suffix that the picture base class asks for.
     */
    @Override
    public String getProviderName() {
        return ".FileProvider";
    }

    @Override
    protected String getPath(Uri uri) {
        // Converts a picked content Uri to a file path under the "/rc_external_path" root.
        return UtilFileProviderUriPath.toPath("/rc_external_path", uri);
    }

    @Override
    protected void resultPhotoPath(ImageView imageView, String photoPath) {
        // The entry stores the path returned by amendRotatePhoto. The file lists take the path as
        // picked at the entry's place among the pictures, replacing the photo it held before.
        int at = 0;
        // at is the picture rank of position: for list ["tex1…", "picA", "textB", "pic"] and
        // position 3, one pic entry comes before it, so at is 1.
        for (int i = 0; i < position; i++) {
            if (list.get(i).substring(0, 3).equals("pic")) {
                at++;
            }
        }
        // A string longer than "pic" means the entry already held a photo, whose file sits at rank
        // at.
        if (list.get(position).length() > 3) {
            list_pic_file.remove(at);
            list_pic_string.remove(at);
        }
        list.set(position, "pic" + PhotoBitmapUtils.amendRotatePhoto(photoPath, this));
        adapter.notifyDataSetChanged();
        list_pic_file.add(at, new File(photoPath));
        list_pic_string.add(at, photoPath);
    }

    /**
     * Receives saved text from ActivityDetailsTextActivity and stores it under the "text" prefix
     * at position. A default "tex1" entry edited this way becomes an ordinary text entry.
     */
    public class DataCallBack implements AppCallBack {
        public void data(String data) {
            list.set(position, "text" + data);
            adapter.notifyDataSetChanged();
        }
    }

}
