/*
 * Runs a form for publishing an activity: the user picks a type tag, a title, an address, a start
 * and end time, a participant count, and audit and anonymous toggles. Tapping next checks the
 * fields in a fixed order and then runs PostBefore. On success, the fields go to
 * ActivityDetailsActivity as Intent extras and the form is reset to its defaults. PostIsVip sets
 * the starting anonymous state when the view is created and again on onRefresh. The selected tag
 * is shared by both tag adapters and the click handlers through index and activity_type.
 */
package com.lc.qdsocialization.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivityAddressActivity;
import com.lc.qdsocialization.activity.ActivityDetailsActivity;
import com.lc.qdsocialization.activity.LoginActivity;
import com.lc.qdsocialization.activity.VipRenewActivity;
import com.lc.qdsocialization.conn.PostBefore;
import com.lc.qdsocialization.conn.PostIsVip;
import com.lc.qdsocialization.pickerview.TimePickerView;
import com.lc.qdsocialization.pickerview.Util;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.bound.BoundViewHelper;
import com.fenrilio.helper.fragment.AppV4Fragment;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动
 */
public class ActivitiesFragment extends AppV4Fragment implements View.OnClickListener {
    private TextView tv_next;
    private ImageView img_anonymous;
    private View view;
    private TextView tv_address;
    private TagFlowLayout flowlayout_type;

    private EditText ed_num;

    private TextView tv_starttime, tv_endtime;

    /**
     * Tag labels in display order; a tag's list position becomes activity_type. Position 0 is
     * drawn as a background image with its text cleared.
     */
    private List<String> list_type = new ArrayList<>();
    private RelativeLayout re_activitytime, re_activityendtime;
    private RelativeLayout re_activitytime_xian, re_activityendtime_xian;
    /**
     * isaudit mirrors activity_audit ("1" when on, "2" when off). isAnonymous picks which limits
     * the next-button checks apply and is forwarded as the "anonymous" extra.
     */
    private boolean isaudit,isAnonymous;
    private ImageView img_audit;
    private EditText ed_title;
    /**
     * String form of the selected tag position. "0" means the first tag: its time rows are hidden,
     * its time checks are skipped, and its times are sent empty.
     */
    private String activity_type = "0";
    private String activity_title = "";
    private String activity_address = "";
    private String activity_starttime = "";
    private String activity_endtime = "";
    private String activity_num = "";
    private String activity_audit = "2";
    /**
     * Coordinates are read from preferences when the fragment is constructed.
     * AddressCallBack.setAddress replaces them, and PostBefore's success handler forwards them as
     * activity_lat and activity_lng.
     */
    private String lat = BaseApplication.basePreferences.readLat();
    private String lng = BaseApplication.basePreferences.readLng();
    /**
     * Holds the vip string from the latest PostIsVip response; it is only assigned in that
     * callback, so it is null until the first response arrives.
     */
    private String isVip;
    private RelativeLayout re_address;
    private InputMethodManager manager;
    /**
     * Sets the anonymous toggle from the vip flag: "1" turns it off, and any other value turns it
     * on. It is fired from onCreateView and AddressCallBack.onRefresh, each time after user_id is
     * refreshed from preferences.
     */
    public PostIsVip postIsVip = new PostIsVip(new AsyCallBack<PostIsVip.IsVipInfo>() {
        @Override
        public void onSuccess(String toast, int type, Object o, PostIsVip.IsVipInfo isVipInfo) throws Exception {
            isVip = isVipInfo.vip;
            if (isVipInfo.vip.equals("1")){
                isAnonymous=false;
                img_anonymous.setImageResource(R.mipmap.fabhd_gb_03);
            }else{
                isAnonymous=true;
                img_anonymous.setImageResource(R.mipmap.button_red);
            }
        }
    });

