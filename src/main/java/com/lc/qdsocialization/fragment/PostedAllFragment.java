/*
 * Lists posts in a pull-to-refresh, load-more XRecyclerView, with status left empty on every
 * request. One PostRelease object is shared by onResume, refresh, load-more and the delete
 * callback. Each of them sets status, page and the stored latitude and longitude before execute,
 * because the object keeps whatever fields were last written. The response callback stores the
 * latest page in info, which load-more reads to find the next page number and to detect the end.
 * Item taps open PostedDetailsActivity, and the delete button sends PostDelActivity, whose success
 * reloads page 1.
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

public class PostedAllFragment extends AppV4Fragment implements View.OnClickListener {
	private View view;
	private XRecyclerView xrecyclerview;
	private PostedAdapter postedAdapter;
	/**
	 * Backing list handed to PostedAdapter; it is changed in place and followed by
	 * notifyDataSetChanged, so the adapter always reads this same instance.
	 */
	private List<PostRelease.Datas> list = new ArrayList<>();
	private PostRelease postRelease = new PostRelease(new AsyCallBack<PostRelease.Info>() {
		@Override
		public void onSuccess(String toast, int type, PostRelease.Info info) throws Exception {
			// Stored even when datas is empty, so the next load-more sees the empty page and
			// stops.
			PostedAllFragment.this.info = info;
			// type 0 (refresh and post-delete reload) replaces the list; type 1 (load-more)
			// appends to it.
			if (type == 0) {
				list.clear();
			}
			// An empty or missing page toasts that everything is loaded; a null datas adds
			// nothing.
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
			// Stops both the refresh and the load-more indicator, since this callback cannot tell
			// which gesture started the request.
			UtilToast.show(toast);
			xrecyclerview.refreshComplete();
			xrecyclerview.loadMoreComplete();
		}
	});
	private PostRelease.Info info;
	private PostDelActivity postDelActivity = new PostDelActivity(new AsyCallBack() {
		@Override
		public void onSuccess(String toast, int type, Object o) throws Exception {
			// After a delete, page 1 is reloaded with type 0 so the removed post drops out of the
			// replaced list.
			postRelease.status = "";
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
		view = View.inflate(getActivity(), R.layout.fragment_enrol, null);
		init();
		return view;
	}

	@Override
	public void onResume() {
		postRelease.status = "";
		postRelease.page=1;
		postRelease.latitude = BaseApplication.basePreferences.readLat();
		postRelease.longitude = BaseApplication.basePreferences.readLng();
		// One-argument execute; onSuccess clears the list only if the type it receives is 0.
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
				postRelease.status = "";
				postRelease.page = 1;
				postRelease.latitude = BaseApplication.basePreferences.readLat();
				postRelease.longitude = BaseApplication.basePreferences.readLng();
				postRelease.execute(getActivity(), 0);
			}

			@Override
			public void onLoadMore() {
				// No response yet, or the last page came back empty: stop the indicator without
				// sending a request.
				if (info == null || info.data.datas == null || info.data.datas.size() == 0) {
					UtilToast.show("已加载全部内容");
					xrecyclerview.loadMoreComplete();
				} else {
					postRelease.status = "";
					postRelease.latitude = BaseApplication.basePreferences.readLat();
					postRelease.longitude = BaseApplication.basePreferences.readLng();
					// Next page follows the server's current_page: if page 2 was last loaded, page
					// 3 is requested with type 1 and appended.
					postRelease.page = info.data.current_page + 1;
					postRelease.execute(getActivity(), 1);
				}
			}
		});
		postedAdapter.setSlidingButtonListener(new PostedAdapter.IonSlidingViewClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The item's numeric id is sent as text under dynamic_id.
				startActivity(new Intent(getActivity(), PostedDetailsActivity.class).putExtra("dynamic_id", list.get(position).id + ""));
			}

			@Override
			public void onDeleteBtnCilck(View view, int position) {
				// The list itself is not touched here; it changes only through the reload in
				// postDelActivity's success callback.
				postDelActivity.dynamic_id = list.get(position).id + "";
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
