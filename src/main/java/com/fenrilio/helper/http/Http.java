/*
 * Holds the process-wide request settings and reference-counts one loading dialog. AsyPost reads
 * the timeouts and the log flag when it snapshots and sends. It calls show before a request and
 * end after it, on the main thread, and dismiss resets everything.
 */
package com.fenrilio.helper.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Global request settings (timeouts in seconds, logging) and the one loading dialog that
 * requests share. Dialog methods run on the main thread.
 */
public class Http {

    private static final Http INSTANCE = new Http();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    int connectTimeout = 20;
    int readTimeout = 30;
    int writeTimeout = 30;
    boolean log;
    private Dialog dialog;
    private Activity owner;
    /**
     * Number of owner's requests still sharing the dialog.
     */
    private int count;

    public static Http getInstance() {
        return INSTANCE;
    }

    public Http connectTimeout(int seconds) {
        connectTimeout = seconds;
        return this;
    }

    /**
     * Kept for every request; HttpURLConnection has no write timeout of its own, so the body is
     * written in one fixed-length block bounded by the connection's read timeout on the reply.
     */
    public Http writeTimeout(int seconds) {
        writeTimeout = seconds;
        return this;
    }

    public Http log(boolean log) {
        this.log = log;
        return this;
    }

    /**
     * Closes the loading dialog whatever requests are still running.
     */
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(this::dismiss);
            return;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
            }
        }
        // Clearing owner and count makes pending end calls for the closed dialog do nothing.
        dialog = null;
        owner = null;
        count = 0;
    }

    /**
     * One dialog per activity; requests of the same activity share it and the last one to end
     * closes it.
     */
    void show(Activity activity) {
        // A finishing activity gets no dialog, and its later end call finds none to close.
        if (activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing() && owner == activity) {
            count++;
            return;
        }
        // A different activity, or a dialog no longer showing, starts over: the old dialog closes
        // and its count is dropped.
        dismiss();
        try {
            ProgressDialog progress = new ProgressDialog(activity);
            progress.setMessage("加载中...");
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            dialog = progress;
            owner = activity;
            count = 1;
        } catch (RuntimeException e) {
            // If the dialog cannot be shown, nothing is tracked and end has nothing to do.
            dialog = null;
        }
    }

    void end(Activity activity) {
        // Only the owning activity's requests count down, and the one that brings count to 0
        // closes the dialog.
        if (dialog != null && owner == activity && --count <= 0) {
            dismiss();
        }
    }
}
