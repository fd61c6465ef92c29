/*
 * Loads the list of activity messages (message_type "2") into a pull-to-refresh XRecyclerView, and
 * loads it again on each pull. init has to run before the first request, because the shared
 * PostUmessage callback writes into list, notifies activityMessageAdapter and stops the
 * XRecyclerView's indicators. Every successful response replaces the whole list rather than adding
 * to it, so there is no paging.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.ActivityMessageAdapter;
import com.lc.qdsocialization.conn.PostUmessage;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class ActivityMessageActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;

    private XRecyclerView xrecyclerview;
    private ActivityMessageAdapter activityMessageAdapter;
    /**
     * This list is handed to the adapter once, and the callback changes it in place before
     * notifying. Keep using the same instance, because assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<PostUmessage.Data> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        init();
        postUmessage.message_type = "2";
        postUmessage.execute(this);


    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        xrecyclerview = (XRecyclerView) findViewById(R.id.xrecyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        xrecyclerview.setLayoutManager(linearLayoutManager);
        // 设置adapter
        xrecyclerview.setAdapter(activityMessageAdapter = new ActivityMessageAdapter(this, list));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull sends the same request as onCreate, and the response clears and refills
                // list.
                postUmessage.message_type = "2";
                postUmessage.execute(this);
            }

            @Override
            public void onLoadMore() {
                // No further page is requested, so the load-more indicator is dismissed at once.
                xrecyclerview.loadMoreComplete();
            }
        });
    }

    /**
     * This is a field initializer, so the object exists before onCreate runs. Its callbacks use
     * the adapter and the XRecyclerView, which only init assigns.
     */
    private PostUmessage postUmessage = new PostUmessage(new AsyCallBack<PostUmessage.Info>() {

        @Override
        public void onSuccess(String toast, int type, PostUmessage.Info info) throws Exception {

            // Clearing first means an empty or null datas leaves an empty list with a toast,
            // instead of old rows still on screen.
            list.clear();
            if (info.datas == null || info.datas.size() == 0) {
                UtilToast.show("暂无活动消息");
            } else {
                list.addAll(info.datas);
            }
            activityMessageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
            //加载完成之后调用
            xrecyclerview.refreshComplete();
            // Both indicators are stopped here, so a spinner started by either gesture is cleared.
            xrecyclerview.loadMoreComplete();
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
        }
    }
}
