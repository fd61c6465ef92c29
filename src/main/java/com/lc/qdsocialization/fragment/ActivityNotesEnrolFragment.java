/*
 * Shows a paged, pull-to-refresh list of records fetched by PostHistory with type "2" and the
 * stored longitude and latitude. The postHistory callback owns the list that the adapter also
 * holds: a type 0 request replaces it, a type 1 request appends the next page. The first load,
 * refresh, load-more and a successful delete all send this request again with different page and
 * type values. Row taps open a details screen, and the delete button posts PostDelActivity with
 * classes "2".
 */
package com.lc.qdsocialization.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.EnrolDetailsActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.adapter.ActivityNotesAdapter;
import com.lc.qdsocialization.conn.PostDelActivity;
import com.lc.qdsocialization.conn.PostHistory;
import com.fenrilio.helper.fragment.AppV4Fragment;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class ActivityNotesEnrolFragment extends AppV4Fragment implements View.OnClickListener {
    private View view;
    /**
     * Most recent response; onLoadMore reads current_page and datas from it to decide whether and
     * which page to fetch.
     */
    private PostHistory.Info info;
    private XRecyclerView xrecyclerview;
    private ActivityNotesAdapter activityNotesAdapter;
    /**
     * Shared by reference with the adapter, so rows change only by mutating this list and
     * notifying the adapter.
     */
    private List<PostHistory.Datas> list = new ArrayList<>();
    private PostHistory postHistory = new PostHistory(new AsyCallBack<PostHistory.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostHistory.Info info) throws Exception {
            ActivityNotesEnrolFragment.this.info = info;
            // A reload (type 0) drops the old rows before adding the new ones; a load-more keeps
            // them.
            if (type == 0) {
                list.clear();
            }

            // An empty page just shows the all-loaded toast, yet the adapter is still notified so
            // a cleared reload redraws empty.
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
            // Stops both refresh and load-more indicators, since either could have started this
            // request.
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_enrol, null);

        // The list view and adapter are set up first because the callbacks reference them.
        init();
        postHistory.type = "2";
        postHistory.page = 1;
        postHistory.longitude = BaseApplication.basePreferences.readLng();
        postHistory.latitude = BaseApplication.basePreferences.readLat();
        postHistory.execute(getActivity());
        return view;
    }

    @Override
    protected int layoutId() {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A successful delete reloads page 1 with type 0 so the list is rebuilt without the removed
     * row.
     */
    private PostDelActivity postDelActivity = new PostDelActivity(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            postHistory.type = "2";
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

    private void init() {
        xrecyclerview = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        xrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        xrecyclerview.setAdapter(activityNotesAdapter = new ActivityNotesAdapter(getActivity(), list, 2));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                postHistory.type = "2";
                postHistory.page = 1;
                postHistory.longitude = BaseApplication.basePreferences.readLng();
                postHistory.latitude = BaseApplication.basePreferences.readLat();
                postHistory.execute(getActivity(), 0);
            }

            @Override
            public void onLoadMore() {
                // Stops the spinner directly when nothing has loaded or the last page was empty,
                // as no request and so no onEnd follows.
                if (info == null || info.data.datas == null || info.data.datas.size() == 0) {
                    UtilToast.show("已加载全部内容");
                    xrecyclerview.loadMoreComplete();
                } else {
                    postHistory.type = "2";
                    postHistory.longitude = BaseApplication.basePreferences.readLng();
                    postHistory.latitude = BaseApplication.basePreferences.readLat();
                    // Next page is one past the last received, e.g. current_page 4 requests page
                    // 5, appended because type is 1.
                    postHistory.page = info.data.current_page + 1;
                    postHistory.execute(getActivity(), 1);
                }
            }
        });
        activityNotesAdapter.setSlidingButtonListener(new ActivityNotesAdapter.IonSlidingViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows whose author id equals the stored user id, compared as strings, open
                // PostedDetailsActivity; all others open EnrolDetailsActivity.
                if (BaseApplication.basePreferences.readUid().equals("" + list.get(position).userInfo.user_id)) {
                    startActivity(new Intent(getActivity(), PostedDetailsActivity.class).putExtra("dynamic_id", "" + list.get(position).dynamic_id));
                } else {
                    startActivity(new Intent(getActivity(), EnrolDetailsActivity.class).putExtra("dynamic_id", "" + list.get(position).dynamic_id));
                }
            }

            @Override
            public void onDeleteBtnCilck(View view, int position) {
                // The delete request uses the row's id field rather than its dynamic_id.
                postDelActivity.dynamic_id = "" + list.get(position).id;
                postDelActivity.classes = "2";
                postDelActivity.execute(getActivity());
            }
        });
    }
}
