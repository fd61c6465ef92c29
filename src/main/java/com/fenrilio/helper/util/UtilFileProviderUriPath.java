/*
 * Turns a URI from the app's FileProvider back into a file path on external storage, or passes a
 * file URI's path straight through.
 */
package com.fenrilio.helper.util;

import android.net.Uri;
import android.os.Environment;

public class UtilFileProviderUriPath {

    /**
     * Maps content://authority/rootName/rel (a FileProvider external-path root declared with
     * path ".") to external-storage/rel; a file URI gives its own path.
     *
     * @return the path, or null when the URI is not under rootName
     */
    public static String toPath(String rootName, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        if ("file".equals(uri.getScheme()) || path == null) {
            return path;
        }
        String root = rootName.startsWith("/") ? rootName : "/" + rootName;
        // The trailing "/" keeps "/filesX/..." from matching, and a bare "/files" with no file
        // part returns null.
        if (!path.startsWith(root + "/")) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + path.substring(root.length());
    }
}
