/*
 * Switches between fragment tabs in one container. show adds the requested class on its first use,
 * then hides every other known fragment and shows or adds the requested one in a single
 * transaction. Fragments are found in the local map or, after recreation, by their tag, which is
 * the class name. Afterwards the callback gets the shown fragment and its class's index.
 */
package com.fenrilio.helper.fragment.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tabs of fragments in one container: each class is created on first show, then hidden and
 * shown (never replaced).
 */
public class NavigationManager {

    private final FragmentActivity activity;
    private final int containerId;
    private final List<Class<? extends Fragment>> classes = new ArrayList<>();
    private final Map<Class<?>, Fragment> fragments = new HashMap<>();
    private OnNavigationChangeCallBack callBack;

    /**
     * Package-private; other packages build instances through NavigationManagerFactory.
     */
    NavigationManager(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    @SafeVarargs
    public final void addFragment(Class<? extends Fragment>... fragmentClasses) {
        for (Class<? extends Fragment> c : fragmentClasses) {
            // Duplicates are skipped, so each class keeps its first index.
            if (!classes.contains(c)) {
                classes.add(c);
            }
        }
    }

    public void setOnNavigationChangeCallBack(OnNavigationChangeCallBack callBack) {
        this.callBack = callBack;
    }

    public void show(Class<? extends Fragment> fragmentClass) {
        if (!classes.contains(fragmentClass)) {
            classes.add(fragmentClass);
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment shown = null;
        for (Class<? extends Fragment> c : classes) {
            Fragment fragment = fragments.get(c);
            if (fragment == null) {
                // After the activity is recreated, the map is empty but the FragmentManager has
                // restored the fragments; the tag lookup finds them, so they are shown instead of
                // being added twice.
                fragment = manager.findFragmentByTag(c.getName());
            }
            if (c == fragmentClass) {
                if (fragment == null) {
                    fragment = Fragment.instantiate(activity, c.getName());
                    transaction.add(containerId, fragment, c.getName());
                    fragments.put(c, fragment);
                } else {
                    transaction.show(fragment);
                }
                shown = fragment;
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // commitAllowingStateLoss lets a switch happen after onSaveInstanceState without an
        // exception, at the cost of losing this switch if state is then restored.
        transaction.commitAllowingStateLoss();
        if (callBack != null) {
            callBack.onNavigationChange(shown, classes.indexOf(fragmentClass));
        }
    }
}
