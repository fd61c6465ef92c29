/*
 * Hosts the four tabs through a NavigationManager and keeps two markers on them: a request count
 * on the messages tab from PostRed, and a dot on the "me" tab raised by broadcasts. Fragments
 * reach this screen through the DataCallBack registered with setAppCallBack, to switch tabs,
 * reload the home list or refresh and clear those markers. A signed-in user is detected by a
 * non-empty stored uid; only then does the screen connect the IM and fetch the count.
 */
package com.lc.qdsocialization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostRed;
import com.lc.qdsocialization.fragment.ActivitiesFragment;
import com.lc.qdsocialization.fragment.HomeFragment;
import com.lc.qdsocialization.fragment.MessageFragment;
import com.lc.qdsocialization.fragment.MyFragment;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.fragment.navigation.NavigationManager;
import com.fenrilio.helper.fragment.navigation.NavigationManagerFactory;
import com.fenrilio.helper.fragment.navigation.OnNavigationChangeCallBack;
import com.fenrilio.helper.http.AsyCallBack;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * Launcher and tab host: home, publish, messages, me. On the first run it hands over to the guide,
 * which opens this screen again when done. A "dynamic_id" extra is read by HomeFragment, which
 * then opens that activity's details.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(value = R.id.re_home, isClick = true)
    private RelativeLayout re_home;
    @BoundView(value = R.id.re_activities, isClick = true)
    private RelativeLayout re_activities;
    @BoundView(value = R.id.re_message, isClick = true)
    private RelativeLayout re_message;
    @BoundView(value = R.id.re_my, isClick = true)
    private RelativeLayout re_my;
    @BoundView(R.id.tv_home)
    private TextView tv_home;
    @BoundView(R.id.tv_activities)
    private TextView tv_activities;
    @BoundView(R.id.tv_message)
    private TextView tv_message;
    @BoundView(R.id.tv_my)
    private TextView tv_my;
    @BoundView(R.id.tv_message_num)
    private TextView tv_message_num;
    @BoundView(R.id.view_my_red)
    private View view_my_red;

    /**
     * Created in onCreate after the guide check, so it is null if onCreate returned early.
     */
    private NavigationManager navigationManager;
    /**
     * Set the first time the home fragment is shown, and read in DataCallBack.onData to reload it.
     */
    private HomeFragment homeFragment;
    /**
     * Stays null when onCreate returns early for the guide, which is why onDestroy checks it.
     */
    private RefreshReceiver refreshReceiver;

    /**
     * New-friend requests waiting (message_type "3") give the message tab its number.
     */
    private PostRed postRed = new PostRed(new AsyCallBack<PostRed.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostRed.Info info) throws Exception {
            // Counts above 99 are capped: 5 shows "5", 120 shows "99+", and 0 or less hides the
            // badge.
            if (info.data > 0) {
                tv_message_num.setVisibility(View.VISIBLE);
                tv_message_num.setText(info.data > 99 ? "99+" : info.data + "");
            } else {
                tv_message_num.setVisibility(View.GONE);
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so on the first run no layout, receiver or request is
        // created.
        if (!BaseApplication.basePreferences.readIsGuide()) {
            // GuideActivity saves the flag and opens this screen again.
            startVerifyActivity(GuideActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // This registration is what lets fragments call onData, onNewFriend and onMessage below.
        setAppCallBack(new DataCallBack());
        navigationManager = NavigationManagerFactory.createV4(this, R.id.navigation_content);
        // The order fixes the indexes in onNavigationChange: 0 home, 1 publish, 2 messages, 3 me.
        navigationManager.addFragment(HomeFragment.class, ActivitiesFragment.class, MessageFragment.class, MyFragment.class);
        navigationManager.setOnNavigationChangeCallBack(new OnNavigationChangeCallBack() {
            @Override
            public void onNavigationChange(Object fragment, int index) {
                if (fragment instanceof HomeFragment) {
                    homeFragment = (HomeFragment) fragment;
                }
                // Exactly one tab is highlighted, the one at the reported index: for index 2 the
                // messages label turns blue and the other three grey.
                TextView[] tabs = {tv_home, tv_activities, tv_message, tv_my};
                for (int i = 0; i < tabs.length; i++) {
                    tabs[i].setTextColor(Color.parseColor(i == index ? "#1D9AFF" : "#999999"));
                }
            }
        });
        navigationManager.show(HomeFragment.class);
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message");
        intentFilter.addAction("refresh");
        // Registered for the life of the screen and unregistered in onDestroy.
        registerReceiver(refreshReceiver, intentFilter);
        // Guests get no IM connection and no badge request.
        if (isLogin()) {
            connect(BaseApplication.basePreferences.readToken());
            postRed.execute(this, false);
        }
    }

    private boolean isLogin() {
        // An empty stored uid means a guest; LoginActivity writes the uid on login.
        return !BaseApplication.basePreferences.readUid().equals("");
    }

    /**
     * 连接融云, only in the app's main process, as BindingPhoneActivity does.
     */
    private void connect(String token) {
        // An empty token, meaning nobody has logged in, also skips the connection.
        if (token.equals("") || !getApplicationInfo().packageName.equals(BindingPhoneActivity.getCurProcessName(getApplicationContext()))) {
            return;
        }
        // Failures are only logged; nothing retries the connection from this screen.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("--main--", "融云token错误");
            }

            @Override
            public void onSuccess(String userid) {
                Log.e("--main--", "融云连接成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("--main--", "连接失败" + errorCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_home:
                navigationManager.show(HomeFragment.class);
                break;
            case R.id.re_activities:
                navigationManager.show(ActivitiesFragment.class);
                break;
            case R.id.re_message:
                // The conversation list needs a signed-in IM session.
                if (isLogin()) {
                    navigationManager.show(MessageFragment.class);
                } else {
                    // A guest tapping messages is sent to log in instead of switching tabs.
                    startVerifyActivity(LoginActivity.class);
                }
                break;
            case R.id.re_my:
                navigationManager.show(MyFragment.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Set to null after unregistering, so a second call does nothing.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Pushes for new notices ("message") and new system/activity messages ("refresh") mark the "me"
     * tab, then ask MyFragment to refetch; it calls onMessage back when nothing is unread.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving while logged out leave the dot untouched.
            if (!isLogin()) {
                return;
            }
            view_my_red.setVisibility(View.VISIBLE);
            // Any exception from the lookup or the cast is only printed, so a broadcast never
            // stops the screen.
            try {
                ((MyFragment.DataCallBack) getAppCallBack(MyFragment.class)).onMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class DataCallBack implements AppCallBack {

        /**
         * After publishing: back to the home tab, with its list queried again.
         */
        public void onData() {
            // The home tab is shown first, which also sets homeFragment through the navigation
            // callback before the reload check.
            navigationManager.show(HomeFragment.class);
            if (homeFragment != null) {
                homeFragment.reload();
            }
        }

        /**
         * MessageFragment resumed: refresh the message tab's request count.
         */
        public void onNewFriend() {
            // The same request as in onCreate; its callback updates or hides the badge.
            postRed.execute(MainActivity.this, false);
        }

        /**
         * MyFragment found nothing unread: clear the "me" tab dot.
         */
        public void onMessage() {
            view_my_red.setVisibility(View.GONE);
        }
    }
}
