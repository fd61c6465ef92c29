/*
 * Shows the user's commission balance and a paged list of withdrawal records. initData resets to
 * page 1 and sends type 0, so the shared callback clears the list before adding rows; load-more
 * sends type 1 with the next page, so rows are appended. Each response also replaces the stored
 * info, the balance field and the shown amount, and onEnd stops both the refresh and load-more
 * indicators. The registered CallBack lets another screen force a reload, and the withdraw icon
 * opens WithdrawActivity with the last loaded balance.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.WithdrawListAdapter;
import com.lc.qdsocialization.conn.PostWithdrawList;
import com.lc.qdsocialization.view.SubscribeDialog;
import com.lc.qdsocialization.view.WithdrawDialog;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class CommissionActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back;
    private TextView tv_money;
    private ImageView iv_tip, iv_withdraw;
    private XRecyclerView rxv_withdraw;
    private WithdrawListAdapter withdrawListAdapter;
    /**
     * Backs the adapter directly; it is changed in place and followed by notifyDataSetChanged, so
     * the adapter keeps using this same list object.
     */
    private List<PostWithdrawList.WithdrawList> list = new ArrayList<>();
    private WithdrawDialog withdrawDialog;
    /**
     * Last response, used for paging; it stays null until the first page arrives, and while null,
     * load-more reports that there is no more data.
     */
    private PostWithdrawList.WithdrawInfo info;
    private String distribution_money;

    private PostWithdrawList postWithdrawList = new PostWithdrawList(new AsyCallBack<PostWithdrawList.WithdrawInfo>() {
        @Override
        public void onSuccess(String toast, int type, Object o, PostWithdrawList.WithdrawInfo withdrawInfo) throws Exception {
            // type comes from execute: 0 for a fresh load, which empties the list first, and 1 for
            // load-more, which appends.
            if (type == 0) {
                list.clear();
            }
            info = withdrawInfo;
            list.addAll(withdrawInfo.withdrawList);
            withdrawListAdapter.notifyDataSetChanged();
            distribution_money = withdrawInfo.distribution_money;
            tv_money.setText(withdrawInfo.distribution_money);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Both indicators are ended on every finish, whichever gesture started the request.
            rxv_withdraw.refreshComplete();
            rxv_withdraw.loadMoreComplete();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        initView();
        setAppCallBack(new CallBack());
    }

    private void initView() {
        re_back = findViewById(R.id.re_back);
        tv_money = findViewById(R.id.tv_money);
        iv_tip = findViewById(R.id.iv_tip);
        iv_withdraw = findViewById(R.id.iv_withdraw);
        rxv_withdraw = findViewById(R.id.rxv_withdraw);
        re_back.setOnClickListener(this);
        iv_tip.setOnClickListener(this);
        iv_withdraw.setOnClickListener(this);

        rxv_withdraw.setRefreshProgressStyle(22);
        rxv_withdraw.setLoadingMoreProgressStyle(5);
        rxv_withdraw.setLayoutManager(new LinearLayoutManager(context));
        withdrawListAdapter = new WithdrawListAdapter(context, list);
        rxv_withdraw.setAdapter(withdrawListAdapter);
        rxv_withdraw.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                // Paging stops when the loaded row count equals total; e.g. total 25 with 20 rows
                // after current_page 2 requests page 3. The indicators are reset here because no
                // request is sent, so onEnd would not run.
                if (info == null || info.total == list.size()) {
                    UtilToast.show("暂无更多数据");
                    rxv_withdraw.refreshComplete();
                    rxv_withdraw.loadMoreComplete();
                } else {
                    postWithdrawList.page = info.current_page + 1;
                    postWithdrawList.execute(false, 1);
                }
            }
        });

        initData();
    }

    private void initData() {
        postWithdrawList.user_id = BaseApplication.basePreferences.readUid();
        // The page is reset to 1 because load-more leaves it at a later page.
        postWithdrawList.page = 1;
        postWithdrawList.execute(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.iv_tip:
                SubscribeDialog subscribeDialog = new SubscribeDialog(context) {
                    @Override
                    protected void onSure() {
                        dismiss();
                    }
                };
                subscribeDialog.show();
                break;
            case R.id.iv_withdraw:
                // distribution_money is null until the first response arrives, so opening withdraw
                // before that passes a null balance.
                startActivity(new Intent(this, WithdrawActivity.class).putExtra("balance", distribution_money));
                break;
        }
    }

    /**
     * Registered in onCreate through setAppCallBack so that another screen can look it up by this
     * activity's class and call onRefresh to reload from page 1.
     */
    public class CallBack implements AppCallBack {
        public void onRefresh() {
            initData();
        }
    }
}
