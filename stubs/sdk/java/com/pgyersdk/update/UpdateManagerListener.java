// Stand-in for Pgyer 2.x's UpdateManagerListener (the real SDK is not served).
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONObject;

public abstract class UpdateManagerListener {
    public abstract void onNoUpdateAvailable();

    public abstract void onUpdateAvailable(String result);

    /** Reads the update notice JSON ({"data":{"downloadURL":...}}). */
    public static AppBean getAppBeanFromString(String json) {
        try {
            JSONObject o = new JSONObject(json);
            JSONObject data = o.optJSONObject("data");
            return new AppBean((data != null ? data : o).optString("downloadURL"));
        } catch (Exception e) {
            return new AppBean("");
        }
    }

    /** Hands the package URL to the system to download. */
    public static void startDownloadTask(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
