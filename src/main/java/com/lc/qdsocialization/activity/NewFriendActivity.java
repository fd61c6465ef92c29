/*
 * Lists friend requests, lets the user search them by nickname and accept one. One list request
 * object feeds a shared list that is cleared or extended, then sorted and redrawn. The list
 * reloads unfiltered on resume, after a successful accept, and when a "newfriend" broadcast
 * arrives. A receiver is registered in init and removed in onDestroy. Touches and the back button
 * also hide the soft keyboard.
 */
package com.lc.qdsocialization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.NewFriendAdapter;
import com.lc.qdsocialization.conn.PostAddFriendsYes;
import com.lc.qdsocialization.conn.PostFriendsList;
import com.lc.qdsocialization.utils.SortComparator;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewFriendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The adapter holds this same list, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<PostFriendsList.Data> list = new ArrayList<>();
    private NewFriendAdapter adapter;
    private RecyclerView recyclerview;
    private RefreshReceiver refreshReceiver;
    private IntentFilter intentFilter;
    /**
     * Holds the most recent response from the list request.
     */
    private PostFriendsList.Info info;
    private RelativeLayout re_back, re_add;
    private EditText ed_content;
    private String content = "";
    private InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the nickname makes every resume reload the full list, which drops any earlier
        // search filter.
        postFriendsList.nickname = "";
        postFriendsList.execute(NewFriendActivity.this, false);
    }

    private void init() {
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        re_back = findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_add = findViewById(R.id.re_add);
        re_add.setOnClickListener(this);
        ed_content = findViewById(R.id.ed_content);
        ed_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false lets other editor actions
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    content = ed_content.getText().toString().trim();
                    // One flagged character rejects the whole query and only a toast is shown; a
                    // plain query such as "Tom" passes through.
                    if (isEmojiCharacter(content)) {
                        UtilToast.show("含有非法字符请重新填写");
                    } else {
                        postFriendsList.nickname = content;
                        // Type 0 makes onSuccess clear the list first, so search results replace
                        // the current entries instead of being appended.
                        postFriendsList.execute(NewFriendActivity.this, 0);
                    }
                    return true;
                }
                return false;
            }
        });
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new NewFriendAdapter(NewFriendActivity.this, list);
        recyclerview.setAdapter(adapter);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter must tag each clicked view with its Integer position; the same
                // position indexes list for the user info and for the attention_id sent below.
                int position = (int) view.getTag();
                //去添加
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(String.valueOf(list.get(position).attention_id), list.get(position).nickname, Uri.parse(list.get(position).avatar)));
                RongIM.getInstance().setMessageAttachedUserInfo(true);

                // A successful request reloads the full list through postAddFriendsYes's callback.
                postAddFriendsYes.attention_id = String.valueOf(list.get(position).attention_id);
                postAddFriendsYes.execute(NewFriendActivity.this);
            }
        });
        // init runs once per onCreate, so one receiver is registered for each instance, matching
        // the single unregister in onDestroy.
        if (refreshReceiver == null) {
            //广播接收者
            refreshReceiver = new RefreshReceiver();
        }
        if (intentFilter == null) {
            //意图筛选器
            intentFilter = new IntentFilter();
        }
        //添加自定义的一个广播
        intentFilter.addAction("newfriend");
        //注册广播
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so both request
     * objects exist when onResume and the listeners use them.
     */
    private PostFriendsList postFriendsList = new PostFriendsList(new AsyCallBack<PostFriendsList.Info>() {

        @Override
        public void onSuccess(String toast, int type, PostFriendsList.Info info) throws Exception {
            NewFriendActivity.this.info = info;
            // Only type 0 clears; any other type appends the new page to what is already shown.
            if (type == 0)
                list.clear();
            // A null or empty page shows a toast; after a type 0 clear this leaves the list empty.
            if (info.datas == null || info.datas.size() == 0) {
                UtilToast.show("已加载全部内容");
            }
            if (info.datas != null) {
                list.addAll(info.datas);
            }
            // The whole merged list is re-sorted every time, not just the new entries.
            Collections.sort(list, new SortComparator());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Runs after each request and shows the toast text it returns.
            UtilToast.show(toast);
        }
    });
    private PostAddFriendsYes postAddFriendsYes = new PostAddFriendsYes(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            postFriendsList.nickname = "";
            postFriendsList.execute(NewFriendActivity.this, false);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                // finish only asks for the activity to close, so the focused view can still be
                // read to hide the keyboard.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.re_add:
                startVerifyActivity(AddFriendActivity.class);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, pairing with the register call in init.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only gets touches that no child view consumed, so tapping empty space hides
        // the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is expected to carry extras whose "newfriend" string is "1"; any other
            // value is ignored.
            if (intent.getExtras().getString("newfriend").equals("1")) {
                postFriendsList.nickname = "";
                postFriendsList.execute(NewFriendActivity.this, false);
            }
        }
    }

    /**
     * Returns at the first flagged char; an empty string gives false.
     */
    private boolean isEmojiCharacter(CharSequence codePoints) {
        for (int i = 0; i < codePoints.length(); i++) {
            if (isEmojiCharacter(codePoints.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    // true when the character lies outside the allowed ranges
    public static boolean isEmojiCharacter(char codePoint) {
        // Because && binds tighter than ||, 0x263A is excluded only from the 0x20–0xD7FF range.
        // For example 'A' (0x41) gives false, while a surrogate half such as 0xD83D lies outside
        // every range and gives true. As a result, any character stored as a surrogate pair is
        // flagged.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) && (codePoint != 0x263A)
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }
}
