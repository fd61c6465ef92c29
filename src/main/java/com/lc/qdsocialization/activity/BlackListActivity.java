/*
 * Shows the user's blacklist in a RecyclerView and lets them search it by nickname. Every onResume
 * reloads the list with an empty nickname. The keyboard's search action sends the trimmed text as
 * the nickname, after rejecting empty text or text with flagged characters. Both requests arrive
 * in one callback, which clears or appends to the shared list behind BlackListAdapter and then
 * refreshes the adapter.
 */
package com.lc.qdsocialization.activity;

import android.content.Context;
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
import com.lc.qdsocialization.adapter.BlackListAdapter;
import com.lc.qdsocialization.conn.PostBlacklistList;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单
 */
public class BlackListActivity extends BaseActivity implements View.OnClickListener {
    private InputMethodManager manager;
    private String content="";
    private EditText ed_content;
    private RecyclerView recyclerview;
    private BlackListAdapter adapter;
    /**
     * The adapter holds this same instance, so the list is changed in place and never reassigned.
     */
    private List<PostBlacklistList.Datas> list = new ArrayList<>();
    private RelativeLayout re_back;
    private PostBlacklistList.Info info;
    /**
     * With type 0 the old rows are cleared before the new datas are added; any other type appends
     * to the rows already shown.
     */
    private PostBlacklistList postBlacklistList = new PostBlacklistList(new AsyCallBack<PostBlacklistList.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostBlacklistList.Info info) throws Exception {
            BlackListActivity.this.info = info;
            if (type == 0) {
                list.clear();
            }
            list.addAll(info.datas);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        init();
    }

    @Override
    protected void onResume() {
        // Resetting the nickname before each resume fetch drops the filter of an earlier search.
        postBlacklistList.nickname="";
        postBlacklistList.execute(this,false);
        super.onResume();
    }

    private void init() {
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        re_back=(RelativeLayout)findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        ed_content= (EditText) findViewById(R.id.ed_content);
        ed_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the search action is handled and consumed; any other editor action returns
                // false so default handling runs.
                if (id== EditorInfo.IME_ACTION_SEARCH){
                    content = ed_content.getText().toString().trim();
                    if (content == null || content.length() == 0) {
                        UtilToast.show("请输入关键字");
                    }else{
                        // The check is the same char test used in BindingPhoneActivity; a term
                        // with a flagged char sends no request.
                        if (isEmojiCharacter(content)) {
                            UtilToast.show("含有非法字符请重新填写");
                        } else {
                            postBlacklistList.nickname=content;
                            postBlacklistList.execute(BlackListActivity.this,0);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new BlackListAdapter(this, list);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_back:
                // finish() only schedules the close, so the focused view is still there for the
                // keyboard to be hidden.
                finish();
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // As on other screens, a touch that no view consumed closes the keyboard and still
            // goes on to super.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 检测是否有emoji表情
     */

    private boolean isEmojiCharacter(CharSequence source) {
        // Returns true at the first flagged char; an empty string gives false.
        for (int i = 0; i < source.length(); i++) {
            if (isEmojiCharacter(source.charAt(i))) {
                return true;
            }
        }
        return false;
    }


    /**
     * 检测是否有emoji表情
     */

    public static boolean isEmojiCharacter(char codePoint) {
        // Allowed chars are NUL, tab, LF and CR, the range 0x20 to 0xD7FF except 0x263A, and
        // 0xE000 to 0xFFFD. Surrogate halves and other control chars are flagged.
        boolean allowed = (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263A)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
        return !allowed;
    }
}
