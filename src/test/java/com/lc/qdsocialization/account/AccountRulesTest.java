/*
 * Checks the refusals of the register, profile, WeChat binding, forgotten-password and
 * change-password screens. Each test uses fresh phone numbers and accounts made directly on the
 * StubServer. Each test drives the screens with AccountTest's helpers and expects a specific toast
 * per rule. It then confirms that a refused step opens no activity and leaves the accounts
 * unchanged. bindFrom and fillBinding carry the WeChat path: a test identity set on Platform, the
 * login button, then the binding form with a bind code.
 */
package com.lc.qdsocialization.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.fenrilio.helper.util.UtilFileProviderUriPath;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppStartTest;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.BindingPhoneActivity;
import com.lc.qdsocialization.activity.ChangePassActivity;
import com.lc.qdsocialization.activity.ForgetPassActivity;
import com.lc.qdsocialization.activity.LoginActivity;
import com.lc.qdsocialization.activity.MainActivity;
import com.lc.qdsocialization.activity.PersonDataActivity;
import com.lc.qdsocialization.activity.RegisterActivity;
import com.lc.qdsocialization.activity.SettingsActivity;
import com.lc.qdsocialization.pickerview.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.sharesdk.framework.Platform;
import io.rong.imkit.RongIM;
import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.account.AccountTest.canLogIn;
import static com.lc.qdsocialization.account.AccountTest.click;
import static com.lc.qdsocialization.account.AccountTest.getCode;
import static com.lc.qdsocialization.account.AccountTest.next;
import static com.lc.qdsocialization.account.AccountTest.openLogin;
import static com.lc.qdsocialization.account.AccountTest.openSettings;
import static com.lc.qdsocialization.account.AccountTest.started;
import static com.lc.qdsocialization.account.AccountTest.toast;
import static com.lc.qdsocialization.account.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks and refusals of the account screens: the screens' own and the server's messages. */
@RunWith(AppTestRunner.class)
public class AccountRulesTest {

    @After
    public void tearDown() {
        // Clears the connection and the test identity, so a sign-in or WeChat user from one test
        // does not carry into the next.
        RongIM.getInstance().disconnect();
        Platform.setTestUser(null);
    }

    @Test
    public void registerChecksAndTheServersRefusals() throws Exception {
        String taken = Accounts.newPhone();
        // Registering this phone first makes the later code request for it a server refusal.
        Accounts.register(taken, "secret1", "小刚", null);
        LoginActivity login = openLogin();
        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.ed_phone, taken);
        click(register, R.id.tv_getcode);
        toast("该手机号已注册");
        // The code button stays enabled after the refusal, so the user can retry.
        assertTrue(register.findViewById(R.id.tv_getcode).isEnabled());

