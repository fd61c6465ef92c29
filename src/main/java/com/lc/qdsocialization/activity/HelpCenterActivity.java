/*
 * Loads help entries with a GetHelps request once, in onCreate, and shows them in a vertical
 * RecyclerView backed by list; the back row closes the screen. Whatever toast text the request
 * ends with is shown to the user.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.HelpCenterAdapter;
import com.lc.qdsocialization.conn.GetHelps;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView lv_help;
    private HelpCenterAdapter adapter;
    private RelativeLayout re_back;
    /**
     * Shared with HelpCenterAdapter at creation; it is filled in place so the adapter sees the new
     * entries after notifyDataSetChanged.
     */
    private List<GetHelps.Data> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_help_center);
        init();
        getHelps.execute(this);

    }

    private GetHelps getHelps = new GetHelps(new AsyCallBack<GetHelps.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetHelps.Info info) throws Exception {
            // Entries are appended, not replaced; the request runs only in onCreate, so list is
            // still empty when they arrive.
            list.addAll(info.datas);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        lv_help = (RecyclerView) findViewById(R.id.lv_help);
        lv_help.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        lv_help.setAdapter(adapter = new HelpCenterAdapter(this, list));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.re_back:
                this.finish();
                break;
        }

    }


}
