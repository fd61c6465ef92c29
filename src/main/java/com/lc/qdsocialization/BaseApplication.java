/*
 * Sets up the app process: the push channel, the image loader, preferences, a payment helper, the
 * Rong chat SDK with its custom message type and listeners, a one-shot location fix, HTTP
 * timeouts, the Mob SDK and a local SQLite database through DaoMaster. Several results are kept in
 * static fields (basePreferences, weiXinPay, locationModular, daoSession) that other code reads,
 * so each holds null until onCreate has assigned it. Outgoing private messages to non-friends are
 * intercepted and kept locally instead of being sent. Certain incoming information notices trigger
 * a friend-list broadcast or a refresh of the current user's chat profile.
 */
package com.lc.qdsocialization;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.amap.api.location.AMapLocation;
import com.lc.qdsocialization.activity.PrivateNumberDetailsActivity;
import com.lc.qdsocialization.activity.PrivateTalkingActivity;
import com.lc.qdsocialization.bean.DaoMaster;
import com.lc.qdsocialization.bean.DaoSession;
import com.lc.qdsocialization.conn.PostNickname;
import com.lc.qdsocialization.conn.PostRelationSend;
import com.lc.qdsocialization.utils.LocationModular;
import com.mob.MobSDK;
import com.fenrilio.helper.app.AppApplication;
import com.fenrilio.helper.app.AppInit;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.Http;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

@AppInit(crash = false, initialize = false, log = false, name = "qds", width = 720, scale = 1)
public class BaseApplication extends AppApplication {

    public static BasePreferences basePreferences;
    private static DaoSession daoSession;
    public static WeiXinPay weiXinPay;
    public static LocationModular locationModular;
    private PostRelationSend postRelationSend;
    /**
     * Location listener that writes latitude, longitude, city and address into preferences as
     * strings. Coordinates go through String.valueOf, so a latitude of 31.2304 is stored as
     * "31.2304".
     */
    private LocationModular.OnLocateionChangeCallBack onLocateionChangeCallBack = new LocationModular.OnLocateionChangeCallBack() {

        @Override
        public void onLocation(AMapLocation aMapLocation) {
            //保存纬度
            basePreferences.saveLat(String.valueOf(aMapLocation.getLatitude()));

            //保存经度
            basePreferences.saveLng(String.valueOf(aMapLocation.getLongitude()));

            //保存当前城市
            basePreferences.saveCity(aMapLocation.getCity());

            basePreferences.saveAddress(aMapLocation.getAddress());

            // Removing itself on the first callback makes the listener fire once. It relies on
            // locationModular already being assigned, which onCreate does before registering it.
            locationModular.removeOnLocateionChangeCallBack(onLocateionChangeCallBack);

        }
    };
    /**
     * Filled by the nickname lookup in the receive listener and used to build the current user's
     * chat profile.
     */
    private String nickname = "";
    private String avatar = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // load on Android versions without native multidex.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initCloudChannel(this);

        GlideLoader.getInstance().init(R.mipmap.mrtx, R.mipmap.mrtx);

        basePreferences = new BasePreferences(this);

        weiXinPay = new WeiXinPay(this);

        // ActivityMessage is registered as a message type and paired with ActivityItemProvider as
        // its renderer. IMAPPContext.init then registers the group-info provider and does nothing
        // on any later call.
        RongIM.init(this);
        RongIM.registerMessageType(ActivityMessage.class);
        RongIM.registerMessageTemplate(new ActivityItemProvider(getApplicationContext()));
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
        IMAPPContext.init(this);

