/*
 * Edits an activity's enrollment number and saves it with a submit request for the dynamic_id
 * extra. Save reads the field, refuses any value that starts with 0, sends an empty field as 0 and
 * any other text as typed, always with style 1 and empty cover and json. The soft keyboard is
 * hidden on back, on a touch down that reaches the activity, and before finishing after a
 * successful save.
 */
package com.lc.qdsocialization.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostActivitySubmit;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

public class EditActivityNumActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;
    private TextView tv_save;
    private EditText ed_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_num);
        init();
    }

    /**
     * Used to hide the soft keyboard from the focused view's window.
     */
    private InputMethodManager manager;
    /**
     * Text read from the field on the last save.
     */
    private String num = "";

    private void init() {
        manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        ed_content = (EditText) findViewById(R.id.ed_content);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                // The keyboard is hidden only when there is a focused view with a window token,
                // because hideSoftInputFromWindow needs that token.
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.tv_save:
                num = ed_content.getText().toString();
                // A leading 0 is refused, which rejects 0 itself as well as values like 05; an
                // empty field passes this check and is sent as enrollment 0 below.
                if (num.length() > 0 && num.substring(0, 1).equals("0")) {
                    UtilToast.show("请输入正确的人数");
                } else if (num.equals("")) {
                    postActivitySubmit.dynamic_id = getIntent().getStringExtra("dynamic_id");
                    postActivitySubmit.cover = "";
                    postActivitySubmit.json = "";
                    postActivitySubmit.style = "1";
                    postActivitySubmit.enrollment = "0";
                    postActivitySubmit.execute(this);
                } else {
                    postActivitySubmit.dynamic_id = getIntent().getStringExtra("dynamic_id");
                    postActivitySubmit.cover = "";
                    postActivitySubmit.json = "";
                    postActivitySubmit.style = "1";
                    postActivitySubmit.enrollment = num;
                    postActivitySubmit.execute(this);
                }
                break;
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity's onTouchEvent only gets touches that no view consumed, so tapping empty
        // space closes the keyboard; the event is still passed on to the superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
            default: {
                break;
            }
        }
        return super.onTouchEvent(event);
    }


    private PostActivitySubmit postActivitySubmit = new PostActivitySubmit(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            finish();
        }

        // Shows the server's message after every request, success or not.
        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });
}
