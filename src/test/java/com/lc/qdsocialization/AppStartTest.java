/*
 * Drives the app from its launcher activity and checks which screen the first and later starts
 * reach. launch resolves the package's single launcher activity and builds each activity it
 * reaches. It follows the intent each one starts until one starts nothing or starts an intent
 * without a component. show then dumps the reached screen, and native graphics mode makes its
 * drawing produce real pixels. Preference state alone decides the route: the second test only sets
 * the guide flag before launching.
 */
package com.lc.qdsocialization;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.qdsocialization.activity.GuideActivity;
import com.lc.qdsocialization.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: BaseApplication from the manifest, then the launcher, following the screens it
 * opens. Run alone it is the README's start command: prints the texts of the screen reached and
 * saves target/start.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** Starts the launcher of the manifest and follows started activities; returns the last one. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // A manifest with no launcher, or with several, fails here instead of starting an
        // arbitrary activity.
        assertEquals(1, launchers.size());
        Intent intent = main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate and resume and makes the activity visible.
            // waitFor with a condition already true just idles the main looper once, so posted
            // work and started activities are recorded.
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            AppTestRunner.waitFor(() -> true);
            // Each activity is inspected only for the next one it started.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                intent = null; // e.g. the system's permission request
            }
        }
        return activity;
    }

    static void texts(View v, StringBuilder out) {
        // Skips invisible and gone views together with their whole subtree; texts are collected
        // depth-first in child order.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Saves what the screen shows: its visible texts on stdout, a screenshot in target/start.png. */
    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        texts(root, out);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n" + out);
        // Bitmap.createBitmap rejects zero sizes, so a window not yet laid out still yields a 1 x
        // 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        FileOutputStream stream = new FileOutputStream(new File("target/start.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
    }

    @Test
    public void firstStartShowsTheGuideThenMain() throws Exception {
        Activity guide = launch();
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = guide.findViewById(R.id.guide_guide_view);
        // Jumps to the last page without animation; the tap below lands on that page and starts
        // MainActivity.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // MainActivity is built by hand from the recorded intent, because the guide was left by a
        // touch rather than followed through launch.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppTestRunner.waitFor(() -> true);
        assertTrue(main.findViewById(R.id.navigation_content).isShown());
        show(main);
    }

    @Test
    public void laterStartsOpenMainDirectly() throws Exception {
        // Setting this before launch is the only difference from the first-start test.
        BaseApplication.basePreferences.saveIsGuide(true);
        assertEquals(MainActivity.class, launch().getClass());
    }
}
