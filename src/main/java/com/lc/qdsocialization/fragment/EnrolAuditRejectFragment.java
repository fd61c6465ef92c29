/*
 * Shows a paged pull-to-refresh list of review records fetched with status "3" and the stored
 * latitude and longitude. One PostReview request object is reconfigured and run on creation, on
 * pull-to-refresh and on load-more. Its callback clears the list for a refresh (type 0), appends
 * each returned page and keeps the latest response in info. Load-more reads info to choose the
 * next page, and onEnd closes both loading indicators whatever the outcome.
 */
package com.lc.qdsocialization.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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

public class EnrolAuditRejectFragment extends AppV4Fragment implements View.OnClickListener {

    private View view;

    private XRecyclerView xrecyclerview;
    /**
     * The adapter is given this same list, so it is cleared and extended in place and then
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<PostReview.Datas> list=new ArrayList<>();
    private EnrolAuditOneAdapter enrolAuditOneAdapter;


    /**
     * Holds the most recent response; it stays null until the first load succeeds, and load-more
     * treats null as nothing left to fetch.
     */
    private PostReview.Info info;
    private PostReview postReview=new PostReview(new AsyCallBack<PostReview.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostReview.Info info) throws Exception {
            EnrolAuditRejectFragment.this.info=info;
            // Refresh passes type 0, so the old rows are dropped before the new first page is
            // added; load-more passes 1 and keeps them.
            if(type==0){
               list.clear();
            }

            // An empty or missing page still counts as success and is stored in info, so the next
            // load-more stops locally without a request.
            if(info.data.datases==null||info.data.datases.size()==0){
                UtilToast.show("已加载全部内容");
            }

            // This is checked apart from the emptiness test above because addAll would throw on a
            // null collection.
            if(info.data.datases!=null){
                list.addAll(info.data.datases);
            }
            enrolAuditOneAdapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
            // Both indicators are closed because onEnd does not know whether a refresh or a
            // load-more started the request.
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
        }
    });




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_enrolaudit,null);

        init();

        postReview.status="3";
        // The same request object is reused, so page must be reset here and in onRefresh after
        // load-more has advanced it.
        postReview.page=1;
        postReview.latitude=BaseApplication.basePreferences.readLat();
        postReview.longitude=BaseApplication.basePreferences.readLng();
        postReview.execute(this);
        return view;
    }

    private void init() {
        xrecyclerview=view.findViewById(R.id.xrecyclerview);
        xrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        xrecyclerview.setAdapter(enrolAuditOneAdapter=new EnrolAuditOneAdapter(getActivity(),list,3));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                postReview.status="3";
                postReview.page=1;
                postReview.latitude=BaseApplication.basePreferences.readLat();
                postReview.longitude=BaseApplication.basePreferences.readLng();
                postReview.execute(getActivity(), 0);
            }

            @Override
            public void onLoadMore() {
                // Example: if the last response had rows and current_page 2, the next request asks
                // for page 3; once a page comes back empty, load-more stays blocked until a
                // refresh stores a non-empty response.
                if(info==null||info.data.datases==null||info.data.datases.size()==0){
                    UtilToast.show("已加载全部内容");
                    xrecyclerview.loadMoreComplete();
                }else {
                    postReview.status="3";
                    postReview.latitude=BaseApplication.basePreferences.readLat();
                    postReview.longitude=BaseApplication.basePreferences.readLng();
                    postReview.page=info.data.current_page+1;
                    postReview.execute(getActivity(), 1);
                }


            }
        });

    }

    @Override
    protected int layoutId() {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }
}
