/*
 * Base for request classes that exchange form data for a JSON reply. execute snapshots the
 * subclass's fields on the calling thread, may show the shared loading dialog through Http, and
 * hands the snapshot to a background executor. There send POSTs it and parser turns the JSON reply
 * into a result. finish then runs on the main thread, closing the dialog and calling the callback.
 * Because of the snapshot, field changes made after execute do not affect a request already
 * started.
 */
package com.fenrilio.helper.http;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.util.Log;

import com.fenrilio.helper.http.note.HttpGet;
import com.fenrilio.helper.http.note.HttpInlet;
import com.fenrilio.helper.http.note.HttpTimeout;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Request engine. The public instance fields of the concrete class are the parameters: null
 * values are skipped, @HttpGet fields go in the query string, File and List-of-File values make
 * the body multipart/form-data (list keys from fieldKey). The URL is the base URL plus the
 * class's @HttpInlet path. Fields are read when execute is called; the exchange and parser run on
 * a background thread and the callbacks on the main thread: onSuccess when parser returned
 * non-null, else onFail, then always onEnd.
 */
public abstract class AsyPost<T> {

    private static final String TAG = "AsyPost";
    /**
     * The cached pool gives each concurrent request a thread and reuses idle ones, and its daemon
     * threads never hold the process open.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The message handed to the callbacks; parsers set it, the engine never does.
     */
    protected String TOAST = "";
    private final String baseUrl;
    private final AsyCallBack<T> callBack;

    protected AsyPost(String baseUrl, AsyCallBack<T> callBack) {
        this.baseUrl = baseUrl;
        this.callBack = callBack;
    }

    /**
     * Gets the reply parsed as a JSONObject. Returning null reports failure, and throwing gives
     * the parse-error text.
     */
    protected abstract T parser(JSONObject json) throws Exception;

    /**
     * Form key of element num of the List field fieldName.
     */
    protected String fieldKey(String fieldName, int num) {
        // With this default, the second element of a List field named photos is sent as photos[1].
        return fieldName + "[" + num + "]";
    }

    public void execute() {
        // The short overloads default to o = null, dialog = true and type = 0. With o null no host
        // is found, so execute() shows no dialog.
        execute(null, true, 0);
    }

    public void execute(int type) {
        execute(null, true, type);
    }

    public void execute(boolean dialog) {
        execute(null, dialog, 0);
    }

    public void execute(boolean dialog, int type) {
        execute(null, dialog, type);
    }

    public void execute(Object o) {
        execute(o, true, 0);
    }

    public void execute(Object o, int type) {
        execute(o, true, type);
    }

    public void execute(Object o, boolean dialog) {
        execute(o, dialog, 0);
    }

