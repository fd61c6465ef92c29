/*
 * Lists review records with status "1" in a pull-to-refresh, load-more list. One PostReview
 * request object is reused: callers set status, page and coordinates, then execute it, and its
 * callback writes into the list behind the adapter. The first page is requested in onResume, so it
 * is fetched again each time the fragment resumes. The refresh and load-more gestures execute with
 * 0 to replace rows and 1 to append them.
 */
package com.lc.qdsocialization.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.EnrolAuditOneAdapter;
import com.lc.qdsocialization.conn.PostReview;
import com.fenrilio.helper.fragment.AppV4Fragment;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class EnrolAuditIngFragment extends AppV4Fragment implements View.OnClickListener {
    private View view;
    private XRecyclerView xrecyclerview;
    private List<PostReview.Datas> list = new ArrayList<>();
    private EnrolAuditOneAdapter enrolAuditOneAdapter;
    private PostReview.Info info;
    private PostReview postReview = new PostReview(new AsyCallBack<PostReview.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostReview.Info info) throws Exception {
            // Stores the response for onLoadMore's page and emptiness checks. Type 0 empties the
            // list before the page's rows are added; other types append.
            EnrolAuditIngFragment.this.info = info;
            if (type == 0) {
                list.clear();
            }
            // Rows come from datases; an empty or missing page shows the end-of-list toast and
            // leaves the list unchanged, but the adapter is still notified.
            if (info.data.datases == null || info.data.datases.size() == 0) {
                UtilToast.show("已加载全部内容");
            }
            if (info.data.datases != null) {
                list.addAll(info.data.datases);
            }
            enrolAuditOneAdapter.notifyDataSetChanged();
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
        view = View.inflate(getActivity(), R.layout.fragment_enrolaudit, null);
        // Only the view and adapter are set up here; loading is left to onResume, which runs after
        // this.
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets to page 1 with status "1" on every resume, with coordinates re-read from
        // preferences.
        postReview.status = "1";
        postReview.page = 1;
        postReview.latitude = BaseApplication.basePreferences.readLat();
        postReview.longitude = BaseApplication.basePreferences.readLng();
        postReview.execute(this);
    }

    private void init() {
        xrecyclerview = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        xrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        // Shares list with the adapter and passes 1 as its third argument, where the
        // finished-audit list passes 2.
        xrecyclerview.setAdapter(enrolAuditOneAdapter = new EnrolAuditOneAdapter(getActivity(), list, 1));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                postReview.status = "1";
                postReview.page = 1;
                postReview.latitude = BaseApplication.basePreferences.readLat();
                postReview.longitude = BaseApplication.basePreferences.readLng();
                postReview.execute(getActivity(), 0);
            }

            @Override
            public void onLoadMore() {
                // With no successful response yet, or after an empty page, nothing is fetched and
                // loadMoreComplete stops the footer. Loading resumes only after a refresh or
                // resume brings rows.
                if (info == null || info.data.datases == null || info.data.datases.size() == 0) {
                    UtilToast.show("已加载全部内容");
                    xrecyclerview.loadMoreComplete();
                    return;
                }
                postReview.status = "1";
                postReview.latitude = BaseApplication.basePreferences.readLat();
                postReview.longitude = BaseApplication.basePreferences.readLng();
                // Requests the page after current_page, e.g. page 3 after page 2, whose rows are
                // appended with type 1.
                postReview.page = info.data.current_page + 1;
                postReview.execute(getActivity(), 1);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
