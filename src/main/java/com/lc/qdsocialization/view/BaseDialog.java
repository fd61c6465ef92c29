/*
 * Dialog base with the BaseDialog style; its setContentView hands the window's decor view to
 * ScaleScreenHelperFactory after inflation, so subclasses that set a layout id get that step too.
 */
package com.lc.qdsocialization.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

public class BaseDialog extends Dialog{

	public BaseDialog(Context context) {
		super(context, R.style.BaseDialog);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) getWindow().getDecorView());
	}

}
