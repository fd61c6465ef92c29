/*
 * Loads a group's announcement and either lets the user edit and save it or only shows it. The
 * "id" extra is the group id for both loading and saving. The "type" extra "0" shows the edit
 * field and save button, while "1" shows read-only text. When the stored announcement is empty,
 * the load callback puts a default message into whichever view matches the type, chosen by the
 * retain flag. Saving rejects text containing disallowed characters, strips newlines and closes
 * the screen on success.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostAnnouncement;
import com.lc.qdsocialization.conn.PostGetAnnouncement;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

public class NoticeSettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;
    private EditText ed_content;
    private TextView tv_save;
    private TextView tv_content;
    private InputMethodManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_settings);
        init();
        // The load is sent before visibility is set, but its callback checks "type" again itself,
        // so the order of these steps does not matter.
        postGetAnnouncement.group_id = getIntent().getStringExtra("id");
        postGetAnnouncement.execute(this);
        if (getIntent().getStringExtra("type").equals("0")){
            tv_content.setVisibility(View.GONE);
            ed_content.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.VISIBLE);
        }else if (getIntent().getStringExtra("type").equals("1")){
            tv_content.setVisibility(View.VISIBLE);
            ed_content.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
        }

    }

    private void init() {
        // Kept so the back button and outside touches can hide the soft keyboard.
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        re_back = findViewById(R.id.re_back);
        re_back.setOnClickListener(this);

        ed_content = findViewById(R.id.ed_content);

        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);

        tv_content = findViewById(R.id.tv_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                // Hides the keyboard only when something has focus with a window token, since
                // there is nothing to hide otherwise.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.tv_save:
                String str = ed_content.getText().toString().trim();
                // The check runs on the trimmed text, so one disallowed character anywhere blocks
                // the whole save.
                if (isEmojiCharacter(str)){
                    UtilToast.show("含有违规字符,请重新填写");
                }else {
                    postAnnouncement.group_id = getIntent().getStringExtra("id");
                    // Newlines are removed, not replaced, so "a\nb" is saved as "ab".
                    postAnnouncement.announcement = str.replaceAll("\n","");
                    postAnnouncement.execute(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击屏幕空白区域隐藏软键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    private PostAnnouncement postAnnouncement = new PostAnnouncement(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    private PostGetAnnouncement postGetAnnouncement = new PostGetAnnouncement(new AsyCallBack<PostGetAnnouncement.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostGetAnnouncement.Info info) throws Exception {
            // With type "0" the default or stored text goes into the editable field, and with "1"
            // into the read-only view. A retain of 0 picks the auto-dissolve notice, and any other
            // value picks the kept-group notice.
            if (getIntent().getStringExtra("type").equals("0")){
                if (info.data.announcement.equals("")){
                    if (info.data.retain == 0){
                        ed_content.setText("系统默认活动群会在活动结束48小时后自动解散, 群成员请及时添加好友, 群主可以在群设置中勾选保留该群。");
                    }else {
                        ed_content.setText("该活动群已被设置为活动结束48小时后保留为永久群");
                    }
                }else {
                    ed_content.setText(info.data.announcement);
                }
                // Moves the cursor to the end of the trimmed length, which can never exceed the
                // full text length.
                ed_content.setSelection(ed_content.getText().toString().trim().length());
            }else if (getIntent().getStringExtra("type").equals("1")){
                if (info.data.announcement.equals("")){
                    if (info.data.retain == 0){
                        tv_content.setText("系统默认活动群会在活动结束48小时后自动解散, 群成员请及时添加好友, 群主可以在群设置中勾选保留该群。");
                    }else {
                        tv_content.setText("该活动群已被设置为活动结束48小时后保留为永久群");
                    }
                }else {
                    tv_content.setText(info.data.announcement);
                }
            }
        }
    });

      /**
       * Returns true at the first disallowed char. An empty string returns false and so passes the
       * check.
       */
      private  boolean isEmojiCharacter(CharSequence str) {

            for (int i = 0; i < str.length(); i++)
                if (isEmojiCharacter(str.charAt(i)))
                    return true;
            return false;
        }

         // 不在允许的字符范围内即视为表情等违规字符
         public static boolean isEmojiCharacter(char codePoint) {
            // Java chars are UTF-16 units, so a character above 0xFFFF arrives as two surrogates
            // in 0xD800–0xDFFF. Neither surrogate is in an allowed range, so both are flagged.
            // Control characters below 0x20 other than tab, LF and CR are also flagged, as are
            // 0xFFFE, 0xFFFF and 0x263a. For example, 'A' (0x41) passes.
            return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                    || ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && codePoint != 0x263a) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                    || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
        }
}
