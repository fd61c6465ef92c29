/*
 * Receives a request's outcome. AsyPost calls the overloads taking o, which forward to the shorter
 * ones, so a subclass overrides whichever form it needs. AsyPost logs exceptions thrown from
 * onSuccess or onFail, and they never stop onEnd.
 */
package com.fenrilio.helper.http;

/**
 * Result callback of a request; every method runs on the main thread and may be overridden
 * alone. The engine calls the richest overloads, which delegate to the short ones by default.
 * toast is the request's TOAST after parsing, or an error text when the request failed.
 */
public class AsyCallBack<T> {

    public void onSuccess(String toast, int type, T t) throws Exception {
    }

    public void onSuccess(String toast, int type, Object o, T t) throws Exception {
        onSuccess(toast, type, t);
    }

    public void onFail(String toast, int type) throws Exception {
    }

    public void onFail(String toast, int type, Object o) throws Exception {
        onFail(toast, type);
    }

    public void onEnd(String toast, int type) throws Exception {
    }

    public void onEnd(String toast, int type, Object o) throws Exception {
        onEnd(toast, type);
    }
}
