/*
 * Runs the four-page first-run guide; when the guide ends it saves the guide flag as true, opens
 * MainActivity and closes itself so Back does not return here.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.view.GuideView;
import com.fenrilio.helper.pager.Guide;

public class GuideActivity extends BaseActivity {

    private GuideView guideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar with fitsSystemWindows lets the guide draw under the status bar
        // while its content is still padded clear of it.
        this.getWindow().getDecorView().setFitsSystemWindows(true);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.setContentView(R.layout.activity_guide);
        init();
        guideView.addLayoutId(R.layout.view_guide_1, R.layout.view_guide_2, R.layout.view_guide_3, R.layout.view_guide_4);
        guideView.setOnEndListener(new Guide.OnEndListener() {
            @Override
            public void onEnd() {
                // The flag is saved before leaving, so it is already stored by the time
                // MainActivity starts.
                BaseApplication.basePreferences.saveIsGuide(true);
                startVerifyActivity(MainActivity.class);
                finish();
            }
        });
    }

    private void init(){
        guideView = findViewById(R.id.guide_guide_view);
    }
}
