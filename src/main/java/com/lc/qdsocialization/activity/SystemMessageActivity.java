/*
 * Shows the user's system messages in a pull-to-refresh list, fetched through one shared
 * PostUmessage request with message_type "1". The request is sent on creation, on pull-to-refresh,
 * and when a "systemmessage" broadcast carries the extra "systemmessage" equal to "1". Its success
 * callback refills the list behind the adapter and redraws it. Its end callback shows the server
 * toast and stops both list indicators. The receiver is registered in init and unregistered in
 * onDestroy.
 */
package com.lc.qdsocialization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.SystemMessageAdapter;
import com.lc.qdsocialization.conn.PostUmessage;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout re_back;
    private XRecyclerView xrecyclerview;
    private SystemMessageAdapter systemMessageAdapter;

    /**
     * The adapter is built on this exact list object, so responses must change it in place with
     * clear and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<PostUmessage.Data> list = new ArrayList<>();

    /**
     * One request object serves every fetch, so message_type is set again before each execute.
     */
    private PostUmessage postUmessage = new PostUmessage(new AsyCallBack<PostUmessage.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostUmessage.Info info) throws Exception {
            // Clearing first means a null or empty response leaves an empty list instead of the
            // previous messages.
            list.clear();
            if(info.datas == null || info.datas.size() == 0){
                UtilToast.show("暂无系统消息");
            } else {
                list.addAll(info.datas);
            }
            systemMessageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
        }
    });
    private RefreshReceiver refreshReceiver;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);

        // init must run before the first execute, because the callbacks use systemMessageAdapter
        // and xrecyclerview, which are assigned there.
        init();

        postUmessage.message_type = "1";
        postUmessage.execute(this);
    }

    private void init() {
        re_back = (RelativeLayout)findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        xrecyclerview = (XRecyclerView)findViewById(R.id.xrecyclerview);
        xrecyclerview.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        xrecyclerview.setAdapter(systemMessageAdapter = new SystemMessageAdapter(this,list));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                postUmessage.message_type = "1";
                postUmessage.execute(this);
            }

            @Override
            public void onLoadMore() {
                // The request sends no page value, so load-more has nothing further to fetch and
                // just ends the indicator.
                xrecyclerview.loadMoreComplete();
            }
        });

        // Receiver and filter are created only when still null, and the filter listens for the
        // "systemmessage" action.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
        }
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
        }
        intentFilter.addAction("systemmessage");
        registerReceiver(refreshReceiver, intentFilter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in init.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any extra value other than "1" is ignored.
            if (intent.getExtras().getString("systemmessage").equals("1")) {
                postUmessage.message_type = "1";
                postUmessage.execute(SystemMessageActivity.this);
            }
        }
    }
}
