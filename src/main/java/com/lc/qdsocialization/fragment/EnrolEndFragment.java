/*
 * Lists sign-up records with status "2" in a paged pull-to-refresh view and lets the user open or
 * delete an item. A single PostSign request is reconfigured before every run: on creation, on
 * refresh, on load-more and after a delete. Its callback clears the list on type 0, appends each
 * page and keeps the response in info for load-more paging. Tapping a row opens one of two detail
 * screens depending on whether the stored user id matches the item's author, and the delete button
 * sends a PostDelActivity request whose success reloads page 1.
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
import com.lc.qdsocialization.adapter.EnrolAdapter;
import com.lc.qdsocialization.conn.PostDelActivity;
import com.lc.qdsocialization.conn.PostSign;
import com.fenrilio.helper.fragment.AppV4Fragment;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class EnrolEndFragment extends AppV4Fragment implements View.OnClickListener {

    private View view;

    private XRecyclerView xrecyclerview;
    /**
     * The adapter shares this list, so every change made here is followed by notifyDataSetChanged.
     */
    private List<PostSign.Datas> list=new ArrayList<>();
    private EnrolAdapter enrolAdapter;


    /**
     * Latest response; null before the first success, and load-more reads its current_page and
     * rows to decide whether to continue.
     */
    private PostSign.Info info;
    private PostSign postSign=new PostSign(new AsyCallBack<PostSign.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostSign.Info info) throws Exception {
            EnrolEndFragment.this.info=info;
            // Type 0 comes from refresh and from the post-delete reload, so the list restarts from
            // the new first page; type 1 from load-more appends.
            if(type==0){
               list.clear();
            }

            // An empty page is still stored in info, which makes the next load-more stop without a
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
            // Both indicators are closed because this callback cannot tell which gesture triggered
            // the request.
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
        }
    });




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_enrol,null);

        init();

        postSign.status="2";
        // All parameters are set before each execute because the request object is shared and page
        // may still hold the last load-more value.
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
                postSign.status="2";
                postSign.page=1;
                postSign.latitude=BaseApplication.basePreferences.readLat();
                postSign.longitude=BaseApplication.basePreferences.readLng();
                postSign.execute(getActivity(), 0);
            }

            @Override
            public void onLoadMore() {
                // With no response yet or an empty last page, load-more ends immediately with the
                // all-loaded toast.
                if(info==null||info.data.datas==null||info.data.datas.size()==0){
                    UtilToast.show("已加载全部内容");
                    xrecyclerview.loadMoreComplete();
                }else {
                    postSign.status="2";
                    postSign.latitude=BaseApplication.basePreferences.readLat();
                    postSign.longitude=BaseApplication.basePreferences.readLng();
                    // Example: current_page 1 with rows returned gives a request for page 2.
                    postSign.page=info.data.current_page+1;
                    postSign.execute(getActivity(), 1);
                }


            }
        });

        enrolAdapter.setSlidingButtonListener(new EnrolAdapter.IonSlidingViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item's numeric user_id is turned into a string so it can be compared with
                // the stored uid; on a match the own-post screen opens, otherwise the sign-up
                // detail screen, each receiving dynamic_id as a string extra.
                if(BaseApplication.basePreferences.readUid().equals(""+list.get(position).userInfo.user_id)){
                    startActivity(new Intent(getActivity(),PostedDetailsActivity.class).putExtra("dynamic_id",""+list.get(position).dynamic_id));
                }else {
                    startActivity(new Intent(getActivity(),EnrolDetailsActivity.class).putExtra("dynamic_id",""+list.get(position).dynamic_id));
                }

            }

            @Override
            public void onDeleteBtnCilck(View view, int position) {
                // The shared request receives this item's id and classes "2" before it runs, so
                // the values from an earlier delete are overwritten.
                postDelActivity.dynamic_id=""+list.get(position).dynamic_id;
                postDelActivity.classes="2";
                postDelActivity.execute(getActivity());
            }
        });

    }

    /**
     * As a field initializer this runs during construction, so it already exists when init's
     * delete listener fires, although it is declared below init.
     */
    private PostDelActivity postDelActivity=new PostDelActivity(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // The list is reloaded from page 1 with type 0 so the list is cleared and the removed
            // item no longer shows.
            postSign.status="2";
            postSign.page=1;
            postSign.latitude=BaseApplication.basePreferences.readLat();
            postSign.longitude=BaseApplication.basePreferences.readLng();
            postSign.execute(getActivity(), 0);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Shows the server message for both success and failure; the list reload happens only
            // in onSuccess.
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
