/*
 * Base fragment that inflates layoutId and binds its annotated fields, then scales the view in
 * onViewCreated once the view exists. It registers an AppCallBack under its own class in the
 * shared AppApplication registry and, in onDestroy, removes that entry only if it still holds this
 * fragment's callback.
 */
package com.fenrilio.helper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrilio.helper.app.AppApplication;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.bound.BoundViewHelper;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

/**
 * Fragment base: inflates layoutId() (when not 0) with its @BoundView fields bound, and scales
 * the created view once.
 */
public abstract class AppV4Fragment extends Fragment {

    /**
     * Kept so that onDestroy can tell whether the registry entry for this class still belongs to
     * this fragment.
     */
    private AppCallBack appCallBack;

    protected abstract int layoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = layoutId();
        // Returning null leaves the fragment without a view, and the framework then skips
        // onViewCreated, so no scaling happens.
        return layout == 0 ? null : BoundViewHelper.boundView(this, inflater.inflate(layout, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        }
    }

    /**
     * Registers callBack under this fragment's class until the fragment is destroyed.
     */
    public void setAppCallBack(AppCallBack callBack) {
        appCallBack = callBack;
        // Without an application instance, the callback is only remembered locally.
        if (AppApplication.INSTANCE != null) {
            AppApplication.INSTANCE.addAppCallBack(getClass(), callBack);
        }
    }

    public AppCallBack getAppCallBack(Class<?> owner) throws Exception {
        return AppApplication.INSTANCE.getAppCallBack(owner);
    }

    public void startVerifyActivity(Class<?> activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
    }

    public void startVerifyActivity(Class<?> activityClass, Intent intent) {
        intent.setClass(getActivity(), activityClass);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppApplication app = AppApplication.INSTANCE;
        // Another instance of the same class may have registered since; its entry is left in
        // place.
        if (appCallBack != null && app != null && app.getAppCallBack(getClass()) == appCallBack) {
            app.removeAppCallBack(getClass());
        }
    }
}
