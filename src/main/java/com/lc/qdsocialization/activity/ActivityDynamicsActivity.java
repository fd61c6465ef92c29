/*
 * Shows two vertical lists, recyclerview_enrol and recyclerview_posted, each backed by its own
 * ActivityDynamicsAdapter that is built with only a context, so no data is handed to either
 * adapter here. The back button closes the screen.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.ActivityDynamicsAdapter;

public class ActivityDynamicsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerview_enrol, recyclerview_posted;
    private RelativeLayout re_back;
    private ActivityDynamicsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamics);
        init();
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);

        recyclerview_enrol = (RecyclerView) findViewById(R.id.recyclerview_enrol);
        recyclerview_enrol.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerview_enrol.setAdapter(adapter = new ActivityDynamicsAdapter(this));


        recyclerview_posted = (RecyclerView) findViewById(R.id.recyclerview_posted);
        recyclerview_posted.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // adapter is reassigned here, so after init the field refers only to the second list's
        // adapter.
        recyclerview_posted.setAdapter(adapter = new ActivityDynamicsAdapter(this));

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
