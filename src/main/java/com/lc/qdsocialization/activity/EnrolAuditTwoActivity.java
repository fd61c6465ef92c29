/*
 * Shows the paged list of people under review for the dynamic_id passed in the intent and, for
 * intent type 1, lets the user tick rows and send a batch status change. The intent type is turned
 * into the request status ("1", "2", otherwise "3") and page 1 is re-requested on create, resume,
 * pull-to-refresh and after each successful status change. The postReviews callback fills the
 * shared list, rebuilds the adapter and attaches the listener that keeps list_uid and the
 * select-all icon in step. Confirm and cancel join list_uid and post it through postReviewStatus.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.EnrolAuditAdapter;
import com.lc.qdsocialization.conn.PostReviewStatus;
import com.lc.qdsocialization.conn.PostReviews;
import com.lc.qdsocialization.utils.ListToString;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class EnrolAuditTwoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;
    private LinearLayout ll_bottom;
    private TextView tv_xian;
    private LinearLayout ll_add;
    private ImageView img_select;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private XRecyclerView xrecyclerview;
    private EnrolAuditAdapter enrolAuditAdapter;
    /**
     * True only after the select-all toggle has put every row's user_id into list_uid; any
     * deselection reported by the adapter resets it to false and swaps the icon back.
     */
    private boolean isAll = false;

    /**
     * Passed to each new EnrolAuditAdapter: 1 for a normal rebuild and 2 when the select-all
     * toggle rebuilds it, so the adapter's starting row state follows the toggle.
     */
    private int isSelect = 1;
    /**
     * Every adapter instance is handed this same list, and the selection listener looks rows up by
     * adapter position in it, so it must keep the order the adapter shows.
     */
    private List<PostReviews.Datas> list = new ArrayList<>();

    /**
     * Last response from postReviews, kept so onLoadMore can read current_page and whether the
     * last page came back empty.
     */
    private PostReviews.Info info;

    /**
     * Selected user_ids as strings, filled by the adapter listener or the select-all toggle and
     * joined into one value for postReviewStatus.
     */
    private List<String> list_uid = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrol_audit_two);

        init();

        // Only type 1 shows the bottom action bar and its divider; type 2 and every other value,
        // including the default 0, hide both, so selection and confirm/cancel are reachable only
        // for type 1.
        if (getIntent().getIntExtra("type", 0) == 1) {

            ll_bottom.setVisibility(View.VISIBLE);
            tv_xian.setVisibility(View.VISIBLE);

        } else if (getIntent().getIntExtra("type", 0) == 2) {
            ll_bottom.setVisibility(View.GONE);
            tv_xian.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.GONE);
            tv_xian.setVisibility(View.GONE);
        }

        // A missing extra gives 0, sent as the string "0".
        postReviews.dynamic_id = getIntent().getIntExtra("dynamic_id", 0)+"";
        // The request status mirrors the intent type: 1 sends "1", 2 sends "2", anything else
        // sends "3".
        if (getIntent().getIntExtra("type", 0) == 1) {
            postReviews.status = "1";
        } else if (getIntent().getIntExtra("type", 0) == 2) {
            postReviews.status = "2";
        } else {

            postReviews.status = "3";
        }
        postReviews.page = 1;
        postReviews.execute(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, and after every return to the foreground, each
        // time requesting page 1 with the same parameters.
        postReviews.dynamic_id = getIntent().getIntExtra("dynamic_id", 0)+"";
        if (getIntent().getIntExtra("type", 0) == 1) {
            postReviews.status = "1";
        } else if (getIntent().getIntExtra("type", 0) == 2) {
            postReviews.status = "2";
        } else {

            postReviews.status = "3";
        }
        postReviews.page = 1;
        postReviews.execute(this);
    }

    private void init() {

        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_xian = (TextView) findViewById(R.id.tv_xian);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);

        img_select = (ImageView) findViewById(R.id.img_select);
        xrecyclerview = (XRecyclerView) findViewById(R.id.xrecyclerview);
        xrecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        // This first adapter gets isSelect 1 and no selection listener; every successful load
        // replaces it with one that has a listener.
        xrecyclerview.setAdapter(enrolAuditAdapter = new EnrolAuditAdapter(EnrolAuditTwoActivity.this,
                list, getIntent().getIntExtra("type", 0), isSelect));

        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes type 0, so onSuccess clears list before adding page 1.
                postReviews.dynamic_id = getIntent().getIntExtra("dynamic_id", 0)+"";
                if (getIntent().getIntExtra("type", 0) == 1) {
                    postReviews.status = "1";
                } else if (getIntent().getIntExtra("type", 0) == 2) {
                    postReviews.status = "2";
                } else {

                    postReviews.status = "3";
                }
                postReviews.page = 1;
                postReviews.execute(EnrolAuditTwoActivity.this, 0);
            }

            @Override
            public void onLoadMore() {
                // An empty or null page in the latest response is taken as the end of the data, so
                // a toast is shown instead of requesting more.
                if (info.data.datases == null || info.data.datases.size() == 0) {
                    UtilToast.show("\u5df2\u52a0\u8f7d\u5168\u90e8\u5185\u5bb9");
                } else {
                    postReviews.dynamic_id = getIntent().getIntExtra("dynamic_id", 0)+"";
                    if (getIntent().getIntExtra("type", 0) == 1) {
                        postReviews.status = "1";
                    } else if (getIntent().getIntExtra("type", 0) == 2) {
                        postReviews.status = "2";
                    } else {

                        postReviews.status = "3";
                    }
                    // The next page is the last response's current_page + 1, e.g. current_page 2
                    // asks for page 3; type 1 makes onSuccess append rather than replace.
                    postReviews.page = info.data.current_page + 1;
                    postReviews.execute(EnrolAuditTwoActivity.this, 1);
                }
            }
        });

    }

    /**
     * Its dynamic_id, status and page fields are set before each execute; this callback is the one
     * place that loads rows into list and rebuilds the adapter.
     */
    private PostReviews postReviews = new PostReviews(new AsyCallBack<PostReviews.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostReviews.Info info) throws Exception {
            // Saved for onLoadMore's end-of-data check and next-page number.
            EnrolAuditTwoActivity.this.info = info;

            // Type 0 replaces the rows; any other type appends the new page to those already
            // shown.
            if (type == 0) {
                list.clear();
            }
            // The adapter is rebuilt below with no row selected, so the selection starts over.
            list_uid.clear();
            isAll = false;
            img_select.setImageResource(R.mipmap.wd_bmsh_gx2_03);

            // The toast only reports an empty page; the adapter is still rebuilt below, so rows
            // from earlier pages stay visible.
            if (info.data.datases == null || info.data.datases.size() == 0) {
                UtilToast.show("\u5df2\u52a0\u8f7d\u5168\u90e8\u5185\u5bb9");
            }

            if (info.data.datases != null) {
                list.addAll(info.data.datases);
            }
            // A fresh adapter is created instead of notifying the old one, which drops any per-row
            // ticks it held along with list_uid.
            isSelect = 1;
            xrecyclerview.setAdapter(enrolAuditAdapter = new EnrolAuditAdapter(EnrolAuditTwoActivity.this,
                    list, getIntent().getIntExtra("type", 0), isSelect));

            // Adapter callback type 1 adds the row's user_id; type 2 removes it only if present
            // and, because not everything is selected any more, clears isAll and resets the icon.
            enrolAuditAdapter.setAddPeopleListener(new EnrolAuditAdapter.AddPeopleListener() {
                @Override
                public void Onaddpeople(int pos, int type) {
                    if (type == 1) {
                        list_uid.add(list.get(pos).user_id+"");
                    } else if (type == 2) {
                        if (list_uid.contains(list.get(pos).user_id+"")) {
                            list_uid.remove(list.get(pos).user_id+"");
                            isAll = false;
                            img_select.setImageResource(R.mipmap.wd_bmsh_gx2_03);
                        }
                    }
                }
            });
            enrolAuditAdapter.notifyDataSetChanged();

        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Both the refresh and the load-more indicator are ended, whichever one started this
            // request.
            UtilToast.show(toast);

            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();

        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.re_back:
                finish();
                break;

            case R.id.tv_cancel:
                // Cancel and confirm differ only in message_id and status ("17"/"3" here, "16"/"2"
                // below); both refuse to post when nothing is selected.
                if (list_uid.size() != 0) {
                    // All selected ids go out in one request as a single string built by
                    // ListToString.
                    postReviewStatus.user_id = ListToString.listToStringseparated(list_uid);
                    postReviewStatus.dynamic_id = getIntent().getIntExtra("dynamic_id", 0)+"";
                    postReviewStatus.message_id = "17";
                    postReviewStatus.status = "3";
                    postReviewStatus.execute(EnrolAuditTwoActivity.this);
                } else {
                    UtilToast.show("\u8bf7\u9009\u62e9\u9080\u8bf7\u4eba");
                }
                break;

            case R.id.tv_confirm:

                if (list_uid.size() != 0) {
                    postReviewStatus.user_id = ListToString.listToStringseparated(list_uid);
                    postReviewStatus.dynamic_id = getIntent().getIntExtra("dynamic_id", 0)+"";
                    postReviewStatus.message_id = "16";
                    postReviewStatus.status = "2";
                    postReviewStatus.execute(EnrolAuditTwoActivity.this);
                } else {
                    UtilToast.show("\u8bf7\u9009\u62e9\u9080\u8bf7\u4eba");
                }

                break;

            case R.id.ll_add:
                // The select-all toggle does nothing while the list is empty.
                if (list.size() != 0) {
                    // Already all selected: rebuild with isSelect 1 and empty list_uid. Otherwise:
                    // rebuild with isSelect 2 and put every row's user_id in list_uid. Each branch
                    // attaches a new listener because the old one belonged to the replaced
                    // adapter.
                    if (isAll) {
                        isSelect = 1;
                        xrecyclerview.setAdapter(enrolAuditAdapter = new EnrolAuditAdapter(EnrolAuditTwoActivity.this,
                                list, getIntent().getIntExtra("type", 0), isSelect));

                        enrolAuditAdapter.notifyDataSetChanged();
                        isAll = false;
                        img_select.setImageResource(R.mipmap.wd_bmsh_gx2_03);

                        list_uid.clear();
                        enrolAuditAdapter.setAddPeopleListener(new EnrolAuditAdapter.AddPeopleListener() {
                            @Override
                            public void Onaddpeople(int pos, int type) {
                                if (type == 1) {
                                    list_uid.add(list.get(pos).user_id+"");
                                    Log.e("--main--", "\u6dfb\u52a0");
                                } else if (type == 2) {
                                    if (list_uid.contains(list.get(pos).user_id+"")) {
                                        list_uid.remove(list.get(pos).user_id+"");
                                        isAll = false;
                                        img_select.setImageResource(R.mipmap.wd_bmsh_gx2_03);
                                    }
                                }
                            }
                        });
                    } else {
                        isSelect = 2;
                        xrecyclerview.setAdapter(enrolAuditAdapter = new EnrolAuditAdapter(EnrolAuditTwoActivity.this,
                                list, getIntent().getIntExtra("type", 0), isSelect));

                        enrolAuditAdapter.notifyDataSetChanged();
                        isAll = true;
                        img_select.setImageResource(R.mipmap.wd_bmsh_gx_03);

                        list_uid.clear();
                        // E.g. rows with user_ids 5, 8 and 9 give list_uid ["5","8","9"]; the log
                        // can index list_uid with i only because it was cleared just before the
                        // loop.
                        for (int i = 0; i < list.size(); i++) {
                            list_uid.add(list.get(i).user_id+"");
                            Log.e("--list_uid--", list_uid.get(i));
                        }
                        enrolAuditAdapter.setAddPeopleListener(new EnrolAuditAdapter.AddPeopleListener() {
                            @Override
                            public void Onaddpeople(int pos, int type) {
                                if (type == 1) {
                                    list_uid.add(list.get(pos).user_id+"");
                                } else if (type == 2) {
                                    if (list_uid.contains(list.get(pos).user_id+"")) {
                                        list_uid.remove(list.get(pos).user_id+"");
                                        isAll = false;
                                        img_select.setImageResource(R.mipmap.wd_bmsh_gx2_03);
                                    }
                                }
                            }
                        });
                    }
                }

                break;
        }
    }

    /**
     * Success reloads page 1 with type 0, so rows show their status as returned by the server, and
     * the postReviews callback clears list_uid and isAll.
     */
    private PostReviewStatus postReviewStatus = new PostReviewStatus(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {

            postReviews.dynamic_id = getIntent().getIntExtra("dynamic_id", 0)+"";
            if (getIntent().getIntExtra("type", 0) == 1) {
                postReviews.status = "1";
            } else if (getIntent().getIntExtra("type", 0) == 2) {
                postReviews.status = "2";
            } else {

                postReviews.status = "3";
            }
            postReviews.page = 1;
            postReviews.execute(EnrolAuditTwoActivity.this, 0);

        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Only the server message is shown here; the reload is started in onSuccess.
            UtilToast.show(toast);

        }
    });

}
