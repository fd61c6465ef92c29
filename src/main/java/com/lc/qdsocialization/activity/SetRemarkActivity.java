/*
 * Lets the user set a remark name for another user whose id arrives as the intent extra "id".
 * Confirming validates the trimmed text and sends it with PostSetAlias; on success PostChat runs
 * for that user and the signed-in uid. PostChat's success pushes the remark as display name, with
 * the returned avatar, into RongIM's user info cache and closes the screen. The remark text is
 * kept in content between the click and that final callback.
 */
package com.lc.qdsocialization.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostChat;
import com.lc.qdsocialization.conn.PostSetAlias;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class SetRemarkActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back, re_confirm;
    private InputMethodManager manager;
    private EditText ed_remark;
    private ImageView img_delete;
    private String content;


    /**
     * On success this chains the second request; onEnd toasts the server message for this request.
     */
    private PostSetAlias postSetAlias = new PostSetAlias(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // postChat is declared below, but it is only read when this callback runs, after both
            // fields have been set up.
            postChat.user_id = getIntent().getStringExtra("id");
            postChat.attention_id = BaseApplication.basePreferences.readUid();
            postChat.execute(SetRemarkActivity.this, false);

        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    /**
     * Its success is the last step: the cached name becomes content, the remark just saved, not a
     * name from the server.
     */
    private PostChat postChat = new PostChat(new AsyCallBack<PostChat.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostChat.Info info) throws Exception {

            // Refreshes the cached info of the other user; the signed-in user's own info stays as it is.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(getIntent().getStringExtra("id"), content, Uri.parse(info.data.avatar)));
            //设置消息体内是否携带用户信息。
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {

        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_remark);
        init();
    }

    private void init() {
        manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_confirm = (RelativeLayout) findViewById(R.id.re_confirm);
        re_confirm.setOnClickListener(this);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        img_delete.setOnClickListener(this);
        ed_remark = (EditText) findViewById(R.id.ed_remark);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.re_back:
                finish();
                break;
            case R.id.re_confirm:

                // trim never returns null, so only the empty check matters; a blank remark gets a
                // toast and no request.
                content = ed_remark.getText().toString().trim();
                if (content == null || content.length() == 0) {
                    UtilToast.show("请填写备注");
                } else {
                    if (isEmojiCharacter(content)) {
                        UtilToast.show("含有非法字符请重新填写");
                    } else {
                        // The remark goes to the server for the user named by the intent's id;
                        // nothing is cached locally until both requests succeed.
                        postSetAlias.attention_id = getIntent().getStringExtra("id");
                        postSetAlias.alias = content;
                        postSetAlias.execute(this);
                    }
                }
                break;
            case R.id.img_delete:
                // Clears the field only; no request is sent.
                ed_remark.setText("");
                break;
        }
    }


    //点击事件将输入法隐藏
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击空白位置 隐藏软键盘
        if (MotionEvent.ACTION_DOWN == event.getAction() && null != this.getCurrentFocus()
                && null != this.getCurrentFocus().getWindowToken()) {
            // Hides the keyboard for whichever view has focus, only on a touch that no child
            // consumed.
            manager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断是否是Emoji
     *
     * @param codePoint 比较的单个字符
     */
    public static boolean isEmojiCharacter(char codePoint) {
        // Same rule as SearchLocationActivity.isEmojiCharacter: any char outside the allowed
        // ranges, including every surrogate half, counts as emoji.
        boolean isScopeOf = (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263A)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
        return !isScopeOf;
    }

    /**
     * 检测是否有emoji表情
     */
    private boolean isEmojiCharacter(CharSequence source) {
        // Returns true at the first flagged UTF-16 unit; empty text returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                //判断到了这里表明，确认有表情字符
                return true;
            }
        }
        return false;
    }
}
