/*
 * Lets a group owner rename a group and passes the new name to the other screens that show it.
 * onCreate fills the field with the current name and puts the cursor at its end. Save trims the
 * input, rejects empty or over-20-character names, closes without a request when nothing changed,
 * and otherwise sends PostEditGroupName. When the reply code is "200", onRenamed updates the
 * settings screen, a matching open chat and the cached group list, then finishes.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.bean.GroupBean;
import com.lc.qdsocialization.bean.GroupTitleImg;
import com.lc.qdsocialization.conn.PostEditGroupName;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

/**
 * Renames a group (owner only). Extras: groupName (current), groupId, userId (the owner's id).
 * On success the settings screen, an open group chat and the IM group cache get the new name.
 */
public class ChangeGroupNameActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back;
    private EditText ed_name;
    private TextView tv_save;
    /**
     * Holds the trimmed name that was sent, so the callback applies exactly the text the server
     * received.
     */
    private String name;

    /**
     * The parser returns an EditInfo for every reply, so the code decides success.
     */
    private PostEditGroupName postEditGroupName = new PostEditGroupName(new AsyCallBack<PostEditGroupName.EditInfo>() {
        @Override
        public void onSuccess(String toast, int type, Object o, PostEditGroupName.EditInfo editInfo) throws Exception {
            UtilToast.show(toast);
            // Any other code still shows the server's message but leaves the screen open for
            // another try.
            if ("200".equals(editInfo.code)) {
                onRenamed(name);
            }
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_group_name);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        ed_name = (EditText) findViewById(R.id.ed_name);
        String groupName = getIntent().getStringExtra("groupName");
        // A missing extra becomes "", so the setSelection call after it always has a valid end
        // position.
        ed_name.setText(groupName == null ? "" : groupName);
        ed_name.setSelection(ed_name.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_save:
                // Surrounding spaces are dropped before every check; for example, "  abc  " is
                // validated and sent as "abc".
                name = ed_name.getText().toString().trim();
                if (name.length() == 0) {
                    UtilToast.show("请输入群名称");
                    break;
                }
                // length() counts UTF-16 units, so 20 Chinese characters pass, but an emoji counts
                // as two.
                if (name.length() > 20) {
                    UtilToast.show("群名称不得超过20个字符");
                    break;
                }
                // If the trimmed name equals the original extra, the screen closes and no request
                // is sent.
                if (name.equals(getIntent().getStringExtra("groupName"))) {
                    finish();
                    break;
                }
                postEditGroupName.user_id = getIntent().getStringExtra("userId");
                postEditGroupName.group_id = getIntent().getStringExtra("groupId");
                postEditGroupName.title = name;
                postEditGroupName.execute(this);
                break;
        }
    }

    private void onRenamed(String name) throws Exception {
        // If no callback is registered for GroupSettingActivity, or it has another type, the
        // instanceof check skips the update.
        AppCallBack settings = getAppCallBack(GroupSettingActivity.class);
        if (settings instanceof GroupSettingActivity.CallBack) {
            ((GroupSettingActivity.CallBack) settings).OnRefreshGroupName(name);
        }
        String groupId = getIntent().getStringExtra("groupId");
        // The hook stays set after its chat screen is gone, so it is used only while the latest
        // chat screen is alive and shows this group. It also refreshes the IM group cache.
        PrivateTalkingActivity chat = PrivateTalkingActivity.privateTalkingActivity;
        if (PrivateTalkingActivity.onRefreshGroupName != null && chat != null && !chat.isFinishing()
                && chat.getIntent().getData() != null && groupId != null
                && groupId.equals(chat.getIntent().getData().getQueryParameter("targetId"))) {
            PrivateTalkingActivity.onRefreshGroupName.onRefresh(name);
        }
        // Every cached bean with this group id is renamed; beans with a null id are skipped.
        for (GroupBean bean : GroupTitleImg.beanList) {
            if (bean.getGroup_id() != null && bean.getGroup_id().equals(groupId)) {
                bean.setGroup_title(name);
            }
        }
        finish();
    }
}
