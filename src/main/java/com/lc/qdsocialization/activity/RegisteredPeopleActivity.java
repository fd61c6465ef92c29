/*
 * Shows, in a four-column grid, the people signed up for the item whose dynamic_id arrives in the
 * intent. Every onResume reloads the list from PostSignPeople, clearing and refilling the list the
 * adapter was built over and then notifying it. The intent's anonymous extra is passed to the
 * adapter as it is.
 */
package com.lc.qdsocialization.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.RegisteredPeopleAdapter;
import com.lc.qdsocialization.conn.PostSignPeople;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

//已报名人员
public class RegisteredPeopleActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back;
    private RecyclerView recyclerview;
    /**
     * The activity owns this list and hands it to the adapter by reference, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<PostSignPeople.Data> list = new ArrayList<>();
    private RegisteredPeopleAdapter adapter;
    private String anonymous;

    private PostSignPeople postSignPeople = new PostSignPeople(new AsyCallBack<PostSignPeople.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostSignPeople.Info info) throws Exception {
            // Clearing first stops repeated onResume loads from stacking duplicate entries.
            list.clear();
            if (info.datas == null || info.datas.size() == 0) {
                // An empty result turns the grid background gray and shows a toast saying nobody
                // has signed up yet.
                recyclerview.setBackgroundColor(Color.parseColor("#F7F7F7"));
                UtilToast.show("暂无报名人员");
            } else {
                recyclerview.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            list.addAll(info.datas);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_people);
        // Read before init, because the adapter receives it when it is constructed.
        anonymous = getIntent().getStringExtra("anonymous");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned from the same intent every time, so returning to this screen fetches the
        // current sign-ups again.
        postSignPeople.dynamic_id = getIntent().getStringExtra("dynamic_id");
        postSignPeople.execute(this, false);
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter = new RegisteredPeopleAdapter(this, list, anonymous));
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
