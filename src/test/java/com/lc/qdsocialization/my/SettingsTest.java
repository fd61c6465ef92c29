/*
 * Checks SettingsActivity, which openSettings reaches through the "me" tab's settings row. The
 * first test seeds a file in the cache directory to check the shown size and its clearing, then
 * turns notices off and builds a fresh SettingsActivity to show the setting came back from the
 * server; icon tells the switch's state by the drawable's resource id. The second test covers the
 * version text, the feedback form's check of empty input and the help list folding open and shut.
 */
package com.lc.qdsocialization.my;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.AboutUsActivity;
import com.lc.qdsocialization.activity.FeedBackActivity;
import com.lc.qdsocialization.activity.HelpCenterActivity;
import com.lc.qdsocialization.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.my.Screens.find;
import static com.lc.qdsocialization.my.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SettingsActivity: cache, the notice switch, and the about, feedback and help screens. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    static SettingsActivity openSettings() throws Exception {
        Activity main = Screens.openMy();
        main.findViewById(R.id.ll_settings).performClick();
        return Screens.open(main, SettingsActivity.class);
    }

    static int icon(Activity a) {
        // getCreatedFromResId gives the mipmap the image was set from, so the switch state is
        // compared as a resource id.
        return shadowOf(((ImageView) a.findViewById(R.id.img_message_notification)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void clearingTheCacheAndSwitchingNoticesOff() throws Exception {
        Accounts.signIn("小明");
        // A 3 KB file in a subfolder of the cache directory, so the size shown is at least 3 KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/a.jpg");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[3 * 1024]);
        out.close();
        SettingsActivity settings = openSettings();
        // Accepts 3.00KB to 9.99KB, leaving room for other cache files; e.g. 3072 bytes alone
        // shows "3.00KB".
        assertTrue(text(settings, R.id.tv_cache), text(settings, R.id.tv_cache).matches("[3-9]\\.\\d\\dKB"));
        settings.findViewById(R.id.re_clearcache).performClick();
        // Clearing only happens after the confirmation dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // An empty cache shows "0KB" with no decimals.
        assertEquals("0KB", text(settings, R.id.tv_cache));
        assertFalse(cached.exists());

        settings.findViewById(R.id.re_message_notification).performClick();
        waitFor(() -> "已关闭消息推送".equals(ShadowToast.getTextOfLatestToast()));
        // the server keeps it: opened again, the switch shows off and turns on
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("0KB", text(again, R.id.tv_cache));
        // The switch's icon is set after a request, so the off icon is awaited rather than
        // asserted.
        waitFor(() -> icon(again) == R.mipmap.fabhd_gb_03);
        again.findViewById(R.id.re_message_notification).performClick();
        waitFor(() -> "已开启消息推送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.dk_03, icon(again));
    }

    @Test
    public void aboutFeedbackAndHelp() throws Exception {
        Accounts.signIn("小明");
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.re_aboutus).performClick();
        assertEquals("当前版本 V1.0", text(Screens.open(settings, AboutUsActivity.class), R.id.tv_version));

        settings.findViewById(R.id.re_feedback).performClick();
        FeedBackActivity feedback = Screens.open(settings, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.ed_content)).setText("   ");
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.ed_content)).setText("地图上能看到更多活动就好了");
        feedback.findViewById(R.id.tv_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.re_help).performClick();
        HelpCenterActivity help = Screens.open(settings, HelpCenterActivity.class);
        // Tapping a question folds its answer open; a second tap folds it shut, and the hidden
        // answer is then absent to find.
        Screens.tap(help, "如何发布活动？");
        View root = help.getWindow().getDecorView();
        waitFor(() -> find(root, "在“发布”页选择活动类型、时间、人数和地点，填写详情后发布。") != null);
        // The other group and its question stay shown while one answer is open.
        assertTrue(find(root, "账号") != null && find(root, "如何修改密码？") != null);
        Screens.tap(help, "如何发布活动？");
        waitFor(() -> find(root, "在“发布”页选择活动类型、时间、人数和地点，填写详情后发布。") == null);
    }
}
