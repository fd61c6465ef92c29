/*
 * Shows who has signed in to one activity. It sends the dynamic_id taken from the launching
 * Intent, writes a line giving the enrollment and sign-in counts, and fills a four-column grid
 * with the returned entries. The request is made once, from onCreate, after init has bound the
 * views and adapter that the callback needs.
 */
package com.lc.qdsocialization.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.ActivitySignAdapter;
import com.lc.qdsocialization.conn.PostSignActivityDetails;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class ActivitySignActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;
    private TextView tv_num;
    private RecyclerView recyclerview;
    private ActivitySignAdapter adapter;
    /**
     * Shared with ActivitySignAdapter. The success callback only appends to this list and then
     * notifies the adapter.
     */
    private List<PostSignActivityDetails.Data> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        init();
        // getStringExtra gives null when the caller set no "dynamic_id" extra, and that null is
        // passed to the request unchanged.
        postSignActivityDetails.dynamic_id = getIntent().getStringExtra("dynamic_id");
        postSignActivityDetails.execute(this);
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        tv_num = (TextView) findViewById(R.id.tv_num);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapter = new ActivitySignAdapter(this, list));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
        }
    }

    private PostSignActivityDetails postSignActivityDetails = new PostSignActivityDetails(new AsyCallBack<PostSignActivityDetails.Info>() {

        @Override
        public void onSuccess(String toast, int type, PostSignActivityDetails.Info info) throws Exception {

            // An enrollment of 0 is shown as an activity with no limit. Otherwise the limit leads
            // the text: for example, enrollment 20 and sign_activity 5 give "20人活动5人已签到".
            if (info.item.enrollment == 0) {
                tv_num.setText("不限人活动" + info.item.sign_activity + "人已签到");
            } else {
                tv_num.setText(info.item.enrollment + "人活动" + info.item.sign_activity + "人已签到");
            }

            // With no entries the grid is hidden on the grey background. With entries it is shown
            // on white and the rows are appended before the adapter is notified.
            if (info.item.datas == null || info.item.datas.size() == 0) {
                recyclerview.setVisibility(View.GONE);
                recyclerview.setBackgroundColor(Color.parseColor("#F7F7F7"));
            } else {
                recyclerview.setVisibility(View.VISIBLE);
                recyclerview.setBackgroundColor(Color.parseColor("#FFFFFF"));
                list.addAll(info.item.datas);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // onEnd only shows the returned message; the count line and grid keep whatever
            // onSuccess set.
            UtilToast.show(toast);
        }
    });
}
