/*
 * Public entry for building a NavigationManager, whose constructor is package-private.
 */
package com.fenrilio.helper.fragment.navigation;

import android.support.v4.app.FragmentActivity;

public class NavigationManagerFactory {

    public static NavigationManager createV4(FragmentActivity activity, int containerId) {
        return new NavigationManager(activity, containerId);
    }
}
