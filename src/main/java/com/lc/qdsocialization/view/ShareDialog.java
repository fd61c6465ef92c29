/*
 * Dialog shown at the bottom edge at full width; setContentView scales the decor view and binds
 * the result to this dialog with BoundViewHelper.
 */
package com.lc.qdsocialization.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.bound.BoundViewHelper;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

public class ShareDialog extends Dialog {
	
    public ShareDialog(Context context) {
        super(context,R.style.share_dialog);
        // Only the one-argument constructor drops the title bar; the themed constructor leaves
        // that to the theme.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }
    
    @Override
    public void setContentView(int layoutResID) {
    	super.setContentView(layoutResID);
    	View view = getWindow().getDecorView();
    	view = ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
    	BoundViewHelper.boundView(this, view);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first shown, anchoring the window to the bottom and stretching
        // it to the screen width.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp); 
    }

}
