/*
 * Lets the user pick one of five fixed report reasons for the item in dynamic_id and submits it
 * with PostReportActivity; the screen closes once the request succeeds. The intent's title is
 * shown at the top. The adapter reports each tap with the row position in the view's tag, and that
 * position is mapped back to a reason string.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.ReportActivityAdapter;
import com.lc.qdsocialization.conn.PostReportActivity;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

//举报动态
public class ReportActivityActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_confirm, tv_name;
    private RelativeLayout re_back;
    private RecyclerView recycleView;
    /**
     * Stays empty until a row is tapped, and that empty value makes submit fall back to the first
     * reason.
     */
    private String content = "";
    private List<String> list = new ArrayList<>();
    private ReportActivityAdapter reportActivityAdapter;
    private PostReportActivity postReportActivity = new PostReportActivity(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // Only success closes the screen; otherwise it stays open with the toast from onEnd.
            ReportActivityActivity.this.finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_activity);
        init();
        tv_name.setText(getIntent().getStringExtra("title"));
        list.add("内容低俗");
        list.add("虚假欺诈");
        list.add("侵权举报");
        list.add("非法广告");
        list.add("涉嫌赌博");
        // The adapter was built over this list in init, so it only needs a notify after the
        // reasons are added.
        reportActivityAdapter.notifyDataSetChanged();
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycleView.setAdapter(reportActivityAdapter = new ReportActivityAdapter(this, list));
        reportActivityAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must hold an Integer row index; for example, tapping the third row gives
                // 2 and picks 侵权举报.
                int position = (Integer) v.getTag();
                content = list.get(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_confirm:
                // With no tap, list.get(0) sends 内容低俗, so a submit never carries an empty reason.
                if (content.equals("")) {
                    postReportActivity.content = list.get(0);
                } else {
                    postReportActivity.content = content;
                }
                postReportActivity.dynamic_id = getIntent().getStringExtra("dynamic_id");
                postReportActivity.execute(this);
                break;
        }
    }
}
