/*
 * Fixes the server root for every request class that extends it: subclasses pass only their
 * callback, and the root and the callback go to the AsyPost constructor.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.AsyPost;

/**
 * Base of the app's requests: the server's base URL, to which each class's @HttpInlet path is
 * appended. Runs and tests route it to the local backend stand-in through the JVM proxy
 * settings (http.proxyHost / http.proxyPort).
 */
public abstract class BaseAsyPost<T> extends AsyPost<T> {

    /**
     * Package-private so that BaseAsyPostUnencrypt reuses the same root.
     */
    static final String SERVER = "http://203.0.113.10/";

    public BaseAsyPost(AsyCallBack<T> callBack) {
        super(SERVER, callBack);
    }
}