        // Send hook: private messages pass only when PrivateTalkingActivity.isFriend is true.
        // Otherwise the code posts the target's id through PostRelationSend, inserts a local copy
        // marked FAILED, and returns null so the original message is not handed on. Group and
        // other conversation types pass through unchanged.
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {

            @Override
            public Message onSend(Message message) {
                if (message.getConversationType() == Conversation.ConversationType.PRIVATE && !PrivateTalkingActivity.isFriend) {
                    postRelationSend = new PostRelationSend(new AsyCallBack() {

                        @Override
                        public void onSuccess(String toast, int infoCode, Object o, Object o2) throws Exception {
                        }
                    });
                    postRelationSend.user_id = message.getTargetId();
                    postRelationSend.execute(false);

                    RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, message.getTargetId(), Message.SentStatus.FAILED, message.getContent(), new RongIMClient.ResultCallback<Message>() {

                        @Override
                        public void onSuccess(Message o) {
                            // These logs report the outcome of the local insert, not of a network
                            // send.
                            Log.e("--main--", "消息发送成功");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            Log.e("--main--", "消息发送失败");

                        }
                    });

                    message = null;
                }
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                return false;
            }
        });

        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {

            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                // Tapping an avatar opens that user's detail screen with their id as the uid
                // extra. The application starts the screen itself, so FLAG_ACTIVITY_NEW_TASK is
                // required.
                Intent intent = new Intent(context, PrivateNumberDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("uid", userInfo.getUserId());
                startActivity(intent);
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });

        // Location tracking starts only after basePreferences exists, because the callback writes
        // into it.
        locationModular = new LocationModular(this);
        locationModular.addOnLocateionChangeCallBack(onLocateionChangeCallBack);

        Http.getInstance().writeTimeout(15);
        Http.getInstance().connectTimeout(20);

        MobSDK.init(getApplicationContext(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        // The database is opened last, so getDaoInstant returns null to anything that runs earlier
        // in onCreate.
        setupDatabase();
    }

    /**
     * Listener for incoming Rong messages. It reacts only to RC:InfoNtf notices and returns false
     * in every case.
     */
    class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

        /**
         * 收到消息的处理。
         *
         * @param message 收到的消息实体。
         * @param left    剩余未拉取消息数目。
         * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，false 走融云默认处理方式。
         */
        @Override
        public boolean onReceived(Message message, int left) {
            // A private information notice sends a broadcast with action "friendlist" and extra
            // friendlist = "1" for any registered receiver.
            if (message.getConversationType() == Conversation.ConversationType.PRIVATE && message.getObjectName().equals("RC:InfoNtf")) {
                Intent broadcast = new Intent();
                broadcast.putExtra("friendlist", "1");
                broadcast.setAction("friendlist");
                getApplicationContext().sendBroadcast(broadcast);
            }

            // The cast assumes every group RC:InfoNtf carries an InformationNotificationMessage.
            // Only a notice whose text equals the exact group-created string triggers further
            // work.
            if (message.getConversationType() == Conversation.ConversationType.GROUP && message.getObjectName().equals("RC:InfoNtf")) {
                InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) message.getContent();
                if (informationNotificationMessage.getMessage().equals("创建群组成功")) {
                    // init returns at once if the singleton already exists, so this only builds it
                    // when it is missing.
                    IMAPPContext.init(INSTANCE.getApplicationContext());
                    // Fetches the user's nickname and avatar, sets them with the stored uid as the
                    // current Rong user, and asks the SDK to attach that user info to messages.
                    new PostNickname(new AsyCallBack<PostNickname.Info>() {
                        @Override
                        public void onSuccess(String toast, int infoCode, PostNickname.Info info) throws Exception {
                            nickname = info.data.nickname;
                            avatar = info.data.avatar;
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(basePreferences.readUid(), nickname, Uri.parse(avatar)));
                            RongIM.getInstance().setMessageAttachedUserInfo(true);
                        }
                    }).execute(INSTANCE.getApplicationContext(), false);
                }
            }

            return false;
        }
    }

    /**
     * Opens or creates qds.db through the generated DevOpenHelper and keeps one DaoSession for the
     * whole process, built on the writable connection.
     */
    private void setupDatabase() {
        //创建数据库qds.db
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "qds.db", null);
        //获取可写数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        //获取数据库对象
        DaoMaster daoMaster = new DaoMaster(db);
        //获取Dao对象管理者
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getDaoInstant() {
        return daoSession;
    }

    /**
     * 通过查看栈顶活动的类名判断当前是否为PrivateTalkingActivity
     */
    private boolean isPrivateTalkingActivityTop() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first running task is read, and list.get(0) assumes at least one task is
        // returned.
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
        ComponentName topActivity = list.get(0).topActivity;
        String activityName = topActivity.getClassName();
        if (activityName.equals(PrivateTalkingActivity.class.getName())) {
            return true;
        }
        return false;
    }

    /***
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // Returns the first line of the process's cmdline file, trimmed when it is non-empty.
            // Any failure is printed and yields null, and the finally block closes the reader on
            // every path.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    // 初始化云推送通道
    private void initCloudChannel(Context applicationContext) {
        // The push service is initialised before registration. The registration result is only
        // logged and does not affect startup.
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("阿里推送", "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("阿里推送", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * Reports whether WeChat is installed by scanning each installed package for the name
     * com.tencent.mm. Returns false when the list is null or has no match.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

}
