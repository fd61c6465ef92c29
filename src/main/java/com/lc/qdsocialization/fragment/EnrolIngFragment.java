/*
 * Lists sign-up records with status "1" in a paged pull-to-refresh view where each item can be
 * opened or deleted. One PostSign request is reconfigured before every run: on creation, refresh,
 * load-more and after a successful delete. Its callback clears the list when type is 0, appends
 * each page and stores the response in info so load-more can compute the next page. Every row tap
 * opens the sign-up detail screen, and a delete sends PostDelActivity and then reloads the first
 * page.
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
import com.lc.qdsocialization.adapter.EnrolAdapter;
import com.lc.qdsocialization.conn.PostDelActivity;
import com.lc.qdsocialization.conn.PostSign;
import com.fenrilio.helper.fragment.AppV4Fragment;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class EnrolIngFragment extends AppV4Fragment implements View.OnClickListener {

    private View view;

    private XRecyclerView xrecyclerview;
    /**
     * The same list object backs the adapter, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<PostSign.Datas> list=new ArrayList<>();
    private EnrolAdapter enrolAdapter;


    /**
     * Most recent response; null until the first success, and load-more reads it to decide whether
     * to continue and which page to request.
     */
    private PostSign.Info info;
    private PostSign postSign=new PostSign(new AsyCallBack<PostSign.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostSign.Info info) throws Exception {
            EnrolIngFragment.this.info=info;
            // Refresh and the post-delete reload pass 0, so stale rows are removed; load-more
            // passes 1 and keeps them.
            if(type==0){
               list.clear();
            }

            // An empty or missing page still replaces info, so the next load-more stops without a
            // request.
            if(info.data.datas==null||info.data.datas.size()==0){
                UtilToast.show("已加载全部内容");
            }

            if(info.data.datas!=null){
                list.addAll(info.data.datas);
            }
            enrolAdapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
            xrecyclerview.refreshComplete();
            // Both indicators are ended because onEnd cannot tell which gesture started the call.
            xrecyclerview.loadMoreComplete();
        }
    });




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_enrol,null);

        init();

        postSign.status="1";
        // The request object is reused, so status, page and location are all reassigned before
        // every execute rather than relying on earlier values.
        postSign.page=1;
        postSign.latitude=BaseApplication.basePreferences.readLat();
        postSign.longitude=BaseApplication.basePreferences.readLng();
        postSign.execute(getActivity());
        return view;
    }

    private void init() {
        xrecyclerview=view.findViewById(R.id.xrecyclerview);
        xrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        xrecyclerview.setAdapter(enrolAdapter=new EnrolAdapter(getActivity(),list));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                postSign.status="1";
                postSign.page=1;
                postSign.latitude=BaseApplication.basePreferences.readLat();
                postSign.longitude=BaseApplication.basePreferences.readLng();
                postSign.execute(getActivity(), 0);
            }

            @Override
            public void onLoadMore() {
                // Without a response yet, or after an empty last page, load-more finishes at once
                // and shows the all-loaded toast.
                if(info==null||info.data.datas==null||info.data.datas.size()==0){
                    UtilToast.show("已加载全部内容");
                    xrecyclerview.loadMoreComplete();
                }else {
                    postSign.status="1";
                    postSign.latitude=BaseApplication.basePreferences.readLat();
                    postSign.longitude=BaseApplication.basePreferences.readLng();
                    // Example: a stored response with current_page 4 and rows produces a request
                    // for page 5.
                    postSign.page=info.data.current_page+1;
                    postSign.execute(getActivity(), 1);
                }


            }
        });

        enrolAdapter.setSlidingButtonListener(new EnrolAdapter.IonSlidingViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                    // Unlike the other sign-up lists, this opens EnrolDetailsActivity for every
                    // item without checking the author.
                    startActivity(new Intent(getActivity(),EnrolDetailsActivity.class).putExtra("dynamic_id",""+list.get(position).dynamic_id));
            }

            @Override
            public void onDeleteBtnCilck(View view, int position) {
                // The shared delete request takes this item's id and classes "2", overwriting
                // whatever an earlier delete left.
                postDelActivity.dynamic_id=""+list.get(position).dynamic_id;
                postDelActivity.classes="2";
                postDelActivity.execute(getActivity());
            }
        });

    }

    /**
     * Being a field initializer, this is built in the constructor and so already exists when
     * init's listener uses it.
     */
    private PostDelActivity postDelActivity=new PostDelActivity(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // Reloading page 1 with type 0 clears the list, so the deleted item disappears once
            // the server confirms.
            postSign.status="1";
            postSign.page=1;
            postSign.latitude=BaseApplication.basePreferences.readLat();
            postSign.longitude=BaseApplication.basePreferences.readLng();
            postSign.execute(getActivity(), 0);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    @Override
    protected int layoutId() {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }
}
