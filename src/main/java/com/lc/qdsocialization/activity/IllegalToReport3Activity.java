/*
 * Collects a written reason and up to three photos for a report on a service, then sends them with
 * PostReport. The report category text and the service id arrive as the "content" and "id" extras
 * set by IllegalToReportActivity, and the typed text is sent as replenish. The photo grid's add
 * button opens MultiImageSelectorActivity. onActivityResult rebuilds the grid from the chosen
 * paths, and the confirm click turns each PhoneItem path into a File before running the request.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.IllegalToReport3Adapter;
import com.lc.qdsocialization.conn.PostReport;
import com.module.selector.MultiImageSelectorActivity;
import com.fenrilio.helper.adapter.AppRecyclerAdapter;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;
import com.fenrilio.helper.view.AppAdaptRecycler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 非法服务举报界面
 */
public class IllegalToReport3Activity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;

    private TextView tv_confirm;

    private EditText ed_content;

    private AppAdaptRecycler recycler;

    private IllegalToReport3Adapter illegalToReport3Adapter;

    //本地相册返回用的
    private static final int REQUEST_IMAGE = 200;

    //input管理类
    private InputMethodManager manager;

    /**
     * Scratch reference reused while building items in onActivityResult; after that it holds only
     * the last PhoneItem created.
     */
    private IllegalToReport3Adapter.PhoneItem phoneItem;

    /**
     * Files sent with the report. It is cleared and refilled on each confirm so that tapping twice
     * does not send the same photos twice.
     */
    private List<File> list = new ArrayList<>();

    /**
     * A successful request closes the screen; onEnd shows the toast text passed back with the
     * request.
     */
    private PostReport postReport = new PostReport(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object data) throws Exception {
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_to_report3);
        init();
    }

    private void init() {
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        ed_content = (EditText) findViewById(R.id.ed_content);

        recycler = (AppAdaptRecycler) findViewById(R.id.good_evaluate_phones);
        // The adapter's add-photo button calls onPhone, which opens the image selector with the
        // remaining photo allowance.
        recycler.setAdapter(illegalToReport3Adapter = new IllegalToReport3Adapter(context) {
            @Override
            public void onPhone() {
                // The current PhoneItems are read first so the limit accounts for photos already
                // in the grid.
                illegalToReport3Adapter.getItem(new AppRecyclerAdapter.GetItemCallBack<IllegalToReport3Adapter.PhoneItem>() {
                    @Override
                    public void onItemList(List<IllegalToReport3Adapter.PhoneItem> items) {
                        // 多选调用方式
                        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
                        // 是否显示拍摄图片
                        intent.putExtra("show_camera", true);
                        // 最大可选择图片数量
                        intent.putExtra("max_select_count", 3 - items.size());
                        // 选择模式
                        intent.putExtra("select_count_mode", 1);
                        // With one photo already shown, max_select_count is 3 - 1 = 2. The chosen
                        // paths come back to onActivityResult under REQUEST_IMAGE.
                        startActivityForResult(intent, REQUEST_IMAGE);
                    }
                });
            }
        });

        // Photos and the add button are laid out four per row.
        recycler.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));

        // The grid starts with only the add button until photos are chosen.
        illegalToReport3Adapter.addItem(new IllegalToReport3Adapter.ButtonItem());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the image selector's result is handled, and a cancelled selection leaves the grid
        // as it was.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                final List<String> path = data.getStringArrayListExtra("select_result");

                // The callback names PhoneItem as the item type to keep and supplies a new
                // PhoneItem for each returned path.
                illegalToReport3Adapter.keepItem(new AppRecyclerAdapter.KeepItemCallBack() {

                    @Override
                    public Class<? extends AppRecyclerAdapter.Item>[] getKeepItem() {
                        return new Class[]{IllegalToReport3Adapter.PhoneItem.class};
                    }

                    @Override
                    public List<AppRecyclerAdapter.Item> getNewList() {
                        List<AppRecyclerAdapter.Item> list = new ArrayList<>();
                        for (int i = 0; i < path.size(); i++) {
                            phoneItem = new IllegalToReport3Adapter.PhoneItem();
                            phoneItem.path = path.get(i);
                            list.add(phoneItem);
                        }
                        // The button item is appended after the photos so it stays last in the
                        // grid.
                        list.add(new IllegalToReport3Adapter.ButtonItem());
                        return list;
                    }
                });
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.re_back:
                // getCurrentFocus is null when no view has focus, so the keyboard is hidden only
                // when there is a focused window token.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;

            case R.id.tv_confirm:
                String content = ed_content.getText().toString().trim();
                // A reason made only of spaces trims to "" and is rejected here.
                if (content == null || content.length() == 0) {
                    UtilToast.show("请填写举报原因");
                    return;
                }

                // Any character flagged by isEmojiCharacter(char) blocks the submit.
                if (isEmojiCharacter(content)) {
                    UtilToast.show("含有非法字符请重新填写");
                    return;
                }

                // Category text and service id are forwarded unchanged from the extras set by the
                // previous screen.
                postReport.content = getIntent().getStringExtra("content");
                postReport.service_id = getIntent().getStringExtra("id");
                postReport.replenish = content;
                // Only PhoneItems are collected, so the add button never becomes a file; with no
                // photos, pic_url is an empty list.
                illegalToReport3Adapter.getItem(new AppRecyclerAdapter.GetItemCallBack<IllegalToReport3Adapter.PhoneItem>() {
                    @Override
                    public void onItemList(List<IllegalToReport3Adapter.PhoneItem> items) {
                        list.clear();
                        for (int i = 0; i < items.size(); i++) {
                            list.add(new File(items.get(i).path));
                        }
                        postReport.pic_url = list;
                        postReport.execute(this);
                    }
                });

                break;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity itself hides the keyboard on touch down, then normal
        // handling continues.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
        // The scan goes one UTF-16 char at a time, so a character outside the basic plane is seen
        // as two surrogate halves.
        for (int i = 0; i < source.length(); i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                //确认有表情字符
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是Emoji
     *
     * @param codePoint    比较的单个字符
     */
    public static boolean isEmojiCharacter(char codePoint) {
        // Returns true for a char outside the listed ranges. These are control chars other than
        // tab, LF and CR, surrogate halves 0xD800–0xDFFF, and 0xFFFE/0xFFFF. For example, the high
        // surrogate 0xD83D that begins many emoji gives true, while 'A' (0x41) falls in
        // 0x20–0xD7FF and gives false.
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)) ||
                codePoint == 0x263A);
    }
}
