/*
 * Switches accounts by writing a uid and token into the app's preferences, so whichever screen or
 * request runs next acts as that user. Screens are followed by polling the shadow of the starting
 * activity for its next started intent and building that activity with Robolectric. Lists are read
 * by giving their RecyclerView a fixed layout. call() runs one of the app's AsyPost requests and
 * blocks until its onEnd, and request() and befriend() build friend relations on top of it.
 */
package com.lc.qdsocialization.friends;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.AsyPost;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.MainActivity;
import com.lc.qdsocialization.conn.*;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the friend tests: users, the message tab, following started screens. */
class Screens {

    /** A second account on the backend stand-in; returns {user_id, token}. */
    static String[] user(String nickname) {
        return Accounts.register(Accounts.newPhone(), "secret1", nickname, null);
    }

    /** Makes the given account the signed-in one (screens built afterwards read it). */
    static void as(String[] user) {
        BaseApplication.basePreferences.saveUid(user[0]);
        BaseApplication.basePreferences.saveToken(user[1]);
        BaseApplication.basePreferences.saveIsFirst(true);
        BaseApplication.basePreferences.saveIsGuide(true);
    }

    /** Signed in and connected to the IM side, as the launcher screen connects. */
    static void online(String[] user) {
        as(user);
        RongIM.connect(user[1], null);
        // connect gets no callback, so being online is judged by polling until the IM client holds
        // this user's token.
        waitFor(() -> user[1].equals(RongIMClient.getToken()));
    }

    /** The launcher screen with the message tab shown. */
    static MainActivity messageTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.re_message).performClick();
        waitFor(() -> main.findViewById(R.id.re_add) != null);
        return main;
    }

    /** Builds the next screen started (waiting for it; system intents skipped), checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = started(from, i -> i.getComponent() != null);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The always-true wait lets the new screen's startup requests answer before the caller
        // reads it.
        waitFor(() -> true);
        return activity;
    }

    /** Waits for a started intent that matches, dropping others (e.g. the system's permission requests). */
    static Intent started(Activity from, Predicate<Intent> match) {
        Intent[] started = {null};
        waitFor(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // Each poll takes one intent off the queue; one that doesn't match is dropped for
            // good, so a later call can't see it either.
            started[0] = i != null && match.test(i) ? i : null;
            return started[0] != null;
        });
        return started[0];
    }

    static <T extends Activity> T click(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        return next(from, cls);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Row i of a list, laid out. */
    static View row(Activity a, int listId, int i) {
        RecyclerView rv = a.findViewById(listId);
        // A fixed 1080 by 4000 layout is what makes the RecyclerView create view holders; without
        // it findViewHolderForAdapterPosition returns null for every position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static int rows(Activity a, int listId) {
        // Counts adapter items, not laid-out views, so rows beyond the layout area are included.
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Sends a friend request from one user to another through the app's request class. */
    static String request(String[] from, String[] to, String text) {
        as(from);
        // The parser's result is a string message such as "已发送验证消息"; it is null when the request
        // does not succeed.
        return (String) call(PostAddFriends::new, p -> {
            p.attention_id = to[0];
            p.verification = text;
        });
    }

    /** Makes two users friends: a request, accepted by the other. */
    static void befriend(String[] a, String[] b) {
        // An empty verification text, then b accepts; b is left signed in afterwards.
        request(a, b, "");
        as(b);
        call(PostAddFriendsYes::new, p -> p.attention_id = a[0]);
    }

    /** Runs one of the app's requests as the signed-in user and returns what its parser returned. */
    static <T extends AsyPost> Object call(Function<AsyCallBack, T> make, Consumer<T> fill) {
        // got[0] takes the parser's result and got[1] the onEnd toast; waiting on got[1] also ends
        // a failed request, which returns null because onSuccess never ran.
        final Object[] got = {null, null};
        T post = make.apply(new AsyCallBack() {
            @Override
            public void onSuccess(String toast, int type, Object o) throws Exception {
                got[0] = o;
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                got[1] = toast;
            }
        });
        fill.accept(post);
        post.execute(false);
        waitFor(() -> got[1] != null);
        return got[0];
    }
}
