/*
 * Covers editing one's own profile. ownProfile signs in, opens PersonalActivity from the tab's
 * avatar, and taps re_change, which starts EditDataActivity, so callers must open that screen
 * next. pick answers the camera/album dialog by handing back a file URI as the result of the pick
 * intent, addPhoto uses it to grow the edit album by one, and get downloads a served picture so it
 * can be compared with the bytes uploaded. After saving, pausing and resuming the profile
 * controller reloads what it shows.
 */
package com.lc.qdsocialization.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.EditActivity;
import com.lc.qdsocialization.activity.EditDataActivity;
import com.lc.qdsocialization.activity.PersonalActivity;
import com.lc.qdsocialization.activity.PhotoActivity;
import com.lc.qdsocialization.activity.PhotoPicActivity;
import com.lc.qdsocialization.adapter.EditDataAdapter;
import com.lc.qdsocialization.pickerview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.my.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One's own profile (PersonalActivity) and its editing (EditDataActivity, EditActivity). */
@RunWith(AppTestRunner.class)
public class ProfileTest {

    /**
     * Distinct two-byte contents, so each uploaded picture can be told apart by downloading it.
     */
    static final byte[] PHOTO1 = {1, 1}, PHOTO2 = {2, 2}, PHOTO3 = {3, 3}, AVATAR = {9, 9};

    static ActivityController<PersonalActivity> ownProfile() throws Exception {
        Accounts.signIn("小刚");
        Activity main = Screens.openMy();
        main.findViewById(R.id.img_head).performClick();
        ActivityController<PersonalActivity> pc = Screens.follow(main, PersonalActivity.class);
        waitFor(() -> text(pc.get(), R.id.tv_nickname).equals("小刚"));
        // Leaves EditDataActivity started but not built; the caller follows it with Screens.open.
        pc.get().findViewById(R.id.re_change).performClick();
        return pc;
    }

    /** Answers the camera/album dialog with a picture from the album. */
    static void pick(Activity a, byte[] data) throws Exception {
        // The camera/album dialog must already be showing; this takes the album choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file's URI goes back as an OK result to the pick intent that was just
        // started.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Accounts.file("pick", data))));
    }

    static void addPhoto(EditDataActivity edit, byte[] data) throws Exception {
        RecyclerView album = edit.findViewById(R.id.recyclerview);
        // n counts the adapter's items, the add cell last among them; clicking that last cell
        // starts adding a photo.
        int n = album.getAdapter().getItemCount();
        album.getChildAt(n - 1).findViewById(R.id.evaluate_image).performClick();
        pick(edit, data);
        // Waits until both the adapter and the laid-out children have grown by one, so a following
        // call finds the new last cell.
        waitFor(() -> album.getAdapter().getItemCount() == n + 1 && album.getChildCount() == n + 1);
    }

    static byte[] get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the response byte by byte until read returns -1, giving the whole body.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void editedProfileShowsAfterSave() throws Exception {
        ActivityController<PersonalActivity> pc = ownProfile();
        PersonalActivity personal = pc.get();
        assertEquals("未设置", text(personal, R.id.tv_school));
        EditDataActivity edit = Screens.open(personal, EditDataActivity.class);
        waitFor(() -> text(edit, R.id.tv_nickname).equals("小刚"));
        edit.findViewById(R.id.re_head).performClick();
        pick(edit, AVATAR);
        // The avatar is uploaded as soon as it is picked, before the profile is saved.
        waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        addPhoto(edit, PHOTO1);

        edit.findViewById(R.id.re_sex).performClick();
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) wheel.getContentView().findViewById(R.id.wv_option)).setCurrentItem(1);
        wheel.getContentView().findViewById(R.id.tv_save).performClick();
        assertEquals("女", text(edit, R.id.tv_sex));
        edit.findViewById(R.id.re_school).performClick();
        EditActivity field = Screens.open(edit, EditActivity.class);
        ((EditText) field.findViewById(R.id.ed_content)).setText("青岛大学");
        field.findViewById(R.id.tv_save).performClick();
        // EditActivity closes itself on save and hands the text back, which the edit screen then
        // shows.
        assertTrue(field.isFinishing());
        assertEquals("青岛大学", text(edit, R.id.tv_school));

        edit.findViewById(R.id.tv_save).performClick();
        waitFor(edit::isFinishing);
        // Resuming the profile makes it reload, which is when the saved school appears.
        pc.pause().resume();
        waitFor(() -> text(personal, R.id.tv_school).equals("青岛大学"));
        // startsWith allows more text after the sex on the profile screen.
        assertTrue(text(personal, R.id.tv_sex), text(personal, R.id.tv_sex).startsWith("女"));
        personal.findViewById(R.id.img_head).performClick();
        // The avatar click passes the picture's address in "pic"; downloading it must give back
        // the uploaded bytes.
        assertArrayEquals(AVATAR, get(shadowOf(personal).getNextStartedActivity().getStringExtra("pic")));
        RecyclerView album = personal.findViewById(R.id.re_album);
        // The profile's album shows one more item than photos saved, so the single added photo is
        // at index 1.
        waitFor(() -> album.getChildCount() == 2);
        album.getChildAt(1).performClick();
        PhotoActivity photo = Screens.open(personal, PhotoActivity.class);
        // Tapping the second item opens the viewer on page 2 of 2, and image 1 is the added photo.
        assertEquals("2/2", text(photo, R.id.tv_page));
        assertArrayEquals(PHOTO1, get(photo.getIntent().getStringArrayListExtra("image").get(1)));
    }

    @Test
    public void theAlbumKeepsOnePhotoAndIsSavedInItsOrder() throws Exception {
        ActivityController<PersonalActivity> pc = ownProfile();
        EditDataActivity edit = Screens.open(pc.get(), EditDataActivity.class);
        waitFor(() -> text(edit, R.id.tv_nickname).equals("小刚"));
        edit.findViewById(R.id.tv_save).performClick();
        // With no photo in the album, saving is refused with this toast and the screen stays open.
        assertEquals("相册至少保留一张", ShadowToast.getTextOfLatestToast());
        addPhoto(edit, PHOTO1);
        addPhoto(edit, PHOTO2);
        RecyclerView album = edit.findViewById(R.id.recyclerview);
        // Deleting the first of two photos leaves one photo plus the add cell, two children.
        album.getChildAt(0).findViewById(R.id.img_delete).performClick();
        waitFor(() -> album.getChildCount() == 2);
        // Deleting the last remaining photo is refused, so the item count stays at two.
        album.getChildAt(0).findViewById(R.id.img_delete).performClick();
        assertEquals("相册至少保留一张", ShadowToast.getTextOfLatestToast());
        assertEquals(2, album.getAdapter().getItemCount());
        addPhoto(edit, PHOTO3);
        // drag the new photo in front of the older one
        ((EditDataAdapter) album.getAdapter()).onItemMove(album.getChildViewHolder(album.getChildAt(1)),
                album.getChildViewHolder(album.getChildAt(0)));
        // Saving sends the photos in their current order, now PHOTO3 ahead of PHOTO2.
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(edit::isFinishing);
        pc.pause().resume();
        RecyclerView shown = pc.get().findViewById(R.id.re_album);
        waitFor(() -> shown.getChildCount() == 3);
        shown.getChildAt(1).performClick();
        List<String> images = shadowOf(pc.get()).getNextStartedActivity().getStringArrayListExtra("image");
        // Items 1 and 2 of the viewer's list follow the saved order, which proves the reorder was
        // stored.
        assertArrayEquals(PHOTO3, get(images.get(1)));
        assertArrayEquals(PHOTO2, get(images.get(2)));
    }
}
