/*
 * Lists the user's collections with status "2", using pull-to-refresh and paged load-more through
 * PostCollection, with the stored latitude and longitude. Rows accumulate in list, which
 * MyCollectAdapter renders. A callback type of 0 replaces the rows and any other type appends.
 * info holds the last response, so load-more asks for current_page+1 and stops once a page returns
 * no rows.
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
import com.lc.qdsocialization.adapter.MyCollectAdapter;
import com.lc.qdsocialization.conn.PostCollection;
import com.fenrilio.helper.fragment.AppV4Fragment;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class MyCollectEndFragment extends AppV4Fragment implements View.OnClickListener {
    private View view;
    private XRecyclerView xrecyclerview;
    private MyCollectAdapter myCollectAdapter;
    /**
     * The adapter holds this same list; each change is followed by notifyDataSetChanged.
     */
    private List<PostCollection.Datas> list = new ArrayList<>();
    private PostCollection.Info info;
    private PostCollection postCollection = new PostCollection(new AsyCallBack<PostCollection.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostCollection.Info info) throws Exception {
            MyCollectEndFragment.this.info=info;
            // Type 0, from pull-to-refresh, clears the rows first. For example, 8 rows from page 1
            // are replaced by the 8 rows of a fresh page 1.
            if(type==0){
                list.clear();
            }
            // The toast shows for an empty or null page, but the adapter is still notified.
            if(info.data.datas==null||info.data.datas.size()==0) {
                UtilToast.show("已加载全部内容");
            }
            if(info.data.datas!=null) {
                list.addAll( info.data.datas);
            }
            myCollectAdapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Ends both refresh and load-more indicators after every request.
            UtilToast.show(toast);
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();

        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=View.inflate(getActivity(), R.layout.fragment_enrol,null);
        init();
        return view;
    }

    @Override
    public void onResume() {
        // Resume resets to page 1 with status "2"; the type reported by the one-argument execute
        // decides clearing.
        postCollection.status="2";
        postCollection.page=1;
        postCollection.latitude = BaseApplication.basePreferences.readLat();
        postCollection.longitude = BaseApplication.basePreferences.readLng();
        postCollection.execute(getActivity());
        super.onResume();
    }

    private void init() {
        xrecyclerview=(XRecyclerView) view.findViewById(R.id.xrecyclerview);
        xrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        xrecyclerview.setAdapter(myCollectAdapter=new MyCollectAdapter(getActivity(),list));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                postCollection.status="2";
                postCollection.page=1;
                postCollection.latitude = BaseApplication.basePreferences.readLat();
                postCollection.longitude = BaseApplication.basePreferences.readLng();
                postCollection.execute(getActivity(),0);

            }

            @Override
            public void onLoadMore() {
                //上拉加载更多
                if(info==null||info.data.datas==null||info.data.datas.size()==0 ){
                    UtilToast.show("已加载全部内容");
                    xrecyclerview.loadMoreComplete();

                }else {
                    postCollection.status="2";
                    postCollection.latitude = BaseApplication.basePreferences.readLat();
                    postCollection.longitude = BaseApplication.basePreferences.readLng();
                    // Next page is one past the server's current_page, so 2 becomes 3, and it is
                    // appended as type 1.
                    postCollection.page=info.data.current_page+1;
                    postCollection.execute(getActivity(),1);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns 0; the view is built in onCreateView.
     */
    @Override
    protected int layoutId() {
        return 0;
    }
}
