/*
 * Searches by nickname in two stages. search() sends the trimmed text through PostSearchML, and
 * the results refill the list shared with SearchFriendAdapter. A tap stores the row in picked and
 * looks for a matching friend in FriendListDao's cache. If none matches, it runs PostMailList with
 * that nickname, and the callback applies the same match. Either path ends in openFriend, which
 * starts the profile screen with the matched attention id.
 */
package com.lc.qdsocialization.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.SearchFriendAdapter;
import com.lc.qdsocialization.bean.FriendListBean;
import com.lc.qdsocialization.bean.FriendListDao;
import com.lc.qdsocialization.conn.PostMailList;
import com.lc.qdsocialization.conn.PostSearchML;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches my contacts by nickname. Message/searchML returns only nickname and avatar, so a tapped
 * row is resolved to the friend's id through the local friend cache, or failing that through the
 * address book searched by that nickname; the friend's profile then opens.
 */
public class SearchFriendActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back;
    private EditText ed_search;
    private TextView tv_search;
    private RecyclerView recyclerview;
    private SearchFriendAdapter adapter;
    /**
     * This is the same list object the adapter holds, so it is always cleared and refilled in
     * place rather than replaced.
     */
    private List<PostSearchML.Data> list = new ArrayList<>();
    /**
     * Set on each tap and read again when the address-book response arrives. A second tap before
     * then changes which nickname and avatar that response is matched against.
     */
    private PostSearchML.Data picked;
    private InputMethodManager manager;

    private PostSearchML postSearchML = new PostSearchML(new AsyCallBack<PostSearchML.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostSearchML.Info info) throws Exception {
            // The old rows are dropped before the new ones are added, so results never mix between
            // searches.
            list.clear();
            list.addAll(info.datas);
            adapter.notifyDataSetChanged();
            // An empty result keeps the list empty and only adds a toast.
            if (list.size() == 0) {
                UtilToast.show("未找到相关好友");
            }
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            // A failed search also clears the previous results, so rows from an earlier query
            // never stay on screen.
            list.clear();
            adapter.notifyDataSetChanged();
            UtilToast.show("未找到相关好友");
        }
    });

    private PostMailList postMailList = new PostMailList(new AsyCallBack<PostMailList.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostMailList.Info info) throws Exception {
            PostMailList.Data best = null;
            for (PostMailList.Data data : info.datas) {
                if (picked.nickname.equals(data.nickname)) {
                    // Mirrors the cache match below, so both sources choose the same entry when
                    // several share the nickname.
                    if (best == null || samePath(picked.avatar, data.avatar)) {
                        best = data;
                    }
                }
            }
            if (best == null) {
                UtilToast.show("未找到该好友");
            } else {
                // The attention_id of the matched entry is the id the profile screen receives.
                openFriend(best.attention_id);
            }
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            UtilToast.show("未找到该好友");
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        ed_search = (EditText) findViewById(R.id.ed_search);
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter = new SearchFriendAdapter(this, list));
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter must tag each clicked row with its Integer index into list; the cast
                // relies on it.
                picked = list.get((Integer) v.getTag());
                // The cached friend with the same nickname wins; among several, the one with the
                // same avatar file.
                FriendListBean best = null;
                for (FriendListBean bean : FriendListDao.queryAll()) {
                    if (picked.nickname.equals(bean.getNickname())) {
                        // Worked example: two cached "Li" entries have avatars ending in up/1.jpg
                        // and up/2.jpg, and the picked avatar ends in up/2.jpg. The first entry is
                        // taken, then replaced by the second. If neither path matched, the first
                        // would stay.
                        if (best == null || samePath(picked.avatar, bean.getAvatar())) {
                            best = bean;
                        }
                    }
                }
                if (best != null) {
                    openFriend(best.getAttention_id());
                } else {
                    // The network lookup runs only when the cache has no entry with this nickname.
                    // The request reads the nickname field, so it is set before execute.
                    postMailList.nickname = picked.nickname;
                    postMailList.execute(SearchFriendActivity.this, 0);
                }
            }
        });
    }

    private void search() {
        // Input is trimmed, and blank input stops here before any request is sent.
        String content = ed_search.getText().toString().trim();
        if (content.length() == 0) {
            UtilToast.show("请输入好友昵称");
            return;
        }
        // The keyboard is hidden only when a focused view with a window token exists, which avoids
        // a null dereference when nothing has focus.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The request reads its nickname field when it executes, so the field must be set first.
        postSearchML.nickname = content;
        postSearchML.execute(this);
    }

    private void openFriend(int attentionId) {
        // Same key and value the address book uses for a friend's profile.
        startVerifyActivity(PrivateNumberDetailsActivity.class, new Intent().putExtra("uid", "" + attentionId));
    }

    /**
     * The search and the address book prefix the same relative avatar path with different hosts,
     * so only the part after the host is compared.
     */
    private static boolean samePath(String a, String b) {
        // A null avatar on either side never matches. Candidates then fall back to the first
        // nickname match.
        return a != null && b != null && path(a).equals(path(b));
    }

    private static String path(String url) {
        int scheme = url.indexOf("//");
        int slash = url.indexOf('/', scheme < 0 ? 0 : scheme + 2);
        return slash < 0 ? url : url.substring(slash + 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            // The search button and the keyboard's search action both go through search(), so both
            // share the blank-input check.
            case R.id.tv_search:
                search();
                break;
        }
    }
}
