/*
 * Shows the user's posts for request status "4" as a paged list with pull-to-refresh and
 * load-more, opening details on tap and deleting on swipe-button press. The list field is shared
 * by reference with the adapter, and the list callback fills it in place. Page 1 is requested in
 * onResume, on refresh and after each successful delete. Load-more asks for current_page plus one,
 * taken from the last response stored in info.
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
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.adapter.PostedAdapter;
import com.lc.qdsocialization.conn.PostDelActivity;
import com.lc.qdsocialization.conn.PostRelease;
import com.fenrilio.helper.fragment.AppV4Fragment;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

// 未开始的
public class PostedNoStartFragment extends AppV4Fragment implements View.OnClickListener {
    private View view;
    private XRecyclerView xrecyclerview;
    private PostedAdapter postedAdapter;
    /**
     * Shared with the adapter by reference, so the callbacks clear and append to it in place
     * rather than replacing it.
     */
    private List<PostRelease.Datas> list = new ArrayList<>();
    /**
     * The last response received; load-more relies on it to know whether another page is worth
     * asking for.
     */
    private PostRelease.Info info;
    private PostRelease postRelease = new PostRelease(new AsyCallBack<PostRelease.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostRelease.Info info) throws Exception {
            PostedNoStartFragment.this.info = info;
            // Type 0 (page-1 reload) replaces the rows, and type 1 (load-more) appends after them.
            if (type == 0) {
                list.clear();
            }
            // A null or empty page shows the all-loaded toast, yet the adapter is still notified
            // below.
            if (info.data.datas == null || info.data.datas.size() == 0) {
                UtilToast.show("已加载全部内容");
            }
            if (info.data.datas != null) {
                list.addAll(info.data.datas);
            }
            postedAdapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Ends refresh and load-more together, since the callback does not separate them.
            UtilToast.show(toast);
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
        }
    });
    private PostDelActivity postDelActivity = new PostDelActivity(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // After deletion the first page is reloaded with type 0, so the list reflects the
            // server and not a local removal.
            postRelease.status = "4";
            postRelease.page = 1;
            postRelease.latitude = BaseApplication.basePreferences.readLat();
            postRelease.longitude = BaseApplication.basePreferences.readLng();
            postRelease.execute(getActivity(), 0);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init needs this view to find the recycler view, so it must be called only after
        // inflation.
        view = View.inflate(getActivity(), R.layout.fragment_enrol, null);
        init();
        return view;
    }

    @Override
    public void onResume() {
        // Refetches page 1 with the stored coordinates every time the fragment resumes.
        postRelease.status = "4";
        postRelease.page = 1;
        postRelease.latitude = BaseApplication.basePreferences.readLat();
        postRelease.longitude = BaseApplication.basePreferences.readLng();
        postRelease.execute(getActivity());
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int layoutId() {
        return 0;
    }

    private void init() {
        xrecyclerview = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        xrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        xrecyclerview.setAdapter(postedAdapter = new PostedAdapter(getActivity(), list));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                postRelease.status = "4";
                postRelease.page = 1;
                postRelease.latitude = BaseApplication.basePreferences.readLat();
                postRelease.longitude = BaseApplication.basePreferences.readLng();
                postRelease.execute(getActivity(), 0);
            }

            @Override
            public void onLoadMore() {
                // With no prior response or an empty last page, the indicator is closed here
                // directly because no request is made and onEnd would never fire.
                if (info == null || info.data.datas == null || info.data.datas.size() == 0) {
                    UtilToast.show("已加载全部内容");
                    xrecyclerview.loadMoreComplete();
                } else {
                    postRelease.status = "4";
                    postRelease.latitude = BaseApplication.basePreferences.readLat();
                    postRelease.longitude = BaseApplication.basePreferences.readLng();
                    // Example: a last response with current_page 4 leads to a request for page 5,
                    // appended because type is 1.
                    postRelease.page = info.data.current_page + 1;
                    postRelease.execute(getActivity(), 1);
                }
            }
        });
        postedAdapter.setSlidingButtonListener(new PostedAdapter.IonSlidingViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is used as a list index, assuming adapter rows line up with list
                // entries.
                startActivity(new Intent(getActivity(), PostedDetailsActivity.class).putExtra("dynamic_id", list.get(position).id + ""));
            }

            @Override
            public void onDeleteBtnCilck(View view, int position) {
                // The delete request is sent with the item's id and classes "1" for either
                // fragment.
                postDelActivity.dynamic_id = list.get(position).id + "";
                postDelActivity.classes = "1";
                postDelActivity.execute(getActivity());
            }
        });
    }
}
