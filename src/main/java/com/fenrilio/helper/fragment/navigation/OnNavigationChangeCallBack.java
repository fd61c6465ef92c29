/*
 * Listener told after each NavigationManager.show has committed its transaction.
 */
package com.fenrilio.helper.fragment.navigation;

public interface OnNavigationChangeCallBack {

    /**
     * @param fragment the fragment now shown
     * @param index    its class's position in the addFragment order
     */
    void onNavigationChange(Object fragment, int index);
}
