/*
 * Application base that publishes itself through the static INSTANCE, tracks live activities
 * through lifecycle callbacks, and holds one AppCallBack per owner class for screens to exchange.
 * INSTANCE is set in the constructor, in attachBaseContext and in onCreate, so code running before
 * onCreate can already use it. @AppInit on the subclass decides whether request logging is turned
 * on.
 */
package com.fenrilio.helper.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.fenrilio.helper.http.Http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application base: keeps the static INSTANCE, the stack of live activities and the registry of
 * AppCallBacks keyed by the class that registered them. Reads @AppInit in onCreate.
 */
public class AppApplication extends Application {

    public static AppApplication INSTANCE;

    /**
     * Filled in onActivityCreated and emptied in onActivityDestroyed; only activities created
     * after the registration in onCreate are recorded.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * One callback per owner class; registering again under the same class replaces the earlier
     * one.
     */
    private final Map<Class<?>, AppCallBack> callBacks = new HashMap<>();

    public AppApplication() {
        INSTANCE = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        INSTANCE = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        // AppInit is @Inherited, so a subclass of an annotated application class gets its settings
        // too; without the annotation, Http.log is not called here.
        AppInit init = getClass().getAnnotation(AppInit.class);
        if (init != null) {
            Http.getInstance().log(init.log());
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * Finishes every activity alive now (activities started but not yet created are kept).
     */
    public void finishAllActivity() {
        // Iterates over a copy so the list may change while activities finish.
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishActivity(Class<?> activityClass) {
        for (Activity activity : new ArrayList<>(activities)) {
            // The class comparison is exact, so instances of subclasses of activityClass are not
            // finished.
            if (activity.getClass() == activityClass) {
                finishActivity(activity);
            }
        }
    }

    public void addAppCallBack(Class<?> owner, AppCallBack callBack) {
        callBacks.put(owner, callBack);
    }

    public void removeAppCallBack(Class<?> owner) {
        callBacks.remove(owner);
    }

    /**
     * @return the callback registered by owner, or null
     */
    public AppCallBack getAppCallBack(Class<?> owner) {
        return callBacks.get(owner);
    }
}
