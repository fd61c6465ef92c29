/*
 * Default no-op methods let an implementer override only onData or reLoad.
 */
package com.fenrilio.helper.app;

/**
 * Marker of a callback one screen registers (setAppCallBack) and another fetches by the owner's
 * class (getAppCallBack).
 */
public interface AppCallBack {

    default void onData(String data) {
    }

    default void reLoad() {
    }
}
