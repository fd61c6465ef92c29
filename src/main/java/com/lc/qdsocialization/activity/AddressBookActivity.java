/*
 * Shows the user's friend list, either to open a friend's details or to pick a friend to share an
 * activity with; the "type" intent extra ("0" or "1") chooses the mode. On create, the shared list
 * is filled from the locally stored copy, so rows appear before any request returns. Each resume
 * then asks the server for the full list (call type 0) and the pending new-friend count, and a
 * keyboard search asks again with a nickname (call type 2). The list callback sorts rows by
 * letter, refreshes the adapter and, on a full reload only, replaces the stored copy. Two
 * broadcast receivers, registered in init and removed in onDestroy, re-run these requests, and the
 * side bar scrolls to the first row under a touched letter.
 */
package com.lc.qdsocialization.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.AddressBookAdapter;
import com.lc.qdsocialization.bean.FriendListBean;
import com.lc.qdsocialization.bean.FriendListDao;
import com.lc.qdsocialization.conn.PostMailList;
import com.lc.qdsocialization.conn.PostRed;
import com.lc.qdsocialization.conn.PostShare;
import com.lc.qdsocialization.view.SideBar;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录
 *
 */
public class AddressBookActivity extends BaseActivity implements View.OnClickListener,SideBar.OnTouchLetterChangedListener{
    private RelativeLayout re_back, re_newfriend;//返回，新朋友
    private RecyclerView recyclerview;
    /**
     * Rebuilt from list_letter after each list response, so it holds one entry per collected
     * letter.
     */
    private String[] letters = {};
    private LinearLayout ll_new;//新朋友
    private RelativeLayout re_add;//添加
    private EditText ed_content;//搜索
    /**
     * One instance shared by the adapter (handed over in init), the sort, the click handlers and
     * the side-bar lookup. It is changed in place and then notifyDataSetChanged is called, so it
     * must never be replaced by a new list object.
     */
    private List<PostMailList.Data> list = new ArrayList<PostMailList.Data>();
    private AddressBookAdapter adapter;
    /**
     * Gathers the letter of each row as list responses arrive; it is turned into the letters
     * array.
     */
    private List<String> list_letter = new ArrayList<>();
    private InputMethodManager manager;
    private SideBar sidebar;//右侧font ui
    private RefreshReceiver refreshReceiver;//刷新广播
    private IntentFilter intentFilter;//刷新广播
    private NewFriendReceiver newFriendReceiver;//刷新广播
    private IntentFilter newFriendFilter;//刷新广播
    private TextView tv_messagenum;//新朋友红点数量

