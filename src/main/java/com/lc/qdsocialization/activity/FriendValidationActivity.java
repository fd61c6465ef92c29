/*
 * Sends a friend request to the user whose id is in the "user_id" intent extra, with an optional
 * verification message. Tapping send reads the trimmed text and rejects it if any character is
 * flagged by isEmojiCharacter. Otherwise it fills the PostAddFriends fields and runs the request;
 * success closes the screen and the end callback shows the server's message. The keyboard is
 * hidden when cancel is tapped and when a touch reaches no view.
 */
package com.lc.qdsocialization.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostAddFriends;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

public class FriendValidationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_cancel;
    private RelativeLayout re_delete;
    private EditText ed_content;
    private RelativeLayout re_send;

    /**
     * Built once and reused: each send overwrites verification and attention_id before execute, so
     * a repeated tap sends the current text.
     */
    private PostAddFriends postAddFriends = new PostAddFriends(new AsyCallBack() {

        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    private InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_validation);
        init();
    }

    private void init() {

        // The keyboard service is fetched once here and shared by the cancel branch and
        // onTouchEvent.
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        re_cancel = (RelativeLayout) findViewById(R.id.re_cancel);
        re_cancel.setOnClickListener(this);
        re_delete = (RelativeLayout) findViewById(R.id.re_delete);
        re_delete.setOnClickListener(this);
        ed_content = (EditText) findViewById(R.id.ed_content);
        re_send = (RelativeLayout) findViewById(R.id.re_send);
        re_send.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_cancel:
                finish();
                // Both focus and window token are checked because hideSoftInputFromWindow takes a
                // token; with no focused view there is no keyboard to hide.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.re_send:
                String content = ed_content.getText().toString().trim();
                // One flagged character rejects the whole message with a toast and sends nothing;
                // for example text containing the character 0x263A is refused.
                if (this.isEmojiCharacter(content)) {
                    UtilToast.show("含有非法字符请重新填写");
                    return;
                } else {
                    // An empty or all-whitespace message is sent as an empty verification string
                    // rather than blocked.
                    if (content == null || content.length() == 0) {
                        postAddFriends.verification = "";
                    } else {
                        postAddFriends.verification = content;
                    }
                }
                postAddFriends.attention_id = getIntent().getStringExtra("user_id");
                postAddFriends.execute(FriendValidationActivity.this);
                break;
            case R.id.re_delete:
                ed_content.setText("");
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Checks one char at a time and returns at the first flagged one; an empty string returns
     * false.
     */
    private boolean isEmojiCharacter(CharSequence source) {

        for (int i = 0; i < source.length(); i++) {

            if (isEmojiCharacter(source.charAt(i))) {
                return true;
            }

        }

        return false;

    }

    /**
     * Returns true for any char outside NUL, tab, LF, CR, 0x20–0xD7FF except 0x263A, and
     * 0xE000–0xFFFD. Other control chars, 0x263A, 0xFFFE, 0xFFFF and the surrogate units
     * 0xD800–0xDFFF, which store characters above 0xFFFF in a string, are all flagged; 'A' (0x41)
     * is not.
     */
    public static boolean isEmojiCharacter(char codePoint) {

        return !(codePoint == 0x0 || codePoint == 0x9 ||
                codePoint == 0xA ||
                codePoint == 0xD ||
                (codePoint >= 0x20 && codePoint <= 0xD7FF &&
                        codePoint != 0x263a) ||
                (codePoint >= 0xE000 && codePoint <= 0xFFFD) ||
                (codePoint >= 0x10000 && codePoint <= 0x10FFFF));

    }

}
