/*
 * Builds the profile tab. On resume it either fetches the signed-in user's profile through the
 * shared PostMine request or, with no stored uid, resets the header to a logged-out placeholder.
 * PostMine's success callback fills the blurred background, nickname, invite ID, avatar,
 * signature, two percentage rates, VIP images and two red-dot badges. It also keeps the VIP flag
 * in isVip for later taps. A DataCallBack registered in init lets other code refetch the profile,
 * and reLoad does the same when a uid exists. Most menu taps go through onClick, which sends users
 * with an empty uid to LoginActivity.
 */
package com.lc.qdsocialization.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivityNotesActivity;
import com.lc.qdsocialization.activity.CommissionActivity;
import com.lc.qdsocialization.activity.ComplaintActivity;
import com.lc.qdsocialization.activity.EnrolActivity;
import com.lc.qdsocialization.activity.EnrolAuditActivity;
import com.lc.qdsocialization.activity.LoginActivity;
import com.lc.qdsocialization.activity.MainActivity;
import com.lc.qdsocialization.activity.MessageNotificationActivity;
import com.lc.qdsocialization.activity.PersonalActivity;
import com.lc.qdsocialization.activity.PostedActivity;
import com.lc.qdsocialization.activity.SetThemeActivity;
import com.lc.qdsocialization.activity.SettingsActivity;
import com.lc.qdsocialization.activity.VipRenewActivity;
import com.lc.qdsocialization.conn.PostMine;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.bound.BoundViewHelper;
import com.fenrilio.helper.fragment.AppV4Fragment;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.glide.transformations.BlurTransformation;
import com.fenrilio.helper.http.AsyCallBack;

/**
 * 我的
 * Profile tab: shows the signed-in user's header, badges and VIP state, and routes menu taps,
 * sending users with no stored uid to login.
 */
