/*
 * Searches users by the phone number or user ID typed into ed_content and lists the matches in a
 * RecyclerView. A search click trims the input and rejects it if it is empty or if the emoji check
 * flags it; otherwise it runs PostSearch. The callback clears and refills list on success, or
 * clears it when the failure message says the user does not exist. The soft keyboard is hidden
 * when leaving via re_back and on any touch-down that none of the activity's views consumes.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.AddFriendAdapter;
import com.lc.qdsocialization.conn.PostSearch;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;
    private RelativeLayout re_search;
    private EditText ed_content;
    /**
     * Obtained in init and used only to hide the soft keyboard for whichever view currently has
     * focus.
     */
    private InputMethodManager manager;
    private RecyclerView recyclerview;
    private List<PostSearch.Data> list = new ArrayList<>();
    private AddFriendAdapter adapter;
    private PostSearch.Info info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        init();
    }

    private void init() {
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_search = (RelativeLayout) findViewById(R.id.re_search);
        re_search.setOnClickListener(this);
        ed_content = (EditText) findViewById(R.id.ed_content);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        // 设置adapter
        recyclerview.setAdapter(adapter = new AddFriendAdapter(this, list));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                // Hiding needs a focused view with a window token. With no focus the activity just
                // finishes.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.re_search:

                String str = ed_content.getText().toString().trim();
                if (str == null || str.length() == 0) {
                    UtilToast.show("请输入手机号码或用户ID");
                    return;
                }

                // The whole string is checked one char at a time, and a single flagged char
                // rejects the search before any request is sent.
                if (isEmojiCharacter(str)) {
                    UtilToast.show("含有非法字符请重新填写");
                    return;
                }

                postSearch.user_id = str;
                // The second argument is 0, and onSuccess clears the list only when type is 0.
                postSearch.execute(this, 0);
                break;
        }
    }

    /**
     * Activity.onTouchEvent receives only touches that no view handled. Tapping empty space
     * therefore hides the keyboard, while taps on the field or the list do not.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    private PostSearch postSearch = new PostSearch(new AsyCallBack<PostSearch.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostSearch.Info info) throws Exception {
            // When type is 0 the previous results are dropped; any other type adds to them.
            if (type == 0) {
                list.clear();
            }

            if (info.datas == null || info.datas.size() == 0) {
                UtilToast.show("没有搜索到相关用户");
            } else {
                list.addAll(info.datas);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            UtilToast.show(toast);
            // Only this exact failure message clears the results. Any other failure keeps the last
            // list on screen beside the toast.
            if (toast.equals("该用户不存在")) {
                list.clear();
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onEnd(String toast, int type) throws Exception {

        }
    });

    /**
     * 判断是否存在emoji表情
     *
     * @param str 要检查的文本
     * @return 是true，否false
     */
    private boolean isEmojiCharacter(CharSequence str) {

        // Returns at the first flagged char. An empty string runs no iterations and gives false.
        for (int i = 0; i < str.length(); i++) {
            if (isEmojiCharacter(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是Emoji,根据unicode编码判断
     *
     * @param codePoint 比较的单个字符
     * @return 是true，否false
     */

    public static boolean isEmojiCharacter(char codePoint) {

        // A char passes if it is NUL, tab, LF or CR, lies in 0x20–0xD7FF other than 0x263A, or
        // lies in 0xE000–0xFFFD. Everything else is flagged: the other control chars, 0x263A,
        // 0xFFFE–0xFFFF and each surrogate half 0xD800–0xDFFF. So a character stored as a
        // surrogate pair, such as one starting with 0xD83D, is flagged through its first half.
        return !((codePoint == 0x0) ||

                (codePoint == 0x9) ||

                (codePoint == 0xA) ||

                (codePoint == 0xD) ||

                ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263A)) ||

                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||

                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));

    }
}
