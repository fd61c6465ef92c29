/*
 * Shows the message tab: a header with add-friend, search and address-book entries, an embedded IM
 * conversation list, and a badge count in tv_messagenum. The badge is refreshed through postRed on
 * every resume and whenever a "newfriend" broadcast arrives with extra "1". The receiver is
 * registered in init, which onCreateView calls, and is unregistered in onDestroy. postChat's
 * callbacks publish the peer's id, display name and avatar as the RongIM current user info. Its
 * failure path removes the private conversation whose user id is stored in the cached info.
 */
package com.lc.qdsocialization.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.AddFriendActivity;
import com.lc.qdsocialization.activity.AddressBookActivity;
import com.lc.qdsocialization.activity.MainActivity;
import com.lc.qdsocialization.activity.SearchFriendActivity;
import com.lc.qdsocialization.conn.PostChat;
import com.lc.qdsocialization.conn.PostRed;
import com.fenrilio.helper.bound.BoundViewHelper;
import com.fenrilio.helper.fragment.AppV4Fragment;
import com.fenrilio.helper.http.AsyCallBack;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class MessageFragment extends AppV4Fragment implements View.OnClickListener {
    private View view;
    private TextView tv_search;
    private RelativeLayout re_addressbook;
    private TextView tv_messagenum;
    private RefreshReceiver refreshReceiver;
    private IntentFilter intentFilter;
    private ConversationListFragment mConversationListFragment = null;
    private RelativeLayout re_add;
    /**
     * Last successful postChat response; onFail reads info.data.user_id from it to pick the
     * conversation to remove.
     */
    private PostChat.Info info;
    private PostChat postChat = new PostChat(new AsyCallBack<PostChat.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostChat.Info info) throws Exception {
            MessageFragment.this.info = info;
            // Display name rule: use nickname when alias is the empty string, otherwise alias; the
            // id is always attention_id converted to a string.
            if (info.item.alias.equals("")) {
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(String.valueOf(info.item.attention_id), info.item.nickname, Uri.parse(info.item.avatar)));
            } else {
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(String.valueOf(info.item.attention_id), info.item.alias, Uri.parse(info.item.avatar)));
            }
            // Makes RongIM attach the current user info set above to outgoing messages.
            RongIM.getInstance().setMessageAttachedUserInfo(true);
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            // Matches the server's failure text exactly and requires type 0; any other failure is
            // ignored.
            if (toast.equals("你们已不是好友关系") && type == 0) {
                // The removal result is not checked, since both callbacks are empty.
                RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, String.valueOf(info.data.user_id), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent and bound through BoundViewHelper; init needs this
        // view, so it must run after this line.
        view= BoundViewHelper.boundView(this,inflater.inflate(R.layout.fragment_message,null));
        init();
        /**
         * 会话列表
         */
        Fragment conversationList = initConversationList();
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction t = childFragmentManager.beginTransaction();
        // The conversation list goes into rong_container as a child fragment of this fragment.
        t.add(R.id.rong_container, conversationList);
        t.commit();



        return view;
    }

    @Override
    public void onResume() {
        // Each resume re-queries the badge count.
        postRed.execute(getActivity(), false);
        try{
            // A failed cast or a failed callback is caught and printed, so resume still reaches
            // super.onResume.
            MainActivity.DataCallBack dataCallBack=(MainActivity.DataCallBack)getAppCallBack(MainActivity.class);
            dataCallBack.onNewFriend();

        }catch (Exception e){
            e.printStackTrace();
        }
        super.onResume();
    }

    private void init() {
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        re_addressbook = (RelativeLayout) view.findViewById(R.id.re_addressbook);
        re_addressbook.setOnClickListener(this);
        tv_messagenum = (TextView) view.findViewById(R.id.tv_messagenum);
        re_add = (RelativeLayout) view.findViewById(R.id.re_add);
        re_add.setOnClickListener(this);
        // Receiver and filter are created lazily, so a later init reuses the same objects.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
        }
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
        }
        intentFilter.addAction("newfriend");
        getActivity().registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Returns 0 because the view is built by hand in onCreateView.
     */
    @Override
    protected int layoutId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_add:
                startVerifyActivity(AddFriendActivity.class);
                break;
            case R.id.tv_search:
                startVerifyActivity(SearchFriendActivity.class);
                break;
            case R.id.re_addressbook:
                // Only the address-book entry passes an extra: "type" set to "0".
                startVerifyActivity(AddressBookActivity.class, new Intent().putExtra("type","0"));

                break;
        }
    }

    private PostRed postRed = new PostRed(new AsyCallBack<PostRed.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostRed.Info info) throws Exception {
            // 0 hides the badge and a positive count shows it. For example, 3 shows "3"; a
            // negative value leaves the badge as it was.
            if (info.data == 0) {
                tv_messagenum.setVisibility(View.GONE);
            } else if (info.data > 0) {
                tv_messagenum.setVisibility(View.VISIBLE);
                tv_messagenum.setText(info.data + "");
            }
        }
    });

    /**
     * 刷新新数量
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "newfriend" extra equal to "1" triggers a new count request.
            if (intent.getExtras().getString("newfriend").equals("1")) {
                postRed.execute(getActivity(), false);
            }

        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in init.
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Builds the list fragment once and returns the cached instance on later calls.
     */
    private Fragment initConversationList() {
        if (mConversationListFragment == null) {
            ConversationListFragment listFragment = new ConversationListFragment();

            // Per-type flags: private and both public-service types are listed one by one, while
            // group and system conversations are aggregated.
            Uri uri = Uri.parse("rong://com.lc.qdsocialization").buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
                    .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//公共服务号
                    .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//公共服务号
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//系统
                    .build();

            listFragment.setUri(uri);
            mConversationListFragment = listFragment;

            return listFragment;
        } else {
            return mConversationListFragment;
        }
    }

}
