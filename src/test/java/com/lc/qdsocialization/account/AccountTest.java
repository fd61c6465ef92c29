/*
 * Drives the app's account flows end to end under Robolectric. Each test starts from the launcher
 * or a built activity, fills fields by view id, clicks, and follows the intents each screen starts
 * by building the next activity from them. Static helpers cover the shared steps: opening login or
 * settings, asking for a code that StubServer records, checking credentials through PostLogin with
 * no screen, and comparing stored preferences with the IM client. Session state lives in
 * BaseApplication.basePreferences, the RongIM client and StubServer, so tearDown resets the IM
 * connection and Platform's test user after every test.
 */
package com.lc.qdsocialization.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.fenrilio.helper.http.AsyCallBack;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppStartTest;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.AboutUsActivity;
import com.lc.qdsocialization.activity.BindingPhoneActivity;
import com.lc.qdsocialization.activity.ChangePassActivity;
import com.lc.qdsocialization.activity.ForgetPassActivity;
import com.lc.qdsocialization.activity.LoginActivity;
import com.lc.qdsocialization.activity.MainActivity;
import com.lc.qdsocialization.activity.PersonDataActivity;
import com.lc.qdsocialization.activity.PrivateTalkingActivity;
import com.lc.qdsocialization.activity.RegisterActivity;
import com.lc.qdsocialization.activity.SettingsActivity;
import com.lc.qdsocialization.activity.WebRegisterAgreementActivity;
import com.lc.qdsocialization.bean.FriendListBean;
import com.lc.qdsocialization.bean.FriendListDao;
import com.lc.qdsocialization.conn.PostLogin;
import com.lc.qdsocialization.pickerview.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import cn.sharesdk.framework.Platform;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering, logging in, WeChat binding, passwords and logging out, each from the app's start through its screens against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    /**
     * Runs after every test so that neither the IM connection the sign-in flows open nor the test
     * user the WeChat test sets on Platform carries over into the next test.
     */
    @After
    public void tearDown() {
        RongIM.getInstance().disconnect();
        Platform.setTestUser(null);
    }

    /** Builds the screen the activity started last; it must be of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        if (intent.getComponent() == null) { // rong:// routes
            // An intent with no component cannot be checked by class name, so it is first resolved
            // against the package manager the way the system would resolve it.
            intent.setComponent(intent.resolveActivity(from.getPackageManager()));
        }
        // The new activity is built from the same intent so that its extras reach it; setup runs
        // the create, start and resume steps.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // waitFor gets one pass with a condition that holds at once, so the new screen's first
        // asynchronous work can start before the caller goes on.
        waitFor(() -> true);
        return a;
    }

    /** Waits until the activity starts a screen and returns its intent. */
    static Intent started(Activity from) {
        // peek leaves the intent queued, so the poll can repeat safely. The final get then removes
        // it, so a later call sees only a newer start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Every click is followed by a waitFor pass, so callers need no separate wait after tapping a
     * view.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /**
     * Only sets the text and does not wait, because the click that follows does the waiting.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void toast(String text) {
        // Only the most recent toast is compared. If the expected toast has already been replaced
        // by a newer one, the condition never holds.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The app from its launcher (guide seen) to the login screen by the "me" tab's head. */
    static LoginActivity openLogin() throws Exception {
        // The guide flag is saved before launch so that the app starts at the main screen instead
        // of the guide.
        BaseApplication.basePreferences.saveIsGuide(true);
        Activity main = AppStartTest.launch();
        // The head image is expected to start LoginActivity because no one is signed in at this
        // point.
        click(main, R.id.re_my);
        click(main, R.id.img_head);
        return next(main, LoginActivity.class);
    }

    /** Signed in, from the launcher through the "me" tab to the settings screen. */
    static SettingsActivity openSettings(Activity main) {
        click(main, R.id.re_my);
        click(main, R.id.ll_settings);
        return next(main, SettingsActivity.class);
    }

    /** Asks the screen's "get code" button for a code and types the one the stand-in sent. */
    static void getCode(Activity a, String phone, String type, int codeField) {
        click(a, R.id.tv_getcode);
        // The disabled "get code" button shows that the screen has handled the request. Only after
        // that is the code read from StubServer, keyed by phone and code type, for example "reg"
        // on register or "seek" on forgotten password.
        waitFor(() -> !a.findViewById(R.id.tv_getcode).isEnabled());
        type(a, codeField, StubServer.get().sentCode(phone, type));
    }

    /**
     * Logs in through the app's own PostLogin request with no screen involved. The holder stays
     * null until onEnd runs. The result is true only when the returned toast equals the success
     * text, so any other message counts as a failed login.
     */
    static boolean canLogIn(String phone, String password) {
        final Boolean[] ok = {null};
        PostLogin login = new PostLogin(new AsyCallBack() {
            @Override
            public void onEnd(String toast, int type) throws Exception {
                ok[0] = "登录成功".equals(toast);
            }
        });
        login.phone = phone;
        login.password = password;
        login.execute(false);
        waitFor(() -> ok[0] != null);
        return ok[0];
    }

    /**
     * Checks that the session was both saved and handed to the IM. The stored uid and mobile must
     * match, the first-use flag must be set, and the IM client must hold the stored token and
     * report the same user id.
     */
    static void assertSignedIn(String uid, String phone) {
        assertEquals(uid, BaseApplication.basePreferences.readUid());
        assertEquals(phone, BaseApplication.basePreferences.readMobile());
        assertTrue(BaseApplication.basePreferences.readIsFirst());
        assertEquals(BaseApplication.basePreferences.readToken(), RongIMClient.getToken());
        assertEquals(uid, RongIMClient.getUserId());
    }

    /**
     * Writes a real 8x8 PNG to a temp file, which the test returns as the picked album image. PNG
     * is lossless, so the quality argument 100 has no effect.
     */
    static File png() throws Exception {
        File f = File.createTempFile("avatar", ".png");
        OutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    @Test
    public void registerThroughBothScreensThenTheAccountLogsIn() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        click(register, R.id.tv_agreement);
        WebView agreement = next(register, WebRegisterAgreementActivity.class).findViewById(R.id.webview);
        // The agreement screen must have loaded HTML that contains the agreement string resource.
        assertTrue(shadowOf(agreement).getLastLoadDataWithBaseURL().data.contains(register.getString(R.string.register_agreement)));

        String phone = Accounts.newPhone();
        type(register, R.id.ed_phone, phone);
        getCode(register, phone, "reg", R.id.ed_code);
        toast("验证码已发送");
        type(register, R.id.ed_pass, "secret1");
        type(register, R.id.ed_repass, "secret1");
        click(register, R.id.tv_register);
        PersonDataActivity data = next(register, PersonDataActivity.class);

        type(data, R.id.ed_nickname, "小明");
        click(data, R.id.re_sex);
        // The sex picker is a popup window. Its save button is pressed without moving the wheel,
        // and the assertion then expects the label that this default gives.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_save).performClick();
        assertEquals("男", ((TextView) data.findViewById(R.id.tv_sexy)).getText().toString());
        click(data, R.id.re_birth);
        ((WheelView) data.findViewById(R.id.pickerview_year)).setCurrentItem(1995 - 1900);
        ((WheelView) data.findViewById(R.id.pickerview_month)).setCurrentItem(3);
        click(data, R.id.pickerview_submit);
        assertTrue(((TextView) data.findViewById(R.id.tv_birthday)).getText().toString().endsWith("白羊座"));
        click(data, R.id.img_pic);
        // The album option must start an ACTION_PICK intent. receiveResult then hands the temp PNG
        // back as if it had been picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        click(data, R.id.re_next);

        // Finishing registration must open MainActivity and close the whole login, register and
        // details chain.
        assertEquals(MainActivity.class.getName(), started(data).getComponent().getClassName());
        assertTrue(data.isFinishing() && register.isFinishing() && login.isFinishing());
        toast("注册成功");
        // The uid is read back from preferences, so here it is checked only against the IM user
        // id. The phone is checked against the number that was typed.
        assertSignedIn(BaseApplication.basePreferences.readUid(), phone);
        assertTrue(canLogIn(phone, "secret1"));
    }

    @Test
    public void logInShowsTheServersMessageOnAWrongPassword() throws Exception {
        String phone = Accounts.newPhone();
        String[] user = Accounts.register(phone, "secret1", "小刚", null);
        LoginActivity login = openLogin();
        click(login, R.id.tv_forget);
        // Getting this intent also removes it from the queue, so the assertNull after the failed
        // login sees only what the login attempt started.
        assertEquals(ForgetPassActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        type(login, R.id.ed_phone, phone);
        type(login, R.id.ed_pass, "wrong99");
        click(login, R.id.tv_login);
        toast("账号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty uid shows that the rejected login saved no session.
        assertEquals("", BaseApplication.basePreferences.readUid());

        type(login, R.id.ed_pass, "secret1");
        click(login, R.id.tv_login);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertSignedIn(user[0], phone);
    }

    @Test
    public void weChatLoginBindsAPhoneOnceThenSignsInDirectly() throws Exception {
        // Registers a package with this name in the shadow package manager before the WeChat
        // button is clicked.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        String phone = Accounts.newPhone();
        // The open id the binding screen receives is "wx" plus the phone, which keeps it unique
        // for each test run.
        Platform.setTestUser("wx" + phone);
        LoginActivity login = openLogin();
        click(login, R.id.ll_wechat);
        // The WeChat authorization answers asynchronously, so the test waits for the binding
        // screen to be started before following it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        BindingPhoneActivity bind = next(login, BindingPhoneActivity.class);
        assertEquals("wx" + phone, bind.getIntent().getStringExtra("open_id"));

        type(bind, R.id.ed_number, phone);
        getCode(bind, phone, "bind", R.id.ed_code);
        type(bind, R.id.ed_pass, "secret1");
        type(bind, R.id.ed_newpass, "secret1");
        click(bind, R.id.re_complete);
        assertEquals(MainActivity.class.getName(), started(bind).getComponent().getClassName());
        toast("绑定成功");
        assertTrue(bind.isFinishing() && login.isFinishing());
        String uid = BaseApplication.basePreferences.readUid();
        assertSignedIn(uid, phone);

        // the bound WeChat account now signs in without binding
        BaseApplication.basePreferences.saveUid("");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.ll_wechat);
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
        assertSignedIn(uid, phone);
        assertTrue(canLogIn(phone, "secret1"));
    }

    @Test
    public void forgottenPasswordIsResetByCode() throws Exception {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "secret1", "小刚", null);
        LoginActivity login = openLogin();
        click(login, R.id.tv_forget);
        ForgetPassActivity forget = next(login, ForgetPassActivity.class);
        type(forget, R.id.ed_phone, phone);
        // "seek" is the code type under which StubServer records codes sent by the
        // forgotten-password screen.
        getCode(forget, phone, "seek", R.id.ed_code);
        type(forget, R.id.ed_pass, "newpass1");
        click(forget, R.id.tv_out);
        toast("密码重置成功");
        assertTrue(forget.isFinishing());
        // The old password must now fail and the new one must succeed, so the reset actually
        // reached the server.
        assertFalse(canLogIn(phone, "secret1"));
        assertTrue(canLogIn(phone, "newpass1"));
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        Accounts.signIn("小刚");
        String phone = BaseApplication.basePreferences.readMobile();
        SettingsActivity settings = openSettings(AppStartTest.launch());
        click(settings, R.id.re_changepass);
        ChangePassActivity change = next(settings, ChangePassActivity.class);
        // The change-password screen fills the signed-in user's mobile in by itself. That number
        // is the one the code is requested for.
        assertEquals(phone, ((TextView) change.findViewById(R.id.ed_phone)).getText().toString());
        getCode(change, phone, "mod", R.id.ed_code);
        type(change, R.id.ed_pass, "newpass1");
        type(change, R.id.ed_repass, "newpass1");
        click(change, R.id.tv_save);
        toast("密码修改成功");
        assertTrue(change.isFinishing());
        assertFalse(canLogIn(phone, "secret1"));
        assertTrue(canLogIn(phone, "newpass1"));
    }

    @Test
    public void logOutFromSettingsEndsTheSession() throws Exception {
        Accounts.signIn("小刚");
        // A stored friend row is added so that the test can check that logout empties
        // FriendListDao.
        FriendListBean friend = new FriendListBean();
        friend.setNickname("小红");
        FriendListDao.insertFriendList(Collections.singletonList(friend));
        PushServiceFactory.getCloudPushService().turnOnPushChannel(null); // as a login leaves it
        Activity main = AppStartTest.launch();
        // Launch connects the IM asynchronously. Logout is only tested once a token is present, so
        // clearing it can be observed.
        waitFor(() -> RongIMClient.getToken() != null);
        SettingsActivity settings = openSettings(main);
        click(settings, R.id.tv_out);
        // Logout asks for confirmation in a dialog, and only its confirm button performs the
        // logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm1).performClick();

        assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
        toast("退出登录成功");
        assertTrue(settings.isFinishing() && main.isFinishing());
        assertEquals("", BaseApplication.basePreferences.readUid());
        assertEquals("", BaseApplication.basePreferences.readToken());
        assertNull(RongIMClient.getToken());
        assertTrue(FriendListDao.queryAll().isEmpty());
        final String[] push = {null};
        // The push channel was turned on before launch, so "off" here shows that logout turned it
        // off.
        PushServiceFactory.getCloudPushService().checkPushChannelStatus(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                push[0] = s;
            }

            @Override
            public void onFailed(String s, String s1) {
            }
        });
        waitFor(() -> push[0] != null);
        assertEquals("off", push[0]);
    }

    /** Another device logs in as this user and connects to the IM with its new token. */
    static void signInElsewhere(String phone) throws Exception {
        // Logs the same phone in again with password "secret1", so the account must have been
        // created with that password. The new token is then sent to the IM connect endpoint. The
        // tests below expect the app to respond with its signed-in-elsewhere dialog.
        final String[] token = {null};
        PostLogin login = new PostLogin(new AsyCallBack<PostLogin.Info>() {
            @Override
            public void onSuccess(String toast, int type, PostLogin.Info info) throws Exception {
                token[0] = info.member.token;
            }
        });
        login.phone = phone;
        login.password = "secret1";
        login.execute(false);
        waitFor(() -> token[0] != null);
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/im/connect").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("token=" + token[0]).getBytes("UTF-8"));
        // A 200 status shows that the connect request was accepted, so a missing dialog cannot be
        // blamed on a failed connect.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void signedInElsewhereDialogOnEachBaseScreen() throws Exception {
        // The loop runs once for each of three base screens: 0 is MainActivity, 1 is
        // PersonDataActivity and 2 is a private chat. Each pass signs in afresh because the
        // previous pass cleared the session.
        for (int screen = 0; screen < 3; screen++) {
            Accounts.signIn("小刚");
            String[] other = Accounts.register(Accounts.newPhone(), "secret1", "小红", null);
            Activity main = AppStartTest.launch();
            waitFor(() -> RongIMClient.getToken() != null);
            Activity top = main;
            if (screen == 1) { // BasePicActivity
                top = Robolectric.buildActivity(PersonDataActivity.class).setup().get();
            } else if (screen == 2) { // BaseFragmentActivity
                RongIM.getInstance().startPrivateChat(main, other[0], "小红");
                top = next(main, PrivateTalkingActivity.class);
            }
            // The dialog count is taken before the second login, so the wait accepts only a new
            // dialog that has the message view.
            int dialogs = ShadowDialog.getShownDialogs().size();
            signInElsewhere(BaseApplication.basePreferences.readMobile());
            waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("检测到您的账号在其他手机登录,请重新登录", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
            assertEquals("", BaseApplication.basePreferences.readUid());
            assertNull(RongIMClient.getToken());
            dialog.findViewById(R.id.tv_confirm1).performClick();
            Intent intent = started(top);
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            // The "settings" extra is expected as 0 when the dialog comes from MainActivity and 1
            // when it comes from the other two screens.
            assertEquals(screen == 0 ? 0 : 1, intent.getIntExtra("settings", 0));
            assertTrue(main.isFinishing() && top.isFinishing());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void signedInElsewhereAfterTheLastScreenClosedShowsNoDialogOnIt() throws Exception {
        Accounts.signIn("小刚");
        AppStartTest.launch();
        waitFor(() -> RongIMClient.getToken() != null);
        ActivityController<AboutUsActivity> last = Robolectric.buildActivity(AboutUsActivity.class).setup();
        // The screen is finished and taken through pause, stop and destroy, so that no activity of
        // the app is left open.
        last.get().finish();
        last.pause().stop().destroy();
        signInElsewhere(BaseApplication.basePreferences.readMobile());
        // The expected result is that nothing appears, so the test waits a fixed three seconds. It
        // then checks that no shown dialog belongs to the destroyed screen.
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNotSame(last.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
        }
    }
}
