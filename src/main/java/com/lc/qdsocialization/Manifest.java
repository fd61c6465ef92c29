/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.lc.qdsocialization;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lc.qdsocialization.permission.JPUSH_MESSAGE";
    }
}
