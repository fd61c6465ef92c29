/*
 * Lists posts with status "2" in a pull-to-refresh, load-more XRecyclerView. One PostRelease
 * object is shared by onResume, refresh, load-more and the delete callback. Each of them resets
 * status, page and the stored latitude and longitude before execute, since the object keeps the
 * last values written. Its callback keeps the latest response in info, which load-more uses for
 * the next page number and to stop at an empty page. Tapping an item opens PostedDetailsActivity,
 * and deleting one sends PostDelActivity and then reloads page 1.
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

public class PostedEndFragment extends AppV4Fragment implements View.OnClickListener {
	private View view;
	private XRecyclerView xrecyclerview;
	private PostedAdapter postedAdapter;
	/**
	 * Shared with PostedAdapter by reference; every change is made in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<PostRelease.Datas> list = new ArrayList<>();
	private PostRelease postRelease = new PostRelease(new AsyCallBack<PostRelease.Info>() {
		@Override
		public void onSuccess(String toast, int type, PostRelease.Info info) throws Exception {
			// Kept even for an empty page so load-more can tell the end has been reached.
			PostedEndFragment.this.info = info;
			// type 0 comes from refresh and the post-delete reload and replaces the list; type 1
			// comes from load-more and appends.
			if (type == 0) {
				list.clear();
			}
			// A null or empty page toasts that everything is loaded; only a non-null datas is
			// appended.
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
			// Both indicators are stopped because the same callback serves refresh and load-more.
			UtilToast.show(toast);
			xrecyclerview.refreshComplete();
			xrecyclerview.loadMoreComplete();
		}
	});
	private PostRelease.Info info;
	private PostDelActivity postDelActivity = new PostDelActivity(new AsyCallBack() {
		@Override
		public void onSuccess(String toast, int type, Object o) throws Exception {
			// A successful delete reloads page 1 with status "2" and type 0, replacing the list
			// without the deleted post.
			postRelease.status = "2";
			postRelease.page=1;
			postRelease.latitude = BaseApplication.basePreferences.readLat();
			postRelease.longitude = BaseApplication.basePreferences.readLng();
			postRelease.execute(getActivity(),0);
		}

		@Override
		public void onEnd(String toast, int type) throws Exception {
			UtilToast.show(toast);
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_enrol, null);
		init();
		return view;
	}

	@Override
	public void onResume() {
		postRelease.status = "2";
		postRelease.page=1;
		postRelease.latitude = BaseApplication.basePreferences.readLat();
		postRelease.longitude = BaseApplication.basePreferences.readLng();
		// One-argument execute; the list is cleared in onSuccess only when the type it receives is
		// 0.
		postRelease.execute(getActivity());
		super.onResume();
	}

	private void init() {
		xrecyclerview = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
		xrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		xrecyclerview.setAdapter(postedAdapter = new PostedAdapter(getActivity(), list));
		xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				postRelease.status = "2";
				postRelease.page = 1;
				postRelease.latitude = BaseApplication.basePreferences.readLat();
				postRelease.longitude = BaseApplication.basePreferences.readLng();
				postRelease.execute(getActivity(),0);
			}

			@Override
			public void onLoadMore() {
				// Before any response, or after an empty page, no request is sent and the
				// load-more indicator is stopped here.
				if (info == null || info.data.datas == null||info.data.datas.size()==0){
					UtilToast.show("已加载全部内容");
					xrecyclerview.loadMoreComplete();
				}else {
					postRelease.status = "2";
					postRelease.latitude = BaseApplication.basePreferences.readLat();
					postRelease.longitude = BaseApplication.basePreferences.readLng();
					// Requests the page after the server's current_page, for example 4 after 3,
					// appending with type 1.
					postRelease.page = info.data.current_page+1;
					postRelease.execute(getActivity(),1);
				}
			}
		});
		postedAdapter.setSlidingButtonListener(new PostedAdapter.IonSlidingViewClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The tapped item's id is passed to the detail screen as a string extra.
				startActivity(new Intent(getActivity(), PostedDetailsActivity.class).putExtra("dynamic_id",list.get(position).id+""));
			}

			@Override
			public void onDeleteBtnCilck(View view, int position) {
				// The list is not edited here; the deleted post disappears only when the success
				// callback reloads page 1.
				postDelActivity.dynamic_id = list.get(position).id+"";
				postDelActivity.classes = "1";
				postDelActivity.execute(getActivity());
			}
		});
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected int layoutId() {
		return 0;
	}
}