    /**
     * @param o      passed back to the callbacks; an Activity (or a Fragment's activity) also
     *               hosts the loading dialog
     * @param dialog whether to show the loading dialog
     * @param type   passed back to the callbacks
     */
    public void execute(final Object o, boolean dialog, final int type) {
        Request snapshot = null;
        String error = null;
        try {
            // A reflection failure leaves request null, so the background task skips the network
            // and the callbacks still run with the parameter-error text.
            snapshot = snapshot();
        } catch (Exception e) {
            Log.w(TAG, "cannot read request fields", e);
            error = "请求参数错误";
        }
        final Activity host = dialog ? host(o) : null;
        if (host != null) {
            // Http's dialog methods need the main thread, so a call from any other thread posts
            // the show.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Http.getInstance().show(host);
            } else {
                Http.MAIN.post(() -> Http.getInstance().show(host));
            }
        }
        final Request request = snapshot;
        final String failure = error;
        EXECUTOR.execute(() -> {
            T result = null;
            String toast = failure;
            if (request != null) {
                try {
                    // A reply that is not a JSON object throws here and ends in the parse-error
                    // branch.
                    result = parser(new JSONObject(send(request)));
                    // TOAST is read after parser has had the chance to set it, and null becomes an
                    // empty string.
                    toast = TOAST == null ? "" : TOAST;
                } catch (Exception e) {
                    Log.w(TAG, request.url, e);
                    result = null;
                    // IOException covers connection errors and the non-2xx status thrown by send;
                    // anything else, including JSONException, counts as a parsing failure.
                    toast = e instanceof IOException ? "网络请求失败" : "数据解析失败";
                }
            }
            final T t = result;
            final String message = toast;
            // finish always runs, even after a failed snapshot, so a dialog shown above is always
            // closed.
            Http.MAIN.post(() -> finish(o, host, type, t, message));
        });
    }

    private void finish(Object o, Activity host, int type, T t, String toast) {
        // The dialog closes before any callback runs.
        if (host != null) {
            Http.getInstance().end(host);
        }
        if (callBack == null) {
            return;
        }
        // A throwing onSuccess or onFail is logged and does not stop onEnd.
        try {
            if (t != null) {
                callBack.onSuccess(toast, type, o, t);
            } else {
                callBack.onFail(toast, type, o);
            }
        } catch (Exception e) {
            Log.e(TAG, "callback failed", e);
        }
        try {
            callBack.onEnd(toast, type, o);
        } catch (Exception e) {
            Log.e(TAG, "onEnd failed", e);
        }
    }

    private static Activity host(Object o) {
        if (o instanceof Activity) {
            return (Activity) o;
        }
        if (o instanceof Fragment) {
            // A Fragment that is not attached to an activity yields null and thus no dialog.
            return ((Fragment) o).getActivity();
        }
        return null;
    }

    /**
     * Holds everything send needs, fixed at execute time. query and params hold name/value pairs,
     * files holds key/File pairs, and connect and read are in milliseconds.
     */
    private static final class Request {
        String url;
        int connect;
        int read;
        final List<String[]> query = new ArrayList<>();
        final List<String[]> params = new ArrayList<>();
        final List<Object[]> files = new ArrayList<>();
    }

    private Request snapshot() throws Exception {
        Request request = new Request();
        List<Class<?>> chain = new ArrayList<>();
        // Walking up to AsyPost and inserting at the front puts superclass fields before subclass
        // fields, and leaves out AsyPost's own fields such as TOAST.
        for (Class<?> c = getClass(); c != null && c != AsyPost.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only public instance fields are parameters; static, non-public and synthetic
                // fields are skipped.
                if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || field.isSynthetic()) {
                    continue;
                }
                // This is needed when the declaring class itself is not public.
                field.setAccessible(true);
                Object value = field.get(this);
                String name = field.getName();
                if (value == null) {
                    continue;
                }
                // @HttpGet is consulted only for plain values; File and Collection fields always
                // go in the body.
                if (value instanceof File) {
                    request.files.add(new Object[]{name, value});
                } else if (value instanceof Collection) {
                    // The index advances for every element, null ones included, so [a, null, b] in
                    // a field named tags sends only tags[0] and tags[2].
                    int i = 0;
                    for (Object item : (Collection<?>) value) {
                        String key = fieldKey(name, i++);
                        if (item instanceof File) {
                            request.files.add(new Object[]{key, item});
                        } else if (item != null) {
                            request.params.add(new String[]{key, String.valueOf(item)});
                        }
                    }
                } else {
                    (field.isAnnotationPresent(HttpGet.class) ? request.query : request.params)
                            .add(new String[]{name, String.valueOf(value)});
                }
            }
        }
        HttpInlet inlet = getClass().getAnnotation(HttpInlet.class);
        // @HttpInlet is inherited, so a subclass of an annotated request keeps its path; without
        // the annotation the base URL is used alone.
        request.url = baseUrl + (inlet == null ? "" : inlet.value());
        if (!request.query.isEmpty()) {
            // A base URL that already has a query gets the fields joined on with &.
            request.url += (request.url.contains("?") ? "&" : "?") + form(request.query);
        }
        Http http = Http.getInstance();
        HttpTimeout timeout = getClass().getAnnotation(HttpTimeout.class);
        // Annotation values are milliseconds and are used as they are. Global values are seconds,
        // so the default 20 becomes 20000.
        request.connect = timeout != null && timeout.connect() > 0 ? timeout.connect() : http.connectTimeout * 1000;
        request.read = timeout != null && timeout.read() > 0 ? timeout.read() : http.readTimeout * 1000;
        return request;
    }

    /**
     * URL-encodes each pair in UTF-8 and joins the pairs with &; an empty list gives an empty
     * string.
     */
    private static String form(List<String[]> pairs) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (String[] pair : pairs) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(pair[0], "UTF-8")).append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
        }
        return builder.toString();
    }

    /**
     * Builds the whole body in memory, text fields first and then each file read in full, so
     * memory use grows with the file sizes. A file's content type is guessed from its name, with
     * application/octet-stream as the fallback.
     */
    private static byte[] multipart(Request request, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] pair : request.params) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
                    + "\"\r\n\r\n" + pair[1] + "\r\n").getBytes("UTF-8"));
        }
        for (Object[] part : request.files) {
            File file = (File) part[1];
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0]
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /**
     * Always POSTs, even when every field went to the query string, in which case the body is
     * empty. Returns the reply text for 2xx statuses and throws IOException for anything else.
     */
    private String send(Request request) throws IOException {
        boolean log = Http.getInstance().log;
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(request.connect);
            connection.setReadTimeout(request.read);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            byte[] body;
            if (request.files.isEmpty()) {
                body = form(request.params).getBytes("UTF-8");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            } else {
                // nanoTime makes the boundary vary from request to request.
                String boundary = "----AsyPost" + System.nanoTime();
                body = multipart(request, boundary);
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            }
            if (log) {
                Log.d(TAG, request.url + " " + (request.files.isEmpty() ? new String(body, "UTF-8") : body.length + " bytes"));
            }
            // The body is complete, so its exact length is declared and the connection streams it
            // instead of buffering or chunking it.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above carry their text on the error stream, which may be null,
            // and the reply is then empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    copy(in, text);
                } finally {
                    in.close();
                }
            }
            String reply = text.toString("UTF-8");
            if (log) {
                Log.d(TAG, request.url + " -> " + code + " " + reply);
            }
            // The reply is read and logged before a non-2xx status is rejected, so the log shows
            // the server's error text.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + request.url);
            }
            return reply;
        } finally {
            // Runs on success and failure alike.
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
