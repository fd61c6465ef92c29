/*
 * Collects the nickname, sex, birthday and avatar for a new account, checks them, and posts them
 * with the phone, code, password and invite code taken from the launching Intent. The birthday
 * picker sets both the birthday string and birthDate, and the submit step reads both for the
 * birthday and constellation fields. The avatar path arrives through resultPhotoPath after the
 * camera or album action chosen in the photo dialog. On a successful post, the returned info is
 * kept and its token is used to connect RongIM. In the main process, each connect outcome stores
 * the uid, mobile and token, opens MainActivity and finishes all activities.
 */
package com.lc.qdsocialization.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostReg;
import com.lc.qdsocialization.pickerview.TimePickerView;
import com.lc.qdsocialization.pickerview.Util;
import com.lc.qdsocialization.utils.PhotoBitmapUtils;
import com.lc.qdsocialization.view.ShareDialog;
import com.fenrilio.helper.entity.AppCrop;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PersonDataActivity extends BasePicActivity implements View.OnClickListener {
    private RelativeLayout re_sex, re_birth, re_back;
    private RelativeLayout re_next;
    private TextView tv_sexy, tv_birthday;
    private List<String> list_sex = new ArrayList<>();
    private EditText ed_nickname;
    private ImageView img_pic;
    /**
     * Stays null until resultPhotoPath delivers a photo; submit refuses to post while it is null.
     */
    private String head_pic = null;
    private InputMethodManager manager;
    /**
     * Registration result, kept so the RongIM callbacks can read user_id and token after the
     * connect finishes.
     */
    private PostReg.Info info;
    /**
     * birthDate is set only together with birthday by the picker; today holds the current date cut
     * to midnight.
     */
    private Date birthDate, today;
    private ShareDialog dialog;
    private View view_shoot;
    private TelephonyManager TelephonyMgr;


    private PostReg postReg = new PostReg(new AsyCallBack<PostReg.Info>() {

        @Override
        public void onSuccess(String toast, int type, PostReg.Info info) throws Exception {
            // Must be stored before connect, because the connect callback reads this.info rather
            // than the callback argument.
            PersonDataActivity.this.info = info;
            connect(info.data.token);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Shows the toast text passed to onEnd.
            UtilToast.show(toast);
        }
    });
    /**
     * Picker text in "yyyy-MM-dd" form; null until a valid date is picked.
     */
    private String birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_data);
        init();
        // Both sex options are added here after init, so list index 0 is "男" and index 1 is "女",
        // matching the wheel positions.
        TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        list_sex.add("男");
        list_sex.add("女");
    }

    private void init() {
        manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        re_sex = (RelativeLayout) findViewById(R.id.re_sex);
        re_sex.setOnClickListener(this);
        re_birth = (RelativeLayout) findViewById(R.id.re_birth);
        re_birth.setOnClickListener(this);
        tv_sexy = (TextView) findViewById(R.id.tv_sexy);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        re_next = (RelativeLayout) findViewById(R.id.re_next);
        re_next.setOnClickListener(this);
        ed_nickname = (EditText) findViewById(R.id.ed_nickname);
        img_pic = (ImageView) findViewById(R.id.img_pic);
        img_pic.setOnClickListener(this);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Also serves the buttons inside the photo dialog (tv_cancel, tv_camera_2, tv_album),
        // since their listeners are set to this activity.
        switch (v.getId()) {
            case R.id.re_back:
                // Hides the soft keyboard only when a focused view with a window token exists, to
                // avoid a null token.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.re_sex:
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Util.alertBottomWheelOption(PersonDataActivity.this, list_sex, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // The wheel returns a position into list_sex, so the label shown is the
                        // exact string later compared with "男" on submit.
                        tv_sexy.setText(list_sex.get(postion));
                    }
                }, null, null, 1);
                break;
            case R.id.re_birth:
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Util.alertTimerPicker(PersonDataActivity.this, TimePickerView.Type.YEAR_MONTH_DAY, "yyyy-MM-dd", new Util.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        // Birthday is kept as the picker's "yyyy-MM-dd" text and sent to the
                        // server in that form. A refused date leaves the accepted one.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date picked = sdf.parse(date);
                            // Formatting then parsing cuts the current time to midnight, like the
                            // picked date, so picking today passes and only later dates are
                            // refused.
                            today = sdf.parse(sdf.format(new Date()));
                            if (picked.after(today)) {
                                UtilToast.show("请选择正确的年龄");
                            } else {
                                birthday = date;
                                birthDate = picked;
                                try {
                                    // Displays, for example, "25岁  双鱼座"; getAge declares
                                    // Exception, hence the inner try.
                                    tv_birthday.setText(getAge(birthDate) + "岁" + "  " + getConstellation(birthDate));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                });
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.re_next:
                // Checks run in a fixed order (nickname, emoji, sex, birthday, avatar); the first
                // failure shows its toast and stops the submit.
                if (ed_nickname.getText().toString().trim().length() == 0 || ed_nickname.getText().toString().trim() == null) {
                    UtilToast.show("请输入昵称");
                    break;
                }
                if (isEmojiCharacter(ed_nickname.getText().toString().trim())) {
                    UtilToast.show("昵称中含有非法字符请重新填写");
                    break;
                }
                if (tv_sexy.getText().toString().trim().length() == 0 || tv_sexy.getText().toString().trim() == null) {
                    UtilToast.show("请选择性别");
                    break;
                }
                // A non-empty birthday label can only come from a valid pick, so birthday and
                // birthDate are both set past this check.
                if (tv_birthday.getText().toString().trim().length() == 0 || tv_birthday.getText().toString().trim() == null) {
                    UtilToast.show("请选择出生日期");
                    break;
                }
                if (head_pic == null) {
                    UtilToast.show("请设置头像");
                    break;
                }

                // Credentials come from the launching Intent's extras under the keys phone, code,
                // pass and inviteCode.
                postReg.phone = getIntent().getStringExtra("phone");
                postReg.code = getIntent().getStringExtra("code");
                postReg.password = getIntent().getStringExtra("pass");
                postReg.distribution_code = getIntent().getStringExtra("inviteCode");
                // Any label other than "男" is sent as "2".
                if (tv_sexy.getText().toString().trim().equals("男")) {
                    postReg.sex = "1";
                } else {
                    postReg.sex = "2";
                }

                postReg.avatar = new File(head_pic);
                postReg.nickname = ed_nickname.getText().toString().trim();
                postReg.birthday = birthday;


                // Derived from the same birthDate that produced the displayed label, so both
                // agree.
                postReg.constellation = getConstellation(birthDate);

                postReg.execute(this);

                break;
            case R.id.img_pic:
                // The dialog and its listeners are built once on first tap; later taps just show
                // the same dialog again.
                if (dialog == null) {
                    dialog = new ShareDialog(this);
                    view_shoot = LayoutInflater.from(this).inflate(R.layout.dialog_shoot, null);
                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_shoot);
                    dialog.setContentView(view_shoot);

                    TextView tv_camera_2 = view_shoot.findViewById(R.id.tv_camera_2);
                    TextView tv_album = view_shoot.findViewById(R.id.tv_album);
                    TextView tv_cancel = view_shoot.findViewById(R.id.tv_cancel);
                    TextView tv_camera = view_shoot.findViewById(R.id.tv_camera);
                    TextView tv_xian = view_shoot.findViewById(R.id.tv_xian);
                    // The divider and the second camera entry are hidden, leaving tv_camera_2,
                    // tv_album and tv_cancel as the choices.
                    tv_xian.setVisibility(View.GONE);
                    tv_camera.setVisibility(View.GONE);

                    tv_camera_2.setOnClickListener(this);
                    tv_album.setOnClickListener(this);
                    tv_cancel.setOnClickListener(this);
                    dialog.show();
                } else {
                    dialog.show();
                }
                break;
            case R.id.tv_camera_2:
                startCamera(null);
                dialog.dismiss();
                break;
            case R.id.tv_album:
                startAlbum(null);
                dialog.dismiss();
                break;
        }
    }

    @Override
    protected String getCameraAbsolutePath() {
        // Directory under the external storage root, returned for camera captures.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/qdsocialization";
    }

    @Override
    protected AppCrop getCrop() {

        // Turns on cropping for picked or captured photos.
        return new AppCrop().setCrop(true);
    }

    @Override
    protected void resultPhotoPath(ImageView imageView, String path) {
        // The rotation-corrected path is both stored for upload and loaded into the avatar view.
        head_pic = PhotoBitmapUtils.amendRotatePhoto(path, this);

        GlideLoader.getInstance().get(PhotoBitmapUtils.amendRotatePhoto(path, this), img_pic);

    }

    /**
     * 建立连接
     */
    private void connect(String token) {
        // The IM connection and the move to MainActivity happen only when the current process name
        // equals the package name; in any other process nothing further happens.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // The account is made either way: on to the main screen, as login goes.
                    onSuccess(null);
                }

                @Override
                public void onSuccess(String userid) {
                    Log.e("--main--", "融云连接成功");
                    // Saves the uid, the phone from the launching Intent and the token from the
                    // registration result, plus the first-run flag, before leaving.
                    BaseApplication.basePreferences.saveUid("" + PersonDataActivity.this.info.data.user_id);
                    BaseApplication.basePreferences.saveMobile(getIntent().getStringExtra("phone"));
                    BaseApplication.basePreferences.saveToken(PersonDataActivity.this.info.data.token);
                    BaseApplication.basePreferences.saveIsFirst(true);
                    // Opens MainActivity, then calls finishAllActivity.
                    startVerifyActivity(MainActivity.class);
                    BaseApplication.INSTANCE.finishAllActivity();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("--main--", "连接失败" + errorCode);
                    // A connect error takes the same success path, so the account setup still
                    // completes.
                    onSuccess(null);
                }
            });
        }
    }

    /**
     * Returns the name of the running process whose pid matches this process, or null if none
     * matches.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;

            }

        }

        return null;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only on ACTION_DOWN reaching the activity itself, such as a tap on empty space, is the
        // keyboard hidden; the event is still passed to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Index i is the sign that begins in month i (0-based) on constellationEdgeDay[i]; index 0
     * begins in January.
     */
    private String[] constellationArr = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座", "魔羯座",};

    /**
     * First day of the new sign in each month, January first; days before it belong to the
     * previous month's sign.
     */
    private int[] constellationEdgeDay = {20, 19, 21, 20, 21, 22, 23, 23, 23, 23, 22, 22};

    /**
     * Example: a date of February 10 gives month 1 and day 10 < 19, so month drops to 0 and "水瓶座"
     * is returned; an empty string comes back for null.
     */
    private String getConstellation(Date date) {
        if (date == null) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // January dates before the 20th make month -1, which falls through to index 11.
        if (day < constellationEdgeDay[month]) {
            month = month - 1;
        }
        if (month >= 0) {
            return constellationArr[month];
        }
        // default to return 魔羯
        return constellationArr[11];
    }

    /**
     * Counts whole years by comparing today's year, month and day with the birth date's.
     */
    private int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // Example: a year difference of 30 with today in the birth month but on day 9 against a
        // birth day of 10 gives 29.
        int age = yearNow - yearBirth;

        // An earlier month always removes a year; the same month removes one only if the birthday
        // day is still ahead.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }

        return age;
    }


    /**
     * Returns true as soon as any single char falls outside the ranges listed on the char
     * overload.
     */
    private boolean isEmojiCharacter(CharSequence input) {
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (isEmojiCharacter(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测char是否在emoji范围内，即不在以下普通字符范围内
     * <p>
     * 普通字符范围：
     * <p>
     * (char)0
     * (char)9
     * (char)a
     * (char)d
     * (char)20 - (char)d7ff（不含263a）
     * (char)e000 - (char)fffd
     */
    public static boolean isEmojiCharacter(char codePoint) {
        // A character above U+FFFF is stored in a String as two chars between 0xD800 and 0xDFFF,
        // so each half falls outside these ranges and the text is flagged.
        boolean isScopeOf = (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263A)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
        return !isScopeOf;
    }
}
