/*
 * Base activity that, after setContentView inflates a layout, first scales the content view
 * through the shared scale helper and then fills the @BoundView fields, so bound views are read
 * from the already scaled tree. It also reaches the AppApplication registry to store and fetch
 * AppCallBacks keyed by class, and starts activities by class.
 */
package com.fenrilio.helper.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenrilio.helper.app.AppApplication;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.bound.BoundViewHelper;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity base: setContentView(int) scales the layout and binds the @BoundView fields.
 */
public class AppV4Activity extends FragmentActivity {

    /**
     * The field initializer runs during construction, so context already refers to this activity
     * before onCreate.
     */
    protected Context context = this;
    /**
     * Receivers the subclass registered; the subclass unregisters them.
     */
    protected Map<String, BroadcastReceiver> receivers = new HashMap<>();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View content = findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) content);
        }
        BoundViewHelper.boundView(this, content);
    }

    /**
     * Throws ClassCastException when the manifest's application class is not an AppApplication.
     */
    public AppApplication getAppApplication() throws Exception {
        return (AppApplication) getApplication();
    }

    /**
     * @return the callback registered by that class, or null
     */
    public AppCallBack getAppCallBack(Class<?> owner) throws Exception {
        return getAppApplication().getAppCallBack(owner);
    }

    /**
     * Registers callBack under this activity's class.
     */
    public void setAppCallBack(AppCallBack callBack) {
        try {
            // The key is the runtime class, so a subclass registers under its own class, and a
            // second call replaces the earlier callback.
            getAppApplication().addAppCallBack(getClass(), callBack);
        } catch (Exception e) {
            Log.e("AppV4Activity", "no AppApplication", e);
        }
    }

    public void startVerifyActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void startVerifyActivity(Class<?> activityClass, Intent intent) {
        intent.setClass(this, activityClass);
        startActivity(intent);
    }
}