    private PostBefore postBefore = new PostBefore(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // For type "0" the times are blanked so the placeholder labels are not forwarded;
            // other types re-read both time labels.
            if (activity_type.equals("0")) {
                activity_starttime = "";
                activity_endtime = "";
            } else {
                activity_starttime = tv_starttime.getText().toString().trim();
                activity_endtime = tv_endtime.getText().toString().trim();
            }
            //人数
            if (activity_num.equals("")) {
                // The next-button checks reject an empty count, so only the else branch is reached
                // from that path.
                startVerifyActivity(ActivityDetailsActivity.class, new Intent().putExtra("activity_type", activity_type)
                        .putExtra("activity_title", activity_title)
                        .putExtra("activity_address", activity_address)
                        .putExtra("activity_starttime", activity_starttime)
                        .putExtra("activity_endtime", activity_endtime)
                        .putExtra("activity_num", "")
                        .putExtra("activity_audit", activity_audit)
                        .putExtra("activity_lat", lat)
                        .putExtra("activity_lng", lng)
                        .putExtra("anonymous", isAnonymous)
                );
            } else {
                //人数
                startVerifyActivity(ActivityDetailsActivity.class, new Intent().putExtra("activity_type", activity_type)
                        .putExtra("activity_title", activity_title)
                        .putExtra("activity_address", activity_address)
                        .putExtra("activity_starttime", activity_starttime)
                        .putExtra("activity_endtime", activity_endtime)
                        .putExtra("activity_num", String.valueOf(Integer.valueOf(activity_num)))
                        .putExtra("activity_audit", activity_audit)
                        .putExtra("activity_lat", lat)
                        .putExtra("activity_lng", lng)
                        .putExtra("anonymous", isAnonymous)
                );
            }
            Log.e("--main--", activity_type + "\n" +
                    activity_title + "\n" +
                    activity_address + "\n" +
                    activity_starttime + "\n" +
                    activity_endtime + "\n" +
                    activity_num + "\n" +
                    activity_audit + "\n");
            //初始化清空
            index = 0;
            ed_title.setText("");
            tv_address.setText("");
            tv_starttime.setText("开始时间");
            tv_endtime.setText("结束时间");
            ed_num.setText("");
            img_audit.setImageResource(R.mipmap.fabhd_gb_03);
            isaudit = false;
            // The anonymous flag is cleared without calling postIsVip again, so it stays off until
            // the user toggles it or onRefresh runs. Its toggle shows it off.
            isAnonymous=false;
            img_anonymous.setImageResource(R.mipmap.fabhd_gb_03);
            activity_audit = "2";
            activity_type = "0";
            activity_title = "";
            activity_address = "";
            activity_starttime = "";
            activity_endtime = "";
            activity_num = "";
            activity_audit = "2";
            // The time rows are hidden to match the first tag, which is selected again now that
            // index is 0.
            re_activitytime.setVisibility(View.GONE);
            re_activitytime_xian.setVisibility(View.GONE);
            re_activityendtime.setVisibility(View.GONE);
            re_activityendtime_xian.setVisibility(View.GONE);
            ed_title.setText(BaseApplication.basePreferences.readName() + "现在有空");
            tv_address.setText(BaseApplication.basePreferences.readAddress());
            // Installing a new adapter redraws every tag, so the highlight moves back to position
            // 0. Unlike the adapter in init, its click handler clears the title and address on
            // every tap of a non-zero tag and does not hide the keyboard.
            flowlayout_type.setAdapter(new TagAdapter<String>(list_type) {
                @Override
                public View getView(FlowLayout parent, int position, Object o) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_layout_type, null);
                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
                    TextView tv_flow = (TextView) view.findViewById(R.id.tv_flow);
                    tv_flow.setText((CharSequence) o);
                    // Position 0 has no text, so its selected and unselected states are shown by
                    // swapping its background image. The other tags show selection through text
                    // colour only.
                    if (position == 0) {
                        tv_flow.setText("");
                        tv_flow.setBackgroundResource(R.mipmap.fbhd_wyk2_03);
                        ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(tv_flow, 140, 66);
                    }
                    if (position == index) {
                        tv_flow.setTextColor(Color.parseColor("#1C9AFF"));
                    } else {
                        if (position == 0) {
                            tv_flow.setBackgroundResource(R.mipmap.fbhd_wyk_03);
                            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(tv_flow, 140, 66);
                        } else {
                            tv_flow.setTextColor(Color.parseColor("#303030"));
                        }
                    }
                    tv_flow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Position 0 restores the default title and address with the time rows
                            // hidden; any other tag shows the time rows and empties the title and
                            // address.
                            if (position == 0) {
                                re_activitytime.setVisibility(View.GONE);
                                re_activityendtime.setVisibility(View.GONE);
                                re_activitytime_xian.setVisibility(View.GONE);
                                re_activityendtime_xian.setVisibility(View.GONE);
                                ed_title.setText(BaseApplication.basePreferences.readName() + "现在有空");
                                tv_address.setText(BaseApplication.basePreferences.readAddress());
                            } else {
                                re_activitytime.setVisibility(View.VISIBLE);
                                re_activityendtime.setVisibility(View.VISIBLE);
                                re_activitytime_xian.setVisibility(View.VISIBLE);
                                re_activityendtime_xian.setVisibility(View.VISIBLE);
                                ed_title.setText("");
                                tv_address.setText("");
                            }
                            // index is updated before notifyDataChanged so the redraw highlights
                            // the tapped tag.
                            index = position;
                            activity_type = position + "";
                            notifyDataChanged();
                        }
                    });
                    return view;
                }
            });
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });
    /**
     * Position of the highlighted tag, read by both adapters' getView to pick colours and
     * backgrounds. It is kept equal to activity_type's numeric value.
     */
    private int index = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here directly; layoutId returns 0.
        view = BoundViewHelper.boundView(this, inflater.inflate(R.layout.fragment_activities, null));
        // The order of these seven labels fixes the activity_type values "0" to "6" that are sent
        // onward.
        list_type.add("我有空");
        list_type.add("美食、聚会");
        list_type.add("室内、外活动");
        list_type.add("休闲、娱乐");
        list_type.add("教育、讲座");
        list_type.add("演出、展览、聚会、比赛");
        list_type.add("其他");
        init();
        // The intro dialog shows on each view creation until its tv_know button saves give_status
        // "1". It cannot be cancelled, so that button is the way to close it.
        if (!BaseApplication.basePreferences.readGive_status().equals("1")) {
                if (dialog_activity==null){
                    dialog_activity= new Dialog(getActivity());
                    dialog_activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_activity, null);
                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
                    dialog_activity.setContentView(view);
                    dialog_activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog_activity.setCancelable(false);
                    TextView tv_know = (TextView) view.findViewById(R.id.tv_know);
                    tv_know.setOnClickListener(this);
                    dialog_activity.show();
                }else{
                    dialog_activity.show();
                }
        }
        // user_id must be set before execute, because the request takes it from this field.
        postIsVip.user_id=BaseApplication.basePreferences.readUid();
        postIsVip.execute();
        return view;
    }
    private Dialog dialog_activity;
    //初始化
    private void init() {
        // Kept for hiding the soft keyboard when a tag or a time row is tapped.
        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        re_activitytime = (RelativeLayout) view.findViewById(R.id.re_activitytime);
        re_activitytime.setOnClickListener(this);
        re_activitytime_xian = (RelativeLayout) view.findViewById(R.id.re_activitytime_xian);
        re_activityendtime = (RelativeLayout) view.findViewById(R.id.re_activityendtime);
        re_activityendtime.setOnClickListener(this);
        re_activityendtime_xian = (RelativeLayout) view.findViewById(R.id.re_activityendtime_xian);

        ed_title = (EditText) view.findViewById(R.id.ed_title);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        // Default title is the stored name followed by a fixed suffix, and the default address is
        // the stored address; both match the first tag, selected at start.
        ed_title.setText(BaseApplication.basePreferences.readName() + "现在有空");
        tv_address.setText(BaseApplication.basePreferences.readAddress());
        flowlayout_type = (TagFlowLayout) view.findViewById(R.id.flowlayout_type);
        flowlayout_type.setAdapter(new TagAdapter<String>(list_type) {
            @Override
            public View getView(FlowLayout parent, final int position, Object o) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_layout_type, null);
                ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
                TextView tv_flow = (TextView) view.findViewById(R.id.tv_flow);
                tv_flow.setText((CharSequence) o);
                if (position == 0) {
                    tv_flow.setText("");
                    tv_flow.setBackgroundResource(R.mipmap.fbhd_wyk2_03);
                    ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(tv_flow, 140, 66);
                }
                if (position == index) {
                    tv_flow.setTextColor(Color.parseColor("#1C9AFF"));
                } else {
                    if (position == 0) {
                        tv_flow.setBackgroundResource(R.mipmap.fbhd_wyk_03);
                        ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(tv_flow, 140, 66);
                    } else {
                        tv_flow.setTextColor(Color.parseColor("#303030"));
                    }
                }
                tv_flow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the previous tag was 0, moving to another tag clears the default
                        // title and address. Moving between two non-zero tags (the else branch)
                        // keeps what the user typed and only shows the time rows.
                        if (index==0){
                            if (position == 0) {
                                re_activitytime.setVisibility(View.GONE);
                                re_activityendtime.setVisibility(View.GONE);
                                re_activitytime_xian.setVisibility(View.GONE);
                                re_activityendtime_xian.setVisibility(View.GONE);
                                ed_title.setText(BaseApplication.basePreferences.readName() + "现在有空");
                                tv_address.setText(BaseApplication.basePreferences.readAddress());
                            } else {

                                re_activitytime.setVisibility(View.VISIBLE);
                                re_activityendtime.setVisibility(View.VISIBLE);
                                re_activitytime_xian.setVisibility(View.VISIBLE);
                                re_activityendtime_xian.setVisibility(View.VISIBLE);
                                ed_title.setText("");
                                tv_address.setText("");
                            }
                        }else{
                            if (position == 0) {

                                re_activitytime.setVisibility(View.GONE);
                                re_activityendtime.setVisibility(View.GONE);
                                re_activitytime_xian.setVisibility(View.GONE);
                                re_activityendtime_xian.setVisibility(View.GONE);
                                ed_title.setText(BaseApplication.basePreferences.readName() + "现在有空");
                                tv_address.setText(BaseApplication.basePreferences.readAddress());
                            } else {
                                re_activitytime.setVisibility(View.VISIBLE);
                                re_activityendtime.setVisibility(View.VISIBLE);
                                re_activitytime_xian.setVisibility(View.VISIBLE);
                                re_activityendtime_xian.setVisibility(View.VISIBLE);
                            }

                        }

                        index = position;
                        activity_type = position + "";
                        notifyDataChanged();
                        // The keyboard is hidden only when a focused view with a window token
                        // exists, since hideSoftInputFromWindow needs that token.
                        if (getActivity().getCurrentFocus() != null
                                && getActivity().getCurrentFocus().getWindowToken() != null) {
                            manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                    }
                });
                return view;
            }
        });
        tv_next = (TextView) view.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        re_address = (RelativeLayout) view.findViewById(R.id.re_address);
        re_address.setOnClickListener(this);
        tv_starttime = (TextView) view.findViewById(R.id.tv_starttime);
        tv_endtime = (TextView) view.findViewById(R.id.tv_endtime);
        img_audit = (ImageView) view.findViewById(R.id.img_audit);
        img_anonymous= (ImageView) view.findViewById(R.id.img_anonymous);
        img_anonymous.setOnClickListener(this);
        img_audit.setOnClickListener(this);
        ed_num = (EditText) view.findViewById(R.id.ed_num);
        // Puts the cursor after any text already in the count field.
        ed_num.setSelection(ed_num.getText().toString().trim().length());
        // Registers the callback through which a chosen address and coordinates arrive, and
        // through which a refresh re-runs the VIP query.
        setAppCallBack(new AddressCallBack());
    }

    @Override
    protected int layoutId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sets the title to its own current text; the content does not change.
        ed_title.setText(ed_title.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_address://正在跳转
                // The current address label is passed so the address screen can start from it.
                startVerifyActivity(ActivityAddressActivity.class, new Intent().putExtra("address", tv_address.getText().toString()));
                break;
            case R.id.tv_next:
                // An empty stored uid sends the user to log in instead of validating.
                if (BaseApplication.basePreferences.readUid().equals("")) {
                    startVerifyActivity(LoginActivity.class);
                } else {
                    try {
                        // Must use the same pattern the time pickers write into the labels, or the
                        // parses below throw ParseException.
                        SimpleDateFormat simpleDate=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // Formatting and re-parsing now drops the seconds. At 10:30:45 this gives
                        // 10:30, so a start chosen for 10:30 still passes the past-time check.
                        String now_time = simpleDate.format(new Date());
                        activity_title = ed_title.getText().toString().trim();
                        activity_address = tv_address.getText().toString().trim();
                        activity_starttime = tv_starttime.getText().toString().trim();
                        activity_endtime = tv_endtime.getText().toString().trim();
                        activity_num = ed_num.getText().toString().trim();
                        // Checks run in this order and the first one that fails shows its toast
                        // and stops; PostBefore runs only when every check passes. For type "0"
                        // all time checks are skipped.
                        if (activity_title.length() == 0) {
                            UtilToast.show("请填写活动标题");
                        } else if (isEmojiCharacter(activity_title)) {
                            UtilToast.show("活动标题中含有特殊字符,请重新填写");
                        } else if (activity_address.length() == 0) {
                            UtilToast.show("请选择活动地点");
                        } else if (!activity_type.equals("0") && activity_starttime.equals("开始时间")) {
                            UtilToast.show("请选择活动开始时间");
                        } else if (!activity_type.equals("0") && activity_endtime.equals("结束时间")) {
                            UtilToast.show("请选择活动结束时间");
                        } else if (!activity_type.equals("0") &&
                                !activity_starttime.equals("开始时间") &&
                                simpleDate.parse(now_time).getTime() > simpleDate.parse(activity_starttime).getTime()) {
                            UtilToast.show("开始时间不能是过去时间");
                        }else if (!activity_type.equals("0") &&
                                !activity_starttime.equals("结束时间") &&
                                (simpleDate.parse(activity_starttime).getTime() > simpleDate.parse(activity_endtime).getTime())) {
                            UtilToast.show("结束时间不能早于开始时间");
                        }  else if (!activity_type.equals("0") && !isAnonymous&&(Float.valueOf(simpleDate.parse(activity_endtime).getTime() - simpleDate.parse(activity_starttime).getTime())/(24*60*60*1000))>7) {
                            UtilToast.show("活动间隔时间不能超过7天");
                        }  else if (!activity_type.equals("0") && isAnonymous&&(Float.valueOf(simpleDate.parse(activity_endtime).getTime() - simpleDate.parse(activity_starttime).getTime())/(24*60*60*1000))>30) {
                            UtilToast.show("活动间隔时间不能超过30天");
                        }
                    else if (!activity_type.equals("0") && !isAnonymous&&(Float.valueOf(simpleDate.parse(activity_starttime).getTime() - simpleDate.parse(now_time).getTime())/(24*60*60*1000))>7) {
                    UtilToast.show("不能发布7天以外的活动");
                }
                    else if (!activity_type.equals("0") && isAnonymous&&(Float.valueOf(simpleDate.parse(activity_starttime).getTime() - simpleDate.parse(now_time).getTime())/(24*60*60*1000))>30) {
                        UtilToast.show("不能发布30天以外的活动");
                    }
                        else if (TextUtils.isEmpty(activity_num) || Integer.parseInt(activity_num) < 2) {
                            UtilToast.show("活动人数至少为2人");
                        } else if (!isAnonymous && !TextUtils.isEmpty(activity_num) && Integer.parseInt(activity_num) > 19) {
                            UtilToast.show("报名人数不超过30人");
                        } else if (isAnonymous && !TextUtils.isEmpty(activity_num) && Integer.parseInt(activity_num) > 99) {
                            UtilToast.show("报名人数不超过100人");
                        } else {
                            // On success, postBefore's callback opens the details screen and
                            // resets the form; on failure, it shows the server's toast.
                            postBefore.execute(getActivity());
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_know:
                // Saving "1" keeps onCreateView from showing this dialog again.
                BaseApplication.basePreferences.saveGive_status("1");
                dialog_activity.dismiss();
                break;
            case R.id.re_activitytime:
                if (getActivity().getCurrentFocus() != null
                        && getActivity().getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The picker writes its result as text in the shared pattern; nothing is stored
                // until next re-reads the label.
                Util.alertTimerPicker(getActivity(), TimePickerView.Type.ALL, "yyyy-MM-dd HH:mm", new Util.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        tv_starttime.setText(date);
                    }
                });
                break;
            case R.id.re_activityendtime:
                if (getActivity().getCurrentFocus() != null
                        && getActivity().getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Util.alertTimerPicker(getActivity(), TimePickerView.Type.ALL, "yyyy-MM-dd HH:mm", new Util.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        tv_endtime.setText(date);
                    }
                });
                break;
            case R.id.img_audit:
                // Toggles between audit "1" with its on image and audit "2" with the off image;
                // the reset after publishing returns it to "2".
                if (isaudit) {
                    activity_audit = "2";
                    img_audit.setImageResource(R.mipmap.fabhd_gb_03);
                    isaudit = false;
                } else {
                    activity_audit = "1";
                    img_audit.setImageResource(R.mipmap.dk_03);
                    isaudit = true;
                }
                break;
            case R.id.img_anonymous:
                // Turning the flag off always works. Turning it on when isVip is "1" shows the VIP
                // dialog instead and leaves it off; any other isVip value turns it on.
                if (isAnonymous) {
                    img_anonymous.setImageResource(R.mipmap.fabhd_gb_03);
                    isAnonymous=false;
                } else {
                    if (isVip.equals("1")){
                        dialogVIP();
                    }else{
                        img_anonymous.setImageResource(R.mipmap.button_red);
                        isAnonymous=true;
                    }
                }
                break;
            case R.id.vip_tv_cancel1:
                // Reached only from the VIP dialog; the flag is already false here, so only the
                // image is reset.
                dialog.dismiss();
                img_anonymous.setImageResource(R.mipmap.fabhd_gb_03);
                break;
            case R.id.vip_tv_confirm:
                // Passes the current vip string to the renew screen, then closes the dialog.
                startActivity(new Intent(getActivity(),VipRenewActivity.class).putExtra("isVip",isVip));
                dialog.dismiss();
                break;
        }
    }
    private Dialog dialog;
    /**
     * Builds a new dialog on each call and stores it in the field that the cancel and confirm
     * cases dismiss. Both buttons route back through this fragment's onClick.
     */
    private void dialogVIP() {
         dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_vip, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        dialog.setContentView(view);
       dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_cancel = (TextView) view.findViewById(R.id.vip_tv_cancel1);
        TextView tv_confirm = (TextView) view.findViewById(R.id.vip_tv_confirm);
        TextView dialog_discount = (TextView) view.findViewById(R.id.dialog_vip_title);
        dialog_discount.setGravity(Gravity.CENTER);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        dialog.show();
    }

    /**
     * Returns true as soon as any UTF-16 unit fails the per-char test; an empty title never
     * reaches it, because the length check runs first.
     */
    private boolean isEmojiCharacter(CharSequence content) {
        for (int i = 0; i < content.length(); i++) {
            if (isEmojiCharacter(content.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A unit passes only if it is tab, newline, carriage return, zero, in 0x20–0xD7FF other than
     * 0x263A, or in 0xE000–0xFFFD. A char never reaches 0x10000, so a supplementary character
     * arrives as two surrogate units in 0xD800–0xDFFF and is flagged.
     */
    public static boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || (codePoint >= 0x20 && codePoint <= 0xD7FF && codePoint != 0x263a) || (codePoint >= 0xE000 && codePoint <= 0xFFFD) || (codePoint >= 0x10000 && codePoint <= 0x10FFFF));
    }
    /**
     * Receives results registered through setAppCallBack in init and writes them into fields this
     * fragment reads when publishing.
     */
    public class AddressCallBack implements AppCallBack {
        /**
         * Updates the label read by the next-button checks, and the coordinates forwarded on
         * success.
         */
        public void setAddress(String address, String latitude, String longitude) {
            tv_address.setText(address);
            lat = latitude;
            lng = longitude;
        }

        /**
         * Re-runs the VIP query, which also resets the anonymous toggle from the returned flag.
         */
        public void onRefresh() {
            postIsVip.user_id=BaseApplication.basePreferences.readUid();
            postIsVip.execute();
        }
    }

}
