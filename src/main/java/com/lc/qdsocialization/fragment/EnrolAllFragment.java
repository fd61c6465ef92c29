/*
 * Lists the user's sign-up records in a pull-to-refresh, load-more list with an empty status
 * filter, and lets an item be opened or deleted. One PostSign request object is reused for every
 * load: callers set status, page and coordinates, then execute it. Its callback fills the shared
 * list behind the adapter. A refresh executes with 0 to replace the list, load-more executes with
 * 1 to append, and a successful delete reloads page 1.
 */
package com.lc.qdsocialization.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.EnrolDetailsActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.adapter.EnrolAdapter;
import com.lc.qdsocialization.conn.PostDelActivity;
import com.lc.qdsocialization.conn.PostSign;
import com.fenrilio.helper.fragment.AppV4Fragment;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class EnrolAllFragment extends AppV4Fragment implements View.OnClickListener {
    private View view;
    private XRecyclerView xrecyclerview;
    private EnrolAdapter enrolAdapter;
    private List<PostSign.Datas> list = new ArrayList<>();
    /**
     * Last response received; null until a first successful load, when onLoadMore requests nothing.
     */
    private PostSign.Info info;
    /**
     * A type of 0 (refresh, or after a delete) clears the list first; load-more's 1 keeps existing
     * rows so the new page is appended after them.
     */
    private PostSign postSign = new PostSign(new AsyCallBack<PostSign.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostSign.Info info) throws Exception {
            EnrolAllFragment.this.info = info;
            if (type == 0) {
                list.clear();
            }
            // An empty or missing page shows the end-of-list toast, keeps the list as it is, and
            // still notifies the adapter.
            if (info.data.datas == null || info.data.datas.size() == 0) {
                UtilToast.show("已加载全部内容");
            }
            if (info.data.datas != null) {
                list.addAll(info.data.datas);
            }
            enrolAdapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
        }
    });

    @Override
    protected int layoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_enrol, null);
        // The recycler and adapter must exist before the first load, because onSuccess calls
        // notifyDataSetChanged on the adapter.
        init();
        postSign.status = "";
        postSign.page = 1;
        // Location comes from preferences at request time, so every load uses the most recently
        // stored coordinates.
        postSign.latitude = BaseApplication.basePreferences.readLat();
        postSign.longitude = BaseApplication.basePreferences.readLng();
        postSign.execute(getActivity());
        return view;
    }

    private void init() {
        xrecyclerview = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        xrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        xrecyclerview.setItemAnimator(new DefaultItemAnimator());
        // The adapter shares this fragment's list, so callbacks only update list and notify the
        // adapter.
        xrecyclerview.setAdapter(enrolAdapter = new EnrolAdapter(getActivity(), list));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                postSign.status = "";
                postSign.page = 1;
                postSign.latitude = BaseApplication.basePreferences.readLat();
                postSign.longitude = BaseApplication.basePreferences.readLng();
                postSign.execute(getActivity(), 0);
            }

            @Override
            public void onLoadMore() {
                // Without a first successful response, or once the last page was empty, no request
                // is sent and loadMoreComplete stops the footer. Since each response replaces
                // info, further load-more stays stopped until a refresh returns rows.
                if (info == null || info.data.datas == null || info.data.datas.size() == 0) {
                    UtilToast.show("已加载全部内容");
                    xrecyclerview.loadMoreComplete();
                    return;
                }
                postSign.status = "";
                postSign.latitude = BaseApplication.basePreferences.readLat();
                postSign.longitude = BaseApplication.basePreferences.readLng();
                // Continues from the last page returned: current_page 4 leads to page 5, appended
                // with type 1.
                postSign.page = info.data.current_page + 1;
                postSign.execute(getActivity(), 1);
            }
        });
        enrolAdapter.setSlidingButtonListener(new myCallBack());
    }

    @Override
    public void onClick(View v) {

    }

    private PostDelActivity postDelActivity = new PostDelActivity(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // After a delete succeeds, page 1 is reloaded with type 0 so the list is rebuilt from
            // the server and paging starts over.
            postSign.status = "";
            postSign.page = 1;
            postSign.latitude = BaseApplication.basePreferences.readLat();
            postSign.longitude = BaseApplication.basePreferences.readLng();
            postSign.execute(getActivity(), 0);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    private class myCallBack implements EnrolAdapter.IonSlidingViewClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // The stored user id is compared as text with the author's id, e.g. "7" with ""+7. The
            // author gets the owner's detail screen and anyone else the sign-up detail screen,
            // both keyed by dynamic_id.
            if (BaseApplication.basePreferences.readUid().equals("" + list.get(position).userInfo.user_id)) {
                startActivity(new Intent(getActivity(), PostedDetailsActivity.class)
                        .putExtra("dynamic_id", "" + list.get(position).dynamic_id));
            } else {
                startActivity(new Intent(getActivity(), EnrolDetailsActivity.class)
                        .putExtra("dynamic_id", "" + list.get(position).dynamic_id));
            }
        }

        @Override
        public void onDeleteBtnCilck(View view, int position) {
            // Deletes by the row's dynamic_id with classes "2". The row stays in the list until
            // the refresh that follows a successful delete.
            postDelActivity.dynamic_id = "" + list.get(position).dynamic_id;
            postDelActivity.classes = "2";
            postDelActivity.execute(getActivity());
        }
    }
}
