/*
 * Shows short toasts on the main thread, keeping at most one on screen at a time through a shared
 * static field.
 */
package com.fenrilio.helper.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrilio.helper.app.AppApplication;

public class UtilToast {

    /**
     * Only read and written on the main thread, since show reposts itself there before touching
     * it.
     */
    private static Toast toast;

    /**
     * Shows text as a short toast, replacing the previous one; null or empty text is ignored.
     * Safe from any thread.
     */
    public static void show(final String text) {
        if (text == null || text.isEmpty() || AppApplication.INSTANCE == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts the same call, so every check runs again on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> show(text));
            return;
        }
        if (toast != null) {
            // Cancelling first makes a new message replace the current one at once instead of
            // queuing behind it.
            toast.cancel();
        }
        toast = Toast.makeText(AppApplication.INSTANCE, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