    private Dialog dialog_share;//确认发送对话框
    //通讯录列表接口
    private PostMailList postMailList = new PostMailList(new AsyCallBack<PostMailList.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostMailList.Info info) throws Exception {
            if (type == 0) {//获取数据
                list.clear();
            } else if (type == 2) {//搜索
                list.clear();
                // The list is already cleared here, so an empty search leaves the screen empty and
                // shows this toast.
                if (info.datas == null || info.datas.size() == 0) {
                    UtilToast.show("没有搜索到该好友");
                }
            }
            list.addAll(info.datas);
            // 字母排序
            Collections.sort(list, new Comparator<PostMailList.Data>() {
                @Override
                public int compare(PostMailList.Data lhs, PostMailList.Data rhs) {
                    return Collator.getInstance(Locale.ENGLISH).compare(lhs.letter, rhs.letter);
                }
            });
            //获取font UI字母排列
            for (int i = 0; i < list.size(); i++) {
                list_letter.add(list.get(i).letter);
            }
            letters = list_letter.toArray(new String[list_letter.size()]);
            adapter.notifyDataSetChanged();
            // Copies each row into a FriendListBean, the form FriendListDao stores.
            List<FriendListBean> list_friend = new ArrayList<>();
            for(int i = 0; i < list.size(); i++){
                FriendListBean friendListBean = new FriendListBean();
                friendListBean.setAlias(list.get(i).alias);
                friendListBean.setAttention_id(list.get(i).attention_id);
                friendListBean.setAvatar(list.get(i).avatar);
                friendListBean.setLetter(list.get(i).letter);
                friendListBean.setNickname(list.get(i).nickname);
                friendListBean.setUser_id(list.get(i).user_id);
                list_friend.add(friendListBean);
            }
            // Only a full reload replaces the stored copy; a search's matches are not the whole list.
            if (type == 0) {
                FriendListDao.deleteFriendList();
                FriendListDao.insertFriendList(list_friend);
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Shows whatever toast text the request hands to this callback when it ends.
            UtilToast.show(toast);
        }
    });


    /**
     * The response's data is the new-friend count for the badge. Zero hides the badge, a positive
     * count shows it, and a negative value leaves it as it was.
     */
    private PostRed postRed = new PostRed(new AsyCallBack<PostRed.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostRed.Info info) throws Exception {
            if (info.data == 0) {
                tv_messagenum.setVisibility(View.GONE);
            } else if (info.data > 0) {
                tv_messagenum.setVisibility(View.VISIBLE);
                // Concatenating with "" passes a String. setText(int) would treat the number as a
                // resource id.
                tv_messagenum.setText(""+info.data);
            }
        }
    });

    /**
     * A successful share closes this screen and returns to the caller.
     */
    private PostShare postShare = new PostShare(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });


    /**
     * The last trimmed search text, kept so it can be checked and sent as the nickname.
     */
    private String content = "";//搜索关键词

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        init();
        // Callers must supply the "type" extra, because it is read and compared with no null
        // check. "0" shows the add and new-friend entries, "1" hides them, and any other value
        // leaves the layout defaults.
        if (getIntent().getStringExtra("type").equals("0")) {//选择好友
            re_add.setVisibility(View.VISIBLE);
            re_newfriend.setVisibility(View.VISIBLE);
        }else if(getIntent().getStringExtra("type").equals("1")){//分享活动到私信
            re_add.setVisibility(View.GONE);
            re_newfriend.setVisibility(View.GONE);
        }
        // Rebuilds rows from the stored friends so the list shows at once. The first network
        // response with type 0 then clears and replaces them.
        for (int i = 0; i < FriendListDao.queryAll().size(); i++) {
            PostMailList.Data data = new PostMailList.Data();
            data.alias = FriendListDao.queryAll().get(i).getAlias();//备注
            data.letter = FriendListDao.queryAll().get(i).getLetter();//字母
            data.attention_id = FriendListDao.queryAll().get(i).getAttention_id();//关注列表id
            data.avatar = FriendListDao.queryAll().get(i).getAvatar();//头像
            data.nickname = FriendListDao.queryAll().get(i).getNickname();//昵称
            data.user_id = FriendListDao.queryAll().get(i).getUser_id();//用户id
            list.add(data);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // Clears any earlier search term, so the type 0 reload fetches the whole list and not the
        // last search's matches.
        postMailList.nickname = "";
        postMailList.execute(this, false, 0);
        postRed.execute(this, false);
        super.onResume();
    }

    private void init() {
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        re_back = (RelativeLayout)findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_newfriend = (RelativeLayout)findViewById(R.id.re_newfriend);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the same list instance and the mode string, so row rendering can differ
        // by mode.
        recyclerview.setAdapter(adapter = new AddressBookAdapter(this, list, getIntent().getStringExtra("type")));
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row view carries its position in its tag. index keeps that position for the
                // confirm handler in onClick, because the share dialog is built once and reused.
                int position = (int) v.getTag();
                index = position;
                //点击跳转到好友详情
                if (getIntent().getStringExtra("type").equals("0")) {
                    context.startActivity(new Intent(context, PrivateNumberDetailsActivity.class).putExtra("uid", "" + list.get(position).attention_id));
                }else if(getIntent().getStringExtra("type").equals("1")){//分享活动
                    // The dialog is built on first use only. Its cancel and confirm buttons route
                    // to this activity's onClick, and later taps just show it again.
                    if (dialog_share == null) {
                        dialog_share = new Dialog(AddressBookActivity.this);
                        dialog_share.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View shareView = LayoutInflater.from(AddressBookActivity.this).inflate(R.layout.layout_dialog_outlogin, null);
                        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) shareView);
                        dialog_share.setContentView(shareView);
                        dialog_share.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView tv_cancel = ((TextView) shareView.findViewById(R.id.tv_cancel1));
                        TextView tv_confirm = ((TextView) shareView.findViewById(R.id.tv_confirm1));
                        TextView tv_message = ((TextView) shareView.findViewById(R.id.tv_message));
                        TextView tv_two = ((TextView) shareView.findViewById(R.id.tv_two));
                        // Hides the layout's second text line, since this dialog needs only one
                        // message.
                        tv_two.setVisibility(View.GONE);
                        tv_message.setText("确认发送?");
                        tv_cancel.setOnClickListener(AddressBookActivity.this);
                        tv_confirm.setOnClickListener(AddressBookActivity.this);
                        dialog_share.show();
                    } else {
                        dialog_share.show();
                    }
                }
            }
        });

        ll_new = (LinearLayout)findViewById(R.id.ll_new);
        ll_new.setOnClickListener(this);
        re_add = (RelativeLayout)findViewById(R.id.re_add);
        re_add.setOnClickListener(this);
        ed_content = (EditText)findViewById(R.id.ed_content);
        ed_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bool = false;
                // Only the keyboard's search action is consumed (returning true). Other actions
                // return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    bool = true;
                    content = ed_content.getText().toString().trim();
                    // A single disallowed char rejects the whole query and sends no request.
                    if (isEmojiCharacter(content)){
                        UtilToast.show("含有非法字符请重新填写");
                    }else {
                        postMailList.nickname = content;
                        postMailList.execute(AddressBookActivity.this, false, 2);
                    }
                }
                return bool;
            }
        });
        tv_messagenum = (TextView)findViewById(R.id.tv_messagenum);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        sidebar.setOnTouchLetterChangedListener(this);
        //刷新广播
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
        }
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
        }
        intentFilter.addAction("friendlist");
        registerReceiver(refreshReceiver, intentFilter);
        //刷新广播
        if (newFriendReceiver == null) {
            newFriendReceiver = new NewFriendReceiver();
        }
        if (newFriendFilter == null) {
            newFriendFilter = new IntentFilter();
        }
        newFriendFilter.addAction("newfriend");
        registerReceiver(newFriendReceiver, newFriendFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_back://返回
                // Hides the keyboard before leaving, but only when a focused view with a window
                // token exists.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.re_add://添加好友
                startVerifyActivity(AddFriendActivity.class);
                break;
            case R.id.ll_new://新朋友
                startVerifyActivity(NewFriendActivity.class);
                break;
            case R.id.tv_cancel1://取消分享
                dialog_share.dismiss();
                break;
            case R.id.tv_confirm1://确认分享
                // Sends to the friend at the last tapped row. desc1 is fixed text, and the other
                // fields come from the starting intent's extras.
                postShare.share_id = "" + list.get(index).attention_id;//分享人id
                postShare.desc1 = "[链接]  邀请您参加活动";
                postShare.desc2 = getIntent().getStringExtra("cover");//活动封面
                postShare.storeName = getIntent().getStringExtra("storeName");//主标题
                postShare.title = getIntent().getStringExtra("title");//标题
                postShare.execute(this);
                // The dialog closes as soon as the request starts, but the screen finishes only in
                // postShare's success callback.
                dialog_share.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Position of the last tapped row; it defaults to 0 until a row is tapped.
     */
    private int index = 0;

    //刷新广播
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent must carry extras with a "friendlist" string. Only the value "1" triggers
            // the reload, again with the search term cleared.
            if (intent.getExtras().getString("friendlist").equals("1")) {
                postMailList.nickname = "";
                postMailList.execute(AddressBookActivity.this, false, 0);
            }
        }
    }


    //刷新广播
    class NewFriendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Likewise, only a "newfriend" extra equal to "1" re-reads the badge count.
            if (intent.getExtras().getString("newfriend").equals("1")) {
                postRed.execute(AddressBookActivity.this, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the two registerReceiver calls in init. Both must be unregistered before the
        // activity is gone.
        unregisterReceiver(refreshReceiver);
        unregisterReceiver(newFriendReceiver);
        super.onDestroy();
    }

    //字母联动首字母排列
    @Override
    public void onTouchLetterChanged(String s) {
        // Scans the sorted list for the first row whose letter starts with the touched string.
        // With letters A, B, C, C, touching "C" scrolls to position 2. If nothing matches, nothing
        // scrolls. Every row's letter must be non-empty for substring(0, 1).
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).letter.substring(0, 1).equals(s)) {
                recyclerview.smoothScrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down that no child view consumed hides the soft keyboard.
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
        // Walks UTF-16 chars, not code points. A character above U+FFFF arrives as two surrogate
        // chars in 0xD800–0xDFFF, which lie outside the allowed ranges, so it counts as a hit.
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
     * @param codePoint 比较的单个字符
     */
    public static boolean isEmojiCharacter(char codePoint) {
        // The allowed set is NUL, tab, LF, CR, 0x20–0xD7FF except 0x263A, and 0xE000–0xFFFD, and
        // the result is its negation. So 'a' (0x61) gives false, while 0xD83D and 0xFFFE give
        // true.
        boolean allowed = (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263A)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
        return !allowed;
    }

}
