/*
 * Lists the members of a group in a vertical RecyclerView. onCreate builds the views first, then
 * runs PostSelects with the "id" intent extra as group_id and type 0. The response fills the list
 * shared with GroupAllNumberAdapter and notifies it. The back button closes the screen.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.GroupAllNumberAdapter;
import com.lc.qdsocialization.conn.PostSelects;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupAllNumberActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;
    private RecyclerView recyclerview;
    private GroupAllNumberAdapter adapter;

    /**
     * The adapter holds this same instance, so changing it and calling notifyDataSetChanged
     * refreshes the rows.
     */
    private List<PostSelects.Datas> list = new ArrayList<PostSelects.Datas>();

    private PostSelects postSelects = new PostSelects(new AsyCallBack<PostSelects.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostSelects.Info info) throws Exception {

            // Type 0 replaces the rows; any other type appends the new page after them.
            if (type == 0) {
                list.clear();
            }
            list.addAll(info.data.datas);
            adapter.notifyDataSetChanged();

        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_all_number);
        // init must run before the request because the callback calls adapter, which init creates.
        init();
        postSelects.group_id = getIntent().getStringExtra("id");
        postSelects.execute(this, 0);
    }

    private void init() {

        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(GroupAllNumberActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter = new GroupAllNumberAdapter(this, list));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;

        }

    }
}
