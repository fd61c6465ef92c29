/*
 * Shows the current user's posts of kind "3" in a pull-to-refresh, load-more list, and lets an
 * item be opened or deleted. One PostHistory request object is reused for every load: callers set
 * its type, page and coordinates, then execute it. Its callback fills the shared list that the
 * adapter displays. A refresh executes with 0 so the list is replaced, load-more executes with 1
 * so rows are appended, and a successful delete starts a page-1 refresh.
 */
package com.lc.qdsocialization.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivityListDetailsActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.adapter.ActivityNotesAdapter;
import com.lc.qdsocialization.conn.PostDelActivity;
import com.lc.qdsocialization.conn.PostHistory;
import com.fenrilio.helper.fragment.AppV4Fragment;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class ActivityPostedFragment extends AppV4Fragment implements View.OnClickListener {
    private View view;
    private XRecyclerView xrecyclerview;
    private ActivityNotesAdapter activityNotesAdapter;
    private List<PostHistory.Datas> list = new ArrayList<>();
    /**
     * Holds the last response received. onLoadMore reads its page number and emptiness from here,
     * and requests nothing while no load has succeeded yet.
     */
    private PostHistory.Info info;
    /**
     * Handles every history load: a type of 0 (refresh, or after a delete) clears the list before
     * the new rows go in, while load-more's 1 keeps the existing rows and appends.
     */
    private PostHistory postHistory = new PostHistory(new AsyCallBack<PostHistory.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostHistory.Info info) throws Exception {
            ActivityPostedFragment.this.info = info;
            if (type == 0) {
                list.clear();
            }
            // A missing or empty page shows the end-of-list toast and leaves the list as it was
            // (empty after a type-0 clear), but the adapter is still notified.
            if (info.data.datas == null || info.data.datas.size() == 0) {
                UtilToast.show("已加载全部内容");
            }
            if (info.data.datas != null) {
                list.addAll(info.data.datas);
            }
            activityNotesAdapter.notifyDataSetChanged();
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
        // init must run after inflation because it finds the recycler inside view, and before the
        // first load because onSuccess uses the adapter that init creates.
        init();
        postHistory.type = "3";
        postHistory.page = 1;
        // Coordinates are re-read from preferences on every request, so each load sends the latest
        // stored location.
        postHistory.longitude = BaseApplication.basePreferences.readLng();
        postHistory.latitude = BaseApplication.basePreferences.readLat();
        postHistory.execute(getActivity());
        return view;
    }

    private void init() {
        xrecyclerview = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        xrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        // The adapter holds this fragment's own list, so the callbacks only change list and call
        // notifyDataSetChanged.
        xrecyclerview.setAdapter(activityNotesAdapter = new ActivityNotesAdapter(getActivity(), this.list, 1));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                postHistory.type = "3";
                postHistory.page = 1;
                postHistory.longitude = BaseApplication.basePreferences.readLng();
                postHistory.latitude = BaseApplication.basePreferences.readLat();
                postHistory.execute(getActivity(), 0);
            }

            @Override
            public void onLoadMore() {
                // Nothing is requested before a first successful response, or after a page came
                // back empty, but loadMoreComplete is still called so the footer stops. Because
                // each response replaces info, load-more stays stopped after an empty page until a
                // refresh returns rows.
                if (info == null || info.data.datas == null || info.data.datas.size() == 0) {
                    UtilToast.show("已加载全部内容");
                    xrecyclerview.loadMoreComplete();
                    return;
                }
                postHistory.longitude = BaseApplication.basePreferences.readLng();
                postHistory.latitude = BaseApplication.basePreferences.readLat();
                postHistory.type = "3";
                // Requests the page after the last one returned: if current_page was 2, page 3 is
                // fetched and appended with type 1.
                postHistory.page = info.data.current_page + 1;
                postHistory.execute(getActivity(), 1);
            }
        });
        activityNotesAdapter.setSlidingButtonListener(new myCallBack());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 删除记录
     */
    private PostDelActivity postDelActivity = new PostDelActivity(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // After a successful delete, page 1 is reloaded with type 0, so the list is rebuilt
            // from the server's current first page and paging restarts.
            postHistory.type = "3";
            postHistory.page = 1;
            postHistory.longitude = BaseApplication.basePreferences.readLng();
            postHistory.latitude = BaseApplication.basePreferences.readLat();
            postHistory.execute(getActivity(), 0);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    private class myCallBack implements ActivityNotesAdapter.IonSlidingViewClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // Compares the stored user id as text with the item author's id, e.g. "42" against
            // ""+42. A match opens the owner's detail screen, otherwise the public detail screen.
            // Both receive the item's dynamic_id.
            if (BaseApplication.basePreferences.readUid().equals("" + list.get(position).userInfo.user_id)) {
                startActivity(new Intent(getActivity(), PostedDetailsActivity.class)
                        .putExtra("dynamic_id", "" + list.get(position).dynamic_id));
            } else {
                startActivity(new Intent(getActivity(), ActivityListDetailsActivity.class)
                        .putExtra("dynamic_id", "" + list.get(position).dynamic_id));
            }
        }

        @Override
        public void onDeleteBtnCilck(View view, int position) {
            // Sends the row's id field with classes "1". The list is not touched here, only by the
            // refresh that the delete callback starts on success.
            postDelActivity.dynamic_id = "" + list.get(position).id;
            postDelActivity.classes = "1";
            postDelActivity.execute(getActivity());
        }
    }
}