        String phone = Accounts.newPhone();
        type(register, R.id.ed_phone, phone);
        // From here the form holds a valid reg code for phone, and the steps below break one rule
        // at a time, restoring the previous one first.
        getCode(register, phone, "reg", R.id.ed_code);
        type(register, R.id.ed_pass, "secret1");
        type(register, R.id.ed_repass, "secret2");
        click(register, R.id.tv_register);
        toast("两次密码输入不一致");
        type(register, R.id.ed_repass, "secret1");
        // The agreement image toggles, so clicking it again below restores agreement.
        click(register, R.id.img_agreement);
        click(register, R.id.tv_register);
        toast("请同意注册协议");
        click(register, R.id.img_agreement);
        // A different phone leaves the code belonging to the first, so the server refuses the code
        // and no screen opens.
        type(register, R.id.ed_phone, Accounts.newPhone());
        click(register, R.id.tv_register);
        toast("验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());

        type(register, R.id.ed_phone, phone);
        // An unknown invite code does not stop this screen; its refusal arrives only when the
        // profile step submits.
        type(register, R.id.ed_invite_code, "99");
        click(register, R.id.tv_register);
        PersonDataActivity data = next(register, PersonDataActivity.class);
        type(data, R.id.ed_nickname, "小红");
        click(data, R.id.re_sex);
        // Sex is refused first, although birthday and avatar are also still missing.
        click(data, R.id.re_next);
        toast("请选择性别");
        View sex = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) sex.findViewById(R.id.wv_option)).setCurrentItem(1);
        // Item 1 was selected on the popup's wheel; saving shows that option in tv_sexy.
        sex.findViewById(R.id.tv_save).performClick();
        assertEquals("女", ((TextView) data.findViewById(R.id.tv_sexy)).getText().toString());
        // The year wheel counts from 1900, so index 2090 - 1900 picks 2090, a future year that the
        // submit refuses.
        click(data, R.id.re_birth);
        ((WheelView) data.findViewById(R.id.pickerview_year)).setCurrentItem(2090 - 1900);
        click(data, R.id.pickerview_submit);
        toast("请选择正确的年龄");
        click(data, R.id.re_next);
        toast("请选择出生日期");
        click(data, R.id.re_birth);
        ((WheelView) data.findViewById(R.id.pickerview_year)).setCurrentItem(2000 - 1900);
        // 2000 is accepted and becomes the birthday sent to the server.
        click(data, R.id.pickerview_submit);
        // a later future date is refused and leaves the accepted one
        click(data, R.id.re_birth);
        ((WheelView) data.findViewById(R.id.pickerview_year)).setCurrentItem(2090 - 1900);
        click(data, R.id.pickerview_submit);
        toast("请选择正确的年龄");
        click(data, R.id.re_next);
        toast("请设置头像");
        // the avatar from the camera this time
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The CAMERA grant lets this option start the capture intent rather than a permission
        // request.
        click(data, R.id.img_pic);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera_2).performClick();
        Intent shot = shadowOf(data).getNextStartedActivity();
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the picture to the file behind the EXTRA_OUTPUT uri, mapped under
        // /rc_external_path, then returns RESULT_OK as a camera would.
        Files.copy(AccountTest.png().toPath(), new File(UtilFileProviderUriPath.toPath("/rc_external_path", output)).toPath());
        shadowOf(data).receiveResult(shot, Activity.RESULT_OK, null);
        click(data, R.id.re_next);
        // Only now does the unknown invite code bring the server's refusal. The birthday sent with
        // it, the absent next screen and the failed login show that nothing was created.
        toast("邀请码不存在");
        assertTrue(StubServer.get().lastParams.get("birthday").startsWith("2000-"));
        assertNull(shadowOf(data).getNextStartedActivity());
        assertFalse(canLogIn(phone, "secret1"));
    }

    static BindingPhoneActivity bindFrom(LoginActivity login, String openId) {
        // Tests pass an id built from the phone, so identities differ between runs. With no
        // identity set, as after tearDown, authorisation fails.
        Platform.setTestUser(openId);
        click(login, R.id.ll_wechat);
        // Authorisation answers asynchronously, so this waits until the login screen has started
        // something.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, BindingPhoneActivity.class);
    }

    static void fillBinding(BindingPhoneActivity bind, String phone) {
        type(bind, R.id.ed_number, phone);
        getCode(bind, phone, "bind", R.id.ed_code);
        // For a phone registered before, this password is not applied, as the first binding case
        // shows.
        type(bind, R.id.ed_pass, "other99");
        type(bind, R.id.ed_newpass, "other99");
        click(bind, R.id.re_complete);
    }

    @Test
    public void weChatNeedsTheAppAnAuthorisationAndAFreePhone() throws Exception {
        String phone = Accounts.newPhone();
        String[] user = Accounts.register(phone, "secret1", "小刚", null);
        LoginActivity login = openLogin();
        click(login, R.id.ll_wechat);
        toast("请先安装微信");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // With a package installed under the client's name, the check moves past the install
        // refusal to authorisation, which fails because no test identity is set yet.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        click(login, R.id.ll_wechat);
        toast("微信授权失败");

        // a phone registered before gets the WeChat account bound to it, its password unchanged
        BindingPhoneActivity bind = bindFrom(login, "wxA" + phone);
        fillBinding(bind, phone);
        assertEquals(MainActivity.class.getName(), started(bind).getComponent().getClassName());
        assertEquals(user[0], BaseApplication.basePreferences.readUid());
        assertTrue(canLogIn(phone, "secret1"));

        // a second WeChat account cannot take the same phone: the server's refusal is shown
        BindingPhoneActivity second = bindFrom(Robolectric.buildActivity(LoginActivity.class).setup().get(), "wxB" + phone);
        // A fresh LoginActivity is used because the first one already started MainActivity.
        fillBinding(second, phone);
        toast("该手机号已绑定其他微信");
        assertNull(shadowOf(second).getNextStartedActivity());

        // a 147 number passes the phone checks, as on the register screen, and binds
        String phone147 = "147" + Accounts.newPhone().substring(3);
        // Keeps the last eight digits of a fresh number behind the 147 prefix.
        BindingPhoneActivity third = bindFrom(Robolectric.buildActivity(LoginActivity.class).setup().get(), "wxC" + phone147);
        fillBinding(third, phone147);
        assertEquals(MainActivity.class.getName(), started(third).getComponent().getClassName());
    }

    @Test
    public void passwordCodesOnlyServeTheirOwnAccount() throws Exception {
        String other = Accounts.newPhone();
        Accounts.register(other, "secret1", "小红", null);
        LoginActivity login = openLogin();
        click(login, R.id.tv_forget);
        ForgetPassActivity forget = next(login, ForgetPassActivity.class);
        type(forget, R.id.ed_phone, Accounts.newPhone());
        // An unregistered number is refused at the code request itself.
        click(forget, R.id.tv_getcode);
        toast("该手机号未注册");
        type(forget, R.id.ed_phone, other);
        // The seek code is issued for other; signIn then creates and signs in a second account,
        // whose number is typed in its place.
        getCode(forget, other, "seek", R.id.ed_code);
        Accounts.signIn("小刚");
        type(forget, R.id.ed_phone, BaseApplication.basePreferences.readMobile());
        type(forget, R.id.ed_pass, "newpass1");
        click(forget, R.id.tv_out);
        // The code belongs to other's number, so using it for the signed-in account's number is
        // refused and the screen stays open.
        toast("验证码错误或已过期");
        assertFalse(forget.isFinishing());

        // launch reaches MainActivity because signIn set the guide flag.
        SettingsActivity settings = openSettings(AppStartTest.launch());
        click(settings, R.id.re_changepass);
        ChangePassActivity change = next(settings, ChangePassActivity.class);
        type(change, R.id.ed_phone, other);
        // Requesting a mod code for another account's phone succeeds; the refusal comes only at
        // save, when the phone is compared with the signed-in account.
        getCode(change, other, "mod", R.id.ed_code);
        type(change, R.id.ed_pass, "newpass1");
        type(change, R.id.ed_repass, "newpass1");
        click(change, R.id.tv_save);
        toast("手机号与当前账号不一致");
        assertFalse(change.isFinishing());
        // Neither screen changed other's password.
        assertTrue(canLogIn(other, "secret1"));
    }
}