public class MyFragment extends AppV4Fragment implements View.OnClickListener {
	/**
	 * Root view inflated in onCreateView; init looks up every child from it, so init must run
	 * after it is assigned.
	 */
	private View view;
	private ImageView img_back, img_head, img_rechange, img_red, img_red_audit, img_skin, iv_vip, iv_open_vip;
	private LinearLayout ll_name, ll_posted, ll_enrol, ll_enrolaudit, ll_notes, ll_complaint, ll_message, ll_commission, ll_settings, ll_mycollect;
	private TextView tv_nickname, tv_chuxi, tv_wanshan, tv_sign, tv_id;
	/**
	 * VIP flag kept as text (vip + ""), for example "1"; set only by a successful profile load and
	 * forwarded as the isVip extra to the theme and VIP screens.
	 */
	private String isVip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent and passed through BoundViewHelper.boundView; init runs
		// afterwards because it reads from view.
		view = BoundViewHelper.boundView(this, inflater.inflate(R.layout.fragment_my, null));
		init();
		return view;
	}

	@Override
	public void onResume() {
		// A non-empty uid counts as a stored login, so the profile is requested; the result
		// arrives in postMine's onSuccess rather than here.
		if (!BaseApplication.basePreferences.readUid().equals("") && BaseApplication.basePreferences.readUid() != null) {
			postMine.execute(getActivity(), false);
		} else {
			// Logged-out state: the bundled background gets the same blur arguments (10, 1) as a
			// loaded one, and the text, rates, VIP button and avatar are reset so a previous
			// user's data does not stay on screen.
			Glide.with(getActivity()).load(R.mipmap.back).crossFade(0).bitmapTransform(new BlurTransformation(getActivity(), 10, 1)).into(img_back);
			tv_nickname.setText("请登录");
			tv_chuxi.setText("出席率 : " + 0 + "%");
			tv_wanshan.setText("完善率 : " + 0 + "%");
			tv_sign.setText("");
			tv_id.setText("邀请码(ID) : ");
			iv_open_vip.setVisibility(View.INVISIBLE);
			img_head.setImageResource(R.mipmap.mrtx);
		}
		super.onResume();
	}

	/**
	 * Single request object reused by onResume, reLoad and DataCallBack; its onSuccess is the only
	 * place the header is filled from server data.
	 */
	private PostMine postMine = new PostMine(new AsyCallBack<PostMine.Info>() {
		@Override
		public void onSuccess(String toast, int type, PostMine.Info info) throws Exception {
			// An empty image_drawing falls back to the bundled background; otherwise the relative
			// path is appended to the server base address, and both paths apply the same blur.
			if (info.data.image_drawing.equals("")){
				Glide.with(getActivity()).load(R.mipmap.back).crossFade(0).bitmapTransform(new BlurTransformation(getActivity(),10,1)).into(img_back);
			}else {
				Glide.with(getActivity()).load("http://203.0.113.10/"+info.data.image_drawing).crossFade(0).bitmapTransform(new BlurTransformation(getActivity(),10,1)).into(img_back);
			}
			// The displayed ID is the locally stored uid, not a field of the response.
			tv_id.setText("邀请码(ID) : "+BaseApplication.basePreferences.readUid());
			tv_nickname.setText(info.data.nickname);
			isVip = info.data.vip+"";
			// vip == 1 hides iv_vip and puts the open_vip image on iv_open_vip; any other value
			// shows iv_vip and the vip_renew image instead.
			if (info.data.vip == 1) {
				iv_vip.setVisibility(View.GONE);
				iv_open_vip.setImageResource(R.mipmap.open_vip);
			} else {
				iv_vip.setVisibility(View.VISIBLE);
				iv_open_vip.setImageResource(R.mipmap.vip_renew);
			}
			GlideLoader.getInstance().get(info.data.avatar, img_head);
			// An empty signature leaves tv_sign untouched, so any text it held before stays.
			if (!info.data.sign.equals("")) {
				tv_sign.setText(info.data.sign);
			}
			// Rates arrive as fractional strings: attendance "0.8567" becomes 85.67 and is
			// formatted to two decimals, giving "出席率 : 85.67%".
			tv_chuxi.setText("出席率 : " + String.format("%.2f", Double.valueOf(info.data.attendance) * 100) + "%");
			tv_wanshan.setText("完善率 : " + String.format("%.2f", Double.valueOf(info.data.consummate) * 100) + "%");
			// read_status 2 shows the message red dot; every other value hides it.
			if (info.data.message.read_status == 2) {
				img_red.setVisibility(View.VISIBLE);
			} else {
				img_red.setVisibility(View.GONE);
			}
			// shenhe 3 shows the audit red dot; every other value hides it.
			if (info.data.shenhe == 3) {
				img_red_audit.setVisibility(View.VISIBLE);
			} else {
				img_red_audit.setVisibility(View.GONE);
			}
			// Only when read_status is 1 and shenhe is not 3, so neither dot is shown, is
			// MainActivity's registered DataCallBack looked up and its onMessage called.
			if (info.data.message.read_status == 1 && info.data.shenhe != 3) {
				MainActivity.DataCallBack dataCallBack = (MainActivity.DataCallBack) getAppCallBack(MainActivity.class);
				dataCallBack.onMessage();
			}
		}

		// Nothing happens on completion; this request shows no toast.
		@Override
		public void onEnd(String toast, int type) throws Exception {

		}
	});

	/**
	 * Registers this fragment's DataCallBack before binding views. Every clickable view routes to
	 * onClick, and the text views and badge images are looked up here because postMine's callback
	 * writes to them.
	 */
	private void init() {
		setAppCallBack(new DataCallBack());
		img_back = (ImageView) view.findViewById(R.id.img_back);
		iv_open_vip = (ImageView) view.findViewById(R.id.iv_open_vip);
		ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
		ll_settings = (LinearLayout) view.findViewById(R.id.ll_settings);
		ll_name.setOnClickListener(this);
		ll_settings.setOnClickListener(this);
		iv_open_vip.setOnClickListener(this);
		ll_complaint = (LinearLayout) view.findViewById(R.id.ll_complaint);
		ll_complaint.setOnClickListener(this);
		img_head = (ImageView) view.findViewById(R.id.img_head);
		img_head.setOnClickListener(this);
		img_rechange = (ImageView) view.findViewById(R.id.img_rechange);
		img_rechange.setOnClickListener(this);
		ll_enrol = (LinearLayout) view.findViewById(R.id.ll_enrol);
		ll_enrol.setOnClickListener(this);
		ll_posted = (LinearLayout) view.findViewById(R.id.ll_posted);
		ll_posted.setOnClickListener(this);
		ll_enrolaudit = (LinearLayout) view.findViewById(R.id.ll_enrolaudit);
		ll_enrolaudit.setOnClickListener(this);
		ll_notes = (LinearLayout) view.findViewById(R.id.ll_notes);
		ll_notes.setOnClickListener(this);
		ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
		ll_message.setOnClickListener(this);
		ll_commission = (LinearLayout) view.findViewById(R.id.ll_commission);
		ll_commission.setOnClickListener(this);
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		tv_chuxi = (TextView) view.findViewById(R.id.tv_chuxi);
		tv_wanshan = (TextView) view.findViewById(R.id.tv_wanshan);
		tv_sign = (TextView) view.findViewById(R.id.tv_sign);
		tv_id = (TextView) view.findViewById(R.id.tv_id);
		img_red = (ImageView) view.findViewById(R.id.img_red);
		img_red_audit = (ImageView) view.findViewById(R.id.img_red_audit);
		img_skin = (ImageView) view.findViewById(R.id.img_skin);
		iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
		img_skin.setOnClickListener(this);
	}

	@Override
	protected int layoutId() {
		return 0;
	}

	@Override
	public void onClick(View view) {
		// Every case except img_skin and iv_open_vip opens its screen only when a uid is stored
		// and otherwise goes to LoginActivity; img_head, img_rechange and ll_name all lead to
		// PersonalActivity.
		switch (view.getId()) {
			case R.id.img_head:
				if (BaseApplication.basePreferences.readUid().equals("")) {
					startVerifyActivity(LoginActivity.class);
				} else {
					startVerifyActivity(PersonalActivity.class);
				}
				break;
			case R.id.ll_enrol:
				if (BaseApplication.basePreferences.readUid().equals("")) {
					startVerifyActivity(LoginActivity.class);
				} else {
					startVerifyActivity(EnrolActivity.class);
				}
				break;
			case R.id.ll_message:
				if (BaseApplication.basePreferences.readUid().equals("")) {
					startVerifyActivity(LoginActivity.class);
				} else {
					startVerifyActivity(MessageNotificationActivity.class);
				}
				break;
			case R.id.img_skin:
				// No login check here; the theme screen gets isVip exactly as the last profile
				// load left it.
				startActivity(new Intent(getContext(), SetThemeActivity.class).putExtra("isVip", isVip));
				break;
			case R.id.img_rechange:
				if (BaseApplication.basePreferences.readUid().equals("")) {
					startVerifyActivity(LoginActivity.class);
				} else {
					startVerifyActivity(PersonalActivity.class);
				}
				break;
			case R.id.ll_name:
				if (BaseApplication.basePreferences.readUid().equals("")) {
					startVerifyActivity(LoginActivity.class);
				} else {
					startVerifyActivity(PersonalActivity.class);
				}
				break;
			case R.id.ll_posted:
				if (BaseApplication.basePreferences.readUid().equals("")) {
					startVerifyActivity(LoginActivity.class);
				} else {
					startVerifyActivity(PostedActivity.class);
				}
				break;
			case R.id.iv_open_vip:
				// Also skips the login check; VipRenewActivity receives the same isVip string.
				startActivity(new Intent(getActivity(), VipRenewActivity.class).putExtra("isVip", isVip));
				break;
			case R.id.ll_enrolaudit:
				if (BaseApplication.basePreferences.readUid().equals("")) {
					startVerifyActivity(LoginActivity.class);
				} else {
					startVerifyActivity(EnrolAuditActivity.class);
				}
				break;
			case R.id.ll_notes:
				if (BaseApplication.basePreferences.readUid().equals("")) {
					startVerifyActivity(LoginActivity.class);
				} else {
					startVerifyActivity(ActivityNotesActivity.class);
				}
				break;
			case R.id.ll_complaint:
				if (BaseApplication.basePreferences.readUid().equals("")) {
					startVerifyActivity(LoginActivity.class);
				} else {
					startVerifyActivity(ComplaintActivity.class);
				}
				break;
			case R.id.ll_commission:
				if (BaseApplication.basePreferences.readUid().equals("")) {
					startVerifyActivity(LoginActivity.class);
				} else {
					startVerifyActivity(CommissionActivity.class);
				}
				break;
			case R.id.ll_settings:
				if (BaseApplication.basePreferences.readUid().equals("")) {
					startVerifyActivity(LoginActivity.class);
				} else {
					startVerifyActivity(SettingsActivity.class);
				}
				break;
		}
	}

	/**
	 * Refetches only when a uid is stored; with none it leaves the views as they are, whereas
	 * onResume resets them.
	 */
	public void reLoad() {
		if (!BaseApplication.basePreferences.readUid().equals("") && BaseApplication.basePreferences.readUid() != null) {
			postMine.execute(getActivity(), false);
		}
	}

	/**
	 * Registered in init; onMessage reruns the profile request with no uid check, unlike onResume
	 * and reLoad.
	 */
	public class DataCallBack implements AppCallBack {

		public void onMessage() {
			postMine.execute(getActivity(), false);
		}
	}
}
