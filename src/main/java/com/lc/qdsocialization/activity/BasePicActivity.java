/*
 * Base for picture-picking screens that, while in front, listens to the RongIM connection state
 * and handles a forced sign-out. Each onResume installs a new MyConnectionStatusListener, and a
 * finishing activity removes it in onPause, so the listener belongs to the activity in front. When
 * the account is kicked offline by another client, the listener moves to the main thread. There it
 * clears the cache and the stored login, turns off the push channel, logs out of RongIM, empties
 * the friend list and shows a dialog that cannot be cancelled. The dialog's confirm button opens
 * LoginActivity and finishes every activity.
 */
package com.lc.qdsocialization.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.bean.FriendListDao;
import com.fenrilio.helper.activity.AppV4PictureActivity;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilData;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class BasePicActivity extends AppV4PictureActivity{

	// 融云连接状态
	class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

		@Override
		public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

			// Only KICKED_OFFLINE_BY_OTHER_CLIENT does anything; every other status falls to
			// default and is ignored.
			switch (connectionStatus) {

			case KICKED_OFFLINE_BY_OTHER_CLIENT:// 用户账户在其他设备登录，本机会被踢掉线
				// The status callback may arrive off the UI thread, so the work is posted to the
				// main looper, where building and showing the Dialog is allowed.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A cache-clearing failure is only printed, so the rest of the sign-out
						// still runs.
						try {
							// 清除缓存
							UtilData.clearAllCache();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 清除基本信息
						BaseApplication.basePreferences.saveIsFirst(false);
						// Blanking uid and token drops the saved session; saveIsFirst(false) is
						// the reverse of the true that BindingPhoneActivity stores after a bind.
						BaseApplication.basePreferences.saveUid("");
						BaseApplication.basePreferences.saveToken("");

						// 阿里推送解除绑定

						CloudPushService pushService = PushServiceFactory.getCloudPushService();
						// The result is only logged, and the sign-out carries on without waiting,
						// whether the channel closes or not.
						pushService.turnOffPushChannel(new CommonCallback() {

							@Override
							public void onSuccess(String s) {
								Log.e("--main--", "关闭阿里推送成功");
							}

							@Override
							public void onFailed(String s, String s1) {
								Log.e("--main--", "关闭阿里推送失败");
							}
						});
						// 退出融云
						RongIM.getInstance().logout();

						// 清好友列表数据库
						FriendListDao.deleteFriendList();

						Dialog dialog_outlogin = null;
						if (dialog_outlogin == null) {
							final Dialog finalDialog_outlogin = new Dialog(BasePicActivity.this);
							finalDialog_outlogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
							// With cancel disabled, back and outside taps do nothing, so the
							// confirm button is the only way out.
							finalDialog_outlogin.setCancelable(false);
							View outloginview = LayoutInflater.from(BasePicActivity.this).inflate(R.layout.layout_dialog_out, null);
							// The inflated layout is run through the scale helper before it
							// becomes the dialog's content.
							ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) outloginview);
							finalDialog_outlogin.setContentView(outloginview);
							finalDialog_outlogin.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
							((TextView) outloginview.findViewById(R.id.tv_message)).setText("检测到您的账号在其他手机登录,请重新登录");
							TextView tv_confirm = (TextView) outloginview.findViewById(R.id.tv_confirm1);
								tv_confirm.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// LoginActivity is started first, then every tracked
										// activity is finished, then the dialog is dismissed.
										startVerifyActivity(LoginActivity.class, new Intent().putExtra("settings", 1));
										BaseApplication.INSTANCE.finishAllActivity();
										finalDialog_outlogin.dismiss();
									}
								});
								finalDialog_outlogin.show();

						} else {
							dialog_outlogin.show();
						}
					}
				});
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Picked images are ignored here, so a subclass that needs them must override this.
	 */
	@Override
	protected void resultPhotoPath(ImageView iv, String BitmapPath) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {

		// Each resume replaces the previous listener, so the activity now in front shows the
		// dialog.
		RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
		super.onResume();
	}

	@Override
	protected void onPause() {
		// A finishing activity takes its listener away; the activity resumed next sets its own.
		if (isFinishing()) {
			RongIM.setConnectionStatusListener(null);
		}
		super.onPause();
	}


}
