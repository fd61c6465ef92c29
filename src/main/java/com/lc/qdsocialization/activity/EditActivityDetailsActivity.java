/*
 * Lets the user edit an activity's detail section as an ordered list of picture and text rows,
 * then submits it. Rows live in list as strings tagged by a prefix: a bare pic or text is an empty
 * placeholder, and pic or text followed by content is a filled row. onCreate loads the saved rows
 * for the dynamic_id extra. The adapter's row buttons, the add dialog, the text callback and the
 * picture upload all share the position field to know which row they act on. Release checks for
 * placeholders, turns rows into ActivityDetails, serializes them with Gson and posts them.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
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
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.ActivityDetailsAdapter;
import com.lc.qdsocialization.bean.ActivityDetails;
import com.lc.qdsocialization.conn.PostActivityPic;
import com.lc.qdsocialization.conn.PostActivitySubmit;
import com.lc.qdsocialization.conn.PostActivityUpdateDetails;
import com.lc.qdsocialization.view.ShareDialog;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditActivityDetailsActivity extends BasePicActivity implements View.OnClickListener {

    private RelativeLayout re_back;
    private RelativeLayout re_noactivity;
    private TextView tv_add;
    private View view_add;
    private RecyclerView recyclerview;
    private ShareDialog dialog;
    private ActivityDetailsAdapter adapter;
    private RelativeLayout re_release;
    /**
     * Index of the row the last row button acted on; -1 means no row. New rows go right after it
     * (or at the end when -1), and returned text or uploaded pictures replace the row at it.
     */
    private int position = -1;
    /**
     * Row strings shown by the adapter; the leading pic or text selects the row type and the rest
     * is its content.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Files sent in one upload; emptied when each upload ends, so the next upload carries only the
     * newly picked photo.
     */
    private List<File> list_pic_file = new ArrayList<>();

    /**
     * Set during release when any row contains pic, which selects the branch that sets a cover;
     * reset to false only in the submit's onEnd.
     */
    private boolean ispic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_details);
        init();

        // The add dialog offers a picture row, a text row or cancel; its three views route to this
        // activity's onClick, sharing the switch with the screen's own buttons.
        dialog = new ShareDialog(this);
        view_add = LayoutInflater.from(this).inflate(R.layout.dialog_add, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_add);
        dialog.setContentView(view_add);
        TextView tv_cancel = (TextView) view_add.findViewById(R.id.tv_cancel);
        LinearLayout ll_pic = (LinearLayout) view_add.findViewById(R.id.ll_pic);
        LinearLayout ll_text = (LinearLayout) view_add.findViewById(R.id.ll_text);
        tv_cancel.setOnClickListener(this);
        ll_pic.setOnClickListener(this);
        ll_text.setOnClickListener(this);

        // Both the empty view and the list stay hidden until the load callback decides which one
        // to show.
        re_noactivity.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);

        // Loads the saved rows for this dynamic; onSuccess fills list from the response.
        postActivityUpdateDetails.dynamic_id = getIntent().getStringExtra("dynamic_id");
        postActivityUpdateDetails.execute(this);
    }

    private void init() {

        // Data passed through the app callback ends up in DataCallBack.data, which writes it into
        // the row at position.
        setAppCallBack(new DataCallBack());

        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        re_noactivity = (RelativeLayout) findViewById(R.id.re_noactivity);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter = new ActivityDetailsAdapter(this, list));
        adapter.setOnContentRefreshListener(new ActivityDetailsAdapter.OnContentRefreshListener() {
            @Override
            public void OnContentRefreshListener(View view, String content) {
                // The row index comes from the tag the adapter puts on the view; keeping it in
                // position lets DataCallBack.data write the edited text back into this same row.
                position = (Integer) view.getTag();
                startVerifyActivity(ActivityDetailsTextActivity.class, new Intent().putExtra("content", content).putExtra("type", "edit"));
            }
        });
        adapter.setOnPicClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = (Integer) v.getTag();
                // The chosen photo comes back through resultPhotoPath, which uploads it and
                // replaces the row at position.
                startAlbum(null);
            }
        });
        adapter.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = (Integer) v.getTag();
                // A row's add button stops at 10 rows; below that the dialog inserts the new row
                // right after this one.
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
                position = (Integer) v.getTag();
                list.remove(position);
                // The removed row is no longer selected, so the next add from the top appends.
                position = -1;
                adapter.notifyDataSetChanged();
                // Swaps which view is visible, so deleting the last row brings back the
                // no-activity view.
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
                position = (Integer) v.getTag();
                // The last row has nothing below it, so moving it down does nothing; otherwise it
                // trades places with the next row, e.g. rows A,B,C with position 0 become B,A,C.
                if (position != list.size() - 1) {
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
                // position keeps whatever the last row button set, so this add lands after that
                // row, or at the end when it is -1.
                dialog.show();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.ll_pic:
                re_noactivity.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                // Inserts an empty pic placeholder after the selected row, e.g. position 1 in rows
                // A,B,C gives A,B,pic,C; position + 1 is then the new row's index for the scroll.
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
                // Same as the picture case, but inserts an empty text placeholder.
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

            case R.id.re_release:
                // num counts empty placeholders, meaning rows equal to exactly pic or text; any
                // nonzero count blocks release until those rows are filled.
                int num = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals("pic") || list.get(i).equals("text")) {
                        num++;
                    }
                    if (list.get(i).contains("pic")) {
                        ispic = true;
                    }
                }
                if (num != 0) {
                    UtilToast.show("请完善活动详情");
                } else if (list.size() == 0) {
                    // With no rows, the submit carries an empty json and an empty cover.
                    postActivitySubmit.dynamic_id = getIntent().getStringExtra("dynamic_id");
                    postActivitySubmit.cover = "";
                    postActivitySubmit.json = "";
                    postActivitySubmit.style = "2";
                    postActivitySubmit.enrollment = "";
                    postActivitySubmit.execute(this);
                } else {
                    // When no row holds a picture, every row becomes type 2 with the text after
                    // the four-character prefix, e.g. textHello gives Hello, and cover stays
                    // empty.
                    if (ispic == false) {
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < list.size(); i++) {
                            ActivityDetails activityDetails = new ActivityDetails();
                            if (list.get(i).substring(0, 4).equals("text")) {
                                activityDetails.setType(2);
                                activityDetails.setContent(list.get(i).substring(4, list.get(i).length()));
                            } else if (list.get(i).substring(0, 4).equals("tex1")) {
                                activityDetails.setType(2);
                                activityDetails.setContent(list.get(i).substring(4, list.get(i).length()));
                            }
                            // list_ActivityDetails is expected to be empty at this point; the
                            // submit's onEnd clears it after every request.
                            list_ActivityDetails.add(activityDetails);
                        }
                        Type type = new TypeToken<List<ActivityDetails>>() {
                        }.getType();
                        Log.e("--main--", new Gson().toJson(list_ActivityDetails, type));
                        postActivitySubmit.dynamic_id = getIntent().getStringExtra("dynamic_id");
                        postActivitySubmit.cover = "";
                        postActivitySubmit.json = new Gson().toJson(list_ActivityDetails, type);
                        postActivitySubmit.style = "2";
                        postActivitySubmit.enrollment = "";
                        postActivitySubmit.execute(this);
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            ActivityDetails activityDetails = new ActivityDetails();
                            if (list.get(i).substring(0, 4).equals("text")) {
                                activityDetails.setType(2);
                                activityDetails.setContent(list.get(i).substring(4, list.get(i).length()));
                            } else if (list.get(i).substring(0, 3).equals("pic")) {
                                // index is -1 only until the first picture row of this submit has
                                // been taken as cover, so later picture rows become type 1 content
                                // without changing the cover.
                                if (index == -1) {
                                    // Drops "pic" and the 22-character host prefix of the stored
                                    // row and keeps the relative path.
                                    postActivitySubmit.cover = list.get(i).substring(25, list.get(i).length());
                                    index++;
                                }
                                activityDetails.setType(1);
                                activityDetails.setContent(list.get(i).substring(25, list.get(i).length()));
                            } else if (list.get(i).substring(0, 4).equals("tex1")) {
                                activityDetails.setType(2);
                                activityDetails.setContent(list.get(i).substring(4, list.get(i).length()));
                            }
                            list_ActivityDetails.add(activityDetails);
                        }
                        Type type = new TypeToken<List<ActivityDetails>>() {
                        }.getType();
                        Log.e("--main--", new Gson().toJson(list_ActivityDetails, type));
                        postActivitySubmit.dynamic_id = getIntent().getStringExtra("dynamic_id");
                        // cover keeps the value set above by the first picture row.
                        postActivitySubmit.json = new Gson().toJson(list_ActivityDetails, type);
                        postActivitySubmit.style = "2";
                        postActivitySubmit.enrollment = "";
                        postActivitySubmit.execute(this);
                    }
                }
                break;
        }
    }


    /**
     * Receives text through the callback set in init and stores it as a text row at position;
     * position must still point at the row whose content was opened for editing.
     */
    public class DataCallBack implements AppCallBack {//活动详情输入框监听
        public DataCallBack() {
        }

        public void data(String data) {
            list.set(position, "text" + data);
            adapter.notifyDataSetChanged();
        }
    }

    private PostActivityUpdateDetails postActivityUpdateDetails = new PostActivityUpdateDetails(new AsyCallBack<PostActivityUpdateDetails.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostActivityUpdateDetails.Info info) throws Exception {
            // An empty flags list means nothing is saved yet, so the no-activity view is shown.
            if (info.data.flags.size() == 0) {
                re_noactivity.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            } else {
                re_noactivity.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                for (int i = 0; i < info.data.flags.size(); i++) {
                    // Server type 1 becomes a pic row and type 2 a text row by putting the prefix
                    // in front of the content; other types are skipped.
                    if (info.data.flags.get(i).type == 1) {
                        list.add("pic" + info.data.flags.get(i).content);
                    } else if (info.data.flags.get(i).type == 2) {
                        list.add("text" + info.data.flags.get(i).content);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Shows the server's message after every load, whether or not it succeeded.
            UtilToast.show(toast);
        }
    });


    private PostActivitySubmit postActivitySubmit = new PostActivitySubmit(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // A successful submit closes the editor.
            finish();
        }

        // Runs after every submit, whatever the result. Clearing list_ActivityDetails and
        // resetting index and ispic keeps a retry from sending the same rows twice, picking a
        // different cover or keeping a cover whose picture rows were removed.
        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
            index = -1;
            ispic = false;
            list_ActivityDetails.clear();
        }
    });

    /**
     * ActivityDetails built for one submit; filled by release and cleared in the submit's onEnd.
     */
    private List<ActivityDetails> list_ActivityDetails = new ArrayList<>();
    /**
     * -1 until a picture row has been used as the cover in the current submit.
     */
    private int index = -1;

    @Override
    protected void resultPhotoPath(ImageView imageView, String path) {
        // Receives the picked photo's path and uploads it right away; because onEnd empties
        // list_pic_file, the upload holds just this one file.
        list_pic_file.add(new File(path));
        postActivityPic.pic_url = list_pic_file;
        postActivityPic.execute(this);
    }

    private PostActivityPic postActivityPic = new PostActivityPic(new AsyCallBack<PostActivityPic.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostActivityPic.Info info) throws Exception {
            // Replaces the row at position with pic, the host prefix and the first returned path;
            // release later strips those first 25 characters to get the path back.
            list.set(position, "pic" + "http://203.0.113.1:80/" + info.data.pic_urls.get(0));
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            list_pic_file.clear();
        }
    });
}
