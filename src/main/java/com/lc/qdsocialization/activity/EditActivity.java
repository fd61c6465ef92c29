/*
 * Edits one profile text field chosen by the "Tag" extra (nickname, school, company, address, sign
 * or explain), starting from the value in "Key". For every tag except nickname, a Key equal to the
 * 未设置 placeholder opens as an empty box. Saving trims the text, checks that it is non-empty,
 * within the tag's length limit and free of characters rejected by isEmojiCharacter, then passes
 * the tag and text to the callback registered for EditDataActivity and closes. Touches not taken
 * by any view hide the keyboard.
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

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.fenrilio.helper.util.UtilToast;

public class EditActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back;
    private EditText ed_content;
    private TextView tv_save;
    /**
     * Fetched in init and used only by onTouchEvent to hide the soft keyboard.
     */
    private InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        init();
        // The intent must carry "Tag", because it is compared with equals directly. For the five
        // tags other than nickname it must also carry "Key", which is compared the same way. A tag
        // outside the six leaves the box empty.
        if (getIntent().getStringExtra("Tag").equals("nickname")) {
            ed_content.setText(getIntent().getStringExtra("Key"));
        } else if (getIntent().getStringExtra("Tag").equals("school")) {
            // A Key equal to the placeholder 未设置 opens as an empty box, so the user does not edit
            // the placeholder as if it were a value.
            if (getIntent().getStringExtra("Key").equals("未设置")){
                ed_content.setText("");
            }else {
                ed_content.setText(getIntent().getStringExtra("Key"));
            }
        } else if (getIntent().getStringExtra("Tag").equals("company")) {
            if (getIntent().getStringExtra("Key").equals("未设置")){
                ed_content.setText("");
            }else {
                ed_content.setText(getIntent().getStringExtra("Key"));
            }
        } else if (getIntent().getStringExtra("Tag").equals("address")) {
            if (getIntent().getStringExtra("Key").equals("未设置")){
                ed_content.setText("");
            }else {
                ed_content.setText(getIntent().getStringExtra("Key"));
            }
        } else if (getIntent().getStringExtra("Tag").equals("sign")) {
            if (getIntent().getStringExtra("Key").equals("未设置")){
                ed_content.setText("");
            }else {
                ed_content.setText(getIntent().getStringExtra("Key"));
            }
        } else if (getIntent().getStringExtra("Tag").equals("explain")) {
            if (getIntent().getStringExtra("Key").equals("未设置")){
                ed_content.setText("");
            }else {
                ed_content.setText(getIntent().getStringExtra("Key"));
            }
        }
        // Runs after the text is set and puts the cursor at the end of the loaded value; for an
        // empty box that is position 0.
        ed_content.setSelection(ed_content.getText().toString().length());
    }

    private void init() {
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        re_back = findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        ed_content = findViewById(R.id.ed_content);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_save:
                // Trimmed before every check, so a value of only spaces counts as empty and the
                // length limits ignore surrounding spaces.
                String content = ed_content.getText().toString().trim();
                if (getIntent().getStringExtra("Tag").equals("nickname")) {
                    if (content == null || content.length() == 0) {
                        UtilToast.show("请输入昵称");
                    } else {
                        // Length counts UTF-16 chars; a nickname of 12 passes and 13 is refused,
                        // while the other five tags allow 20.
                        if (content.length() > 12) {
                            UtilToast.show("昵称不得超过12个字符");
                        } else {
                            if (isEmojiCharacter(content)) {
                                UtilToast.show("昵称中含有非法字符请重新填写");
                            } else {
                                // onData runs before saveName and finish, so if the lookup, cast
                                // or call throws, the exception is printed, the name is not saved
                                // to preferences and the screen stays open.
                                try {
                                    ((EditDataActivity.DataCallBack)getAppCallBack(EditDataActivity.class)).onData("nickname", content);
                                    // Only the nickname is also written to local preferences; the
                                    // other tags are passed on through the callback alone.
                                    BaseApplication.basePreferences.saveName(content);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (getIntent().getStringExtra("Tag").equals("school")) {
                    // Each remaining tag repeats the nickname flow with its own prompt texts and a
                    // 20-character limit, and sends its own tag name as the onData key.
                    if (content == null || content.length() == 0) {
                        UtilToast.show("请输入学校名称");
                    } else {
                        if (content.length() > 20) {
                            UtilToast.show("学校名称不得超过20个字符");
                        } else {
                            if (isEmojiCharacter(content)) {
                                UtilToast.show("学校名称中含有非法字符请重新填写");
                            } else {
                                // As with nickname, the screen closes only if the callback call
                                // returns normally.
                                try {
                                    ((EditDataActivity.DataCallBack)getAppCallBack(EditDataActivity.class)).onData("school", content);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (getIntent().getStringExtra("Tag").equals("company")) {
                    // Same checks as school; only the messages and the key passed to onData
                    // differ.
                    if (content == null || content.length() == 0) {
                        UtilToast.show("请输入公司名称");
                    } else {
                        if (content.length() > 20) {
                            UtilToast.show("公司名称不得超过20个字符");
                        } else {
                            if (isEmojiCharacter(content)) {
                                UtilToast.show("公司名称中含有非法字符请重新填写");
                            } else {
                                try {
                                    ((EditDataActivity.DataCallBack)getAppCallBack(EditDataActivity.class)).onData("company", content);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (getIntent().getStringExtra("Tag").equals("address")) {
                    if (content == null || content.length() == 0) {
                        UtilToast.show("请输入地址");
                    } else {
                        if (content.length() > 20) {
                            UtilToast.show("地址不得超过20个字符");
                        } else {
                            if (isEmojiCharacter(content)) {
                                UtilToast.show("地址中含有非法字符请重新填写");
                            } else {
                                try {
                                    ((EditDataActivity.DataCallBack)getAppCallBack(EditDataActivity.class)).onData("address", content);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (getIntent().getStringExtra("Tag").equals("sign")) {
                    if (content == null || content.length() == 0) {
                        UtilToast.show("请输入个性签名");
                    } else {
                        if (content.length() > 20) {
                            UtilToast.show("个性签名不得超过20个字符");
                        } else {
                            if (isEmojiCharacter(content)) {
                                UtilToast.show("个性签名中含有非法字符请重新填写");
                            } else {
                                try {
                                    ((EditDataActivity.DataCallBack)getAppCallBack(EditDataActivity.class)).onData("sign", content);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (getIntent().getStringExtra("Tag").equals("explain")) {
                    if (content == null || content.length() == 0) {
                        UtilToast.show("请输入个人说明");
                    } else {
                        if (content.length() > 20) {
                            UtilToast.show("个人说明不得超过20个字符");
                        } else {
                            if (isEmojiCharacter(content)) {
                                UtilToast.show("个人说明中含有非法字符请重新填写");
                            } else {
                                try {
                                    ((EditDataActivity.DataCallBack)getAppCallBack(EditDataActivity.class)).onData("explain", content);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // A Tag that matches none of the six branches makes save do nothing, and the
                // screen stays open.
                break;
        }
    }

    /**
     * 点击空白处隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_DOWN that reaches the activity, meaning no child view consumed it, hides
        // the keyboard; the event is still passed on to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both the focused view and its window token are checked because
                // hideSoftInputFromWindow needs the token of an attached window.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Checks one char at a time, so a character outside the Basic Multilingual Plane is seen as
     * its two surrogate halves. Returns true as soon as one char is rejected, and false for an
     * empty sequence.
     */
    private boolean isEmojiCharacter(CharSequence codePoints) {
        for (int i = 0; i < codePoints.length(); i++) {
            if (isEmojiCharacter(codePoints.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for any char outside the allowed set: NUL, tab, line feed, carriage return,
     * 0x20–0xD7FF except 0x263A, and 0xE000–0xFFFD. Control chars below 0x20, the surrogate range
     * 0xD800–0xDFFF, 0xFFFE and 0xFFFF are therefore flagged. For example 'A' (0x41) gives false,
     * while a surrogate half such as 0xD83D gives true.
     */
    public static boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263A)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));

    }

}
