/*
 * Picks skins on SetThemeActivity, reached from the tab's skin button, and checks the "me" tab's
 * background by drawing its drawable. Native graphics mode makes the drawing give real pixels. A
 * non-member sees the VIP dialog for a members-only skin; a member, made by paying an order on the
 * stub server, can apply it and upload their own picture, which closes the theme screen and
 * becomes the background.
 */
package com.lc.qdsocialization.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.SetThemeActivity;
import com.lc.qdsocialization.activity.VipRenewActivity;
import com.lc.qdsocialization.conn.PostOrderPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SetThemeActivity from the "me" tab: skins, the VIP-only ones, one's own picture; the tab's background. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {

    /** True once the "me" tab's background shows (blurred) the colour rgb. */
    static boolean background(Activity main, int rgb) {
        // No drawable yet means the background hasn't loaded, which counts as not matching.
        Drawable d = ((ImageView) main.findViewById(R.id.img_back)).getDrawable();
        if (d == null) {
            return false;
        }
        // Draws into a 20x20 bitmap and samples the centre pixel, where blurring a one-colour
        // picture changes the colour least.
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 20, 20);
        d.draw(new Canvas(b));
        int c = b.getPixel(10, 10);
        // Each channel must be within 11 of the target: for 0x64B5F6, red may run from 89 to 111.
        return Math.abs(Color.red(c) - Color.red(rgb)) < 12 && Math.abs(Color.green(c) - Color.green(rgb)) < 12
                && Math.abs(Color.blue(c) - Color.blue(rgb)) < 12;
    }

    static SetThemeActivity openThemes(Activity main) {
        main.findViewById(R.id.img_skin).performClick();
        return Screens.open(main, SetThemeActivity.class);
    }

    @Test
    public void aChosenSkinBecomesTheMeBackground() throws Exception {
        Accounts.signIn("小明");
        Activity main = Screens.openMy();
        waitFor(() -> Screens.text(main, R.id.tv_nickname).equals("小明"));
        SetThemeActivity themes = openThemes(main);
        // The upload row is hidden for a non-member.
        assertEquals(View.GONE, themes.findViewById(R.id.ll_upload).getVisibility());
        Screens.tap(themes, "樱花");
        // Choosing a skin closes the theme screen with a success toast; the tab's background
        // changes after that.
        waitFor(themes::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> background(main, 0xF06292));
    }

    @Test
    public void aVipOnlySkinIsRefusedToANonMember() throws Exception {
        Accounts.signIn("小明");
        Activity main = Screens.openMy();
        waitFor(() -> Screens.text(main, R.id.tv_nickname).equals("小明"));
        SetThemeActivity themes = openThemes(main);
        Screens.tap(themes, "海洋");
        // For a members-only skin the screen shows the VIP dialog instead of applying it.
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertEquals("该功能为会员专享，是否开通会员？", ((TextView) vip.findViewById(R.id.dialog_vip_title)).getText().toString());
        // Confirming starts VipRenewActivity; cancelling then closes the dialog and leaves the
        // theme screen open with no toast.
        vip.findViewById(R.id.vip_tv_confirm).performClick();
        assertEquals(VipRenewActivity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
        vip.findViewById(R.id.vip_tv_cancel1).performClick();
        waitFor(() -> true);
        assertFalse(vip.isShowing() || themes.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberUploadsOwnPicture() throws Exception {
        String[] user = Accounts.signIn("会员");
        // Paying an order for this account and marking it paid on the stub server makes it a
        // member.
        PostOrderPay.OrderPayInfo order = (PostOrderPay.OrderPayInfo) NoticesTest.send(cb -> {
            PostOrderPay p = new PostOrderPay(cb);
            p.user_id = user[0];
            p.money = "30.00";
            p.month = "1";
            return p;
        });
        assertTrue(StubServer.get().markOrderPaid(order.order_number));
        Activity main = Screens.openMy();
        // The VIP badge shows once the tab has loaded the membership.
        waitFor(() -> main.findViewById(R.id.iv_vip).getVisibility() == View.VISIBLE);
        // As a member, the same skin the non-member was refused is applied directly.
        Screens.tap(openThemes(main), "海洋");
        waitFor(() -> background(main, 0x64B5F6));
        SetThemeActivity themes = openThemes(main);
        themes.findViewById(R.id.ll_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(themes).getNextStartedActivityForResult().intent;
        // A one-colour opaque PNG, so the blurred centre sample stays that colour.
        File picture = File.createTempFile("own", ".png");
        Bitmap b = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(picture);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picture goes back as the pick result; the theme screen then closes and the tab shows
        // it.
        shadowOf(themes).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(themes::isFinishing);
        waitFor(() -> background(main, 0x3366CC));
    }
}
