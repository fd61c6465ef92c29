/*
 * Hands out the single ScaleScreenHelper, created when this class loads.
 */
package com.fenrilio.helper.scale;

public class ScaleScreenHelperFactory {

    private static final ScaleScreenHelper INSTANCE = new ScaleScreenHelper();

    public static ScaleScreenHelper getInstance() {
        return INSTANCE;
    }
}
