/*
 * Loads the current profile with PostModIndex into local fields and the album list, which are then
 * edited locally until save. Text fields go through EditActivity and come back in
 * DataCallBack.onData; sex and birthday come from pickers. Each change ends in showValues, which
 * redraws the rows from the fields. One camera/album dialog serves both the avatar and the album:
 * forAvatar, set when the dialog opens, decides in resultPhotoPath whether the file is uploaded at
 * once as the avatar or added to the album through PostActivityPic. Save sends every field plus
 * the album joined into one string, asks MyFragment to reload, and closes.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.EditDataAdapter;
import com.lc.qdsocialization.conn.PostActivityPic;
import com.lc.qdsocialization.conn.PostModAvatar;
import com.lc.qdsocialization.conn.PostModIndex;
import com.lc.qdsocialization.conn.PostModUpdate;
import com.lc.qdsocialization.fragment.MyFragment;
import com.lc.qdsocialization.pickerview.TimePickerView;
import com.lc.qdsocialization.pickerview.Util;
import com.lc.qdsocialization.utils.ListToString;
import com.lc.qdsocialization.utils.PhotoBitmapUtils;
import com.lc.qdsocialization.view.ShareDialog;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.entity.AppCrop;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Edits my own profile: avatar (saved at once), album (up to 8 photos; add, delete, drag to
 * reorder), sex, birthday and the text fields edited in EditActivity, which hands values back
 * through DataCallBack. Save sends everything with User/modUpdate. The "avatar" extra is the
 * current relative avatar path.
 */
public class EditDataActivity extends BasePicActivity implements View.OnClickListener {
    private RelativeLayout re_back, re_head, re_nickname, re_sex, re_birth, re_school, re_company, re_address, re_sign, re_explain;
    private TextView tv_save, tv_nickname, tv_sex, tv_birthday, tv_school, tv_company, tv_address, tv_sign, tv_explain;
    private ImageView img_head;
    private RecyclerView recyclerview;
    private EditDataAdapter adapter;
    /**
     * Album entries are relative paths, as EditDataAdapter expects.
     */
    private List<String> list = new ArrayList<>();
    /**
     * The order matters: the sex picker maps index 0 to "1" and index 1 to "2".
     */
    private ArrayList<String> list_sex = new ArrayList<>();
    /**
     * These fields, not the TextViews, are what save sends, so every edit must update them before
     * showValues.
     */
    private String nickname = "", sex = "", birthday = "", constellation = "", school = "", company = "",
            address = "", sign = "", instructions = "", city = "";
    private ShareDialog dialog;
    /**
     * Which picture the camera/album result is for: true = avatar, false = a new album photo.
     */
    private boolean forAvatar;

    private PostModIndex postModIndex = new PostModIndex(new AsyCallBack<PostModIndex.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostModIndex.Info info) throws Exception {
            GlideLoader.getInstance().get(info.data.avatar, img_head);
            nickname = info.data.nickname;
            // A sex of 0 becomes "", which showValues displays as "未设置"; 1 and 2 are kept as text.
            sex = info.data.sex == 0 ? "" : String.valueOf(info.data.sex);
            birthday = info.data.birthday;
            constellation = info.data.constellation;
            school = info.data.school;
            company = info.data.company;
            address = info.data.address;
            sign = info.data.sign;
            instructions = info.data.instructions;
            city = info.data.city;
            showValues();
            list.clear();
            // The album is capped at 8 items: with 10 server images, only the first 8 are kept.
            // addAll copies, so later edits to list do not touch the reply.
            list.addAll(info.data.user_images.size() > 8 ? info.data.user_images.subList(0, 8) : info.data.user_images);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            UtilToast.show("获取资料失败");
        }
    });

    private PostModAvatar postModAvatar = new PostModAvatar(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // After upload, the local file is shown rather than a server URL.
            GlideLoader.getInstance().get(postModAvatar.avatar.getAbsolutePath(), img_head);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    /**
     * Uploads a new album photo; the server answers with its relative path.
     */
    private PostActivityPic postActivityPic = new PostActivityPic(new AsyCallBack<PostActivityPic.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostActivityPic.Info info) throws Exception {
            // Returned paths are added only while fewer than 8 photos exist; any extra paths are
            // dropped.
            for (String path : info.data.pic_urls) {
                if (list.size() < 8) {
                    list.add(path);
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            UtilToast.show("图片上传失败");
        }
    });

    private PostModUpdate postModUpdate = new PostModUpdate(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // The "my" tab shows the nickname too, so it is asked to reload.
            AppCallBack my = getAppCallBack(MyFragment.class);
            if (my instanceof MyFragment.DataCallBack) {
                ((MyFragment.DataCallBack) my).onMessage();
            }
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data);
        // Registered before any field can be opened, so onData has a receiver when an edited value
        // comes back.
        setAppCallBack(new DataCallBack());
        list_sex.add("男");
        list_sex.add("女");
        init();
        String avatar = getIntent().getStringExtra("avatar");
        // The avatar passed by the caller is shown at once, before the profile request returns.
        if (avatar != null && !avatar.equals("")) {
            GlideLoader.getInstance().get("http://203.0.113.10/" + avatar, img_head);
        }
        postModIndex.execute(this);
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        re_nickname = (RelativeLayout) findViewById(R.id.re_nickname);
        re_sex = (RelativeLayout) findViewById(R.id.re_sex);
        re_birth = (RelativeLayout) findViewById(R.id.re_birth);
        re_school = (RelativeLayout) findViewById(R.id.re_school);
        re_company = (RelativeLayout) findViewById(R.id.re_company);
        re_address = (RelativeLayout) findViewById(R.id.re_address);
        re_sign = (RelativeLayout) findViewById(R.id.re_sign);
        re_explain = (RelativeLayout) findViewById(R.id.re_explain);
        tv_save = (TextView) findViewById(R.id.tv_save);
        // One listener serves every row and save; onClick dispatches by view id.
        for (View view : new View[]{re_back, re_head, re_nickname, re_sex, re_birth, re_school, re_company,
                re_address, re_sign, re_explain, tv_save}) {
            view.setOnClickListener(this);
        }
        img_head = (ImageView) findViewById(R.id.img_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_explain = (TextView) findViewById(R.id.tv_explain);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter = new EditDataAdapter(this, list));
        adapter.setOnAddListListener(new EditDataAdapter.OnAddListListener() {
            @Override
            public void OnAddListListener(List<String> list) {
                // false marks the coming picture as an album photo, not the avatar.
                showPhotoDialog(false);
            }
        });
        adapter.setOnListRefreshListener(new EditDataAdapter.OnListRefreshListener() {
            @Override
            public void OnListRefreshListener(List<String> list) {
                // The adapter reorders this same list in place; nothing else to keep in step.
            }
        });
        new ItemTouchHelper(new AlbumTouchCallBack()).attachToRecyclerView(recyclerview);
    }

    private void showValues() {
        tv_nickname.setText(nickname);
        // "1" shows 男, "2" shows 女, and anything else, including "", shows 未设置.
        tv_sex.setText(sex.equals("1") ? "男" : sex.equals("2") ? "女" : "未设置");
        // The birthday is shown with its sign; for example, "1995-03-25  白羊座".
        tv_birthday.setText(birthday.equals("") ? "未设置" : birthday + "  " + constellation);
        tv_school.setText(orUnset(school));
        tv_company.setText(orUnset(company));
        tv_address.setText(orUnset(address));
        tv_sign.setText(orUnset(sign));
        tv_explain.setText(orUnset(instructions));
    }

    private static String orUnset(String value) {
        return value == null || value.equals("") ? "未设置" : value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_head:
                showPhotoDialog(true);
                break;
            case R.id.re_nickname:
                edit("nickname", nickname);
                break;
            case R.id.re_school:
                edit("school", school);
                break;
            case R.id.re_company:
                edit("company", company);
                break;
            case R.id.re_address:
                edit("address", address);
                break;
            case R.id.re_sign:
                edit("sign", sign);
                break;
            case R.id.re_explain:
                // The row for the instructions field uses the key "explain", matching
                // DataCallBack.
                edit("explain", instructions);
                break;
            case R.id.re_sex:
                Util.alertBottomWheelOption(this, list_sex, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // Index 0 "男" is sex "1", "女" is "2", as at registration.
                        sex = postion == 0 ? "1" : "2";
                        showValues();
                    }
                }, null, null, 1);
                break;
            case R.id.re_birth:
                Util.alertTimerPicker(this, TimePickerView.Type.YEAR_MONTH_DAY, "yyyy-MM-dd", new Util.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        // Formatting today and parsing it back removes the time of day, so today's
                        // date is accepted and only future dates are rejected.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date picked = sdf.parse(date);
                            if (picked.after(sdf.parse(sdf.format(new Date())))) {
                                UtilToast.show("请选择正确的年龄");
                                return;
                            }
                            birthday = date;
                            // The sign is recomputed from the same date, so birthday and
                            // constellation always change together.
                            constellation = getConstellation(picked);
                            showValues();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // The next three ids belong to the photo dialog built in showPhotoDialog.
            case R.id.tv_camera_2:
                dialog.dismiss();
                // No ImageView is passed; resultPhotoPath uses forAvatar, not the view, to choose
                // where the photo goes.
                startCamera(null);
                break;
            case R.id.tv_album:
                dialog.dismiss();
                startAlbum(null);
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_save:
                if (nickname == null || nickname.equals("")) {
                    UtilToast.show("请输入昵称");
                    break;
                }
                // At least one album photo is required, because save sends the album as a whole.
                if (list.size() == 0) {
                    UtilToast.show("相册至少保留一张");
                    break;
                }
                postModUpdate.nickname = nickname;
                postModUpdate.sex = sex;
                postModUpdate.birthday = birthday;
                postModUpdate.constellation = constellation;
                postModUpdate.school = school;
                postModUpdate.company = company;
                postModUpdate.address = address;
                postModUpdate.sign = sign;
                postModUpdate.instructions = instructions;
                postModUpdate.city = city;
                // The album is joined in its current grid order, so a drag reorder is what gets
                // saved.
                postModUpdate.pic_url = ListToString.listToStringseparated(list);
                postModUpdate.execute(this);
                break;
        }
    }

    /**
     * Opens EditActivity for one field; an empty value is passed as "未设置", which it treats as
     * empty.
     */
    private void edit(String tag, String value) {
        // An empty or null value goes to EditActivity as "未设置".
        startVerifyActivity(EditActivity.class, new Intent().putExtra("Tag", tag)
                .putExtra("Key", value == null || value.equals("") ? "未设置" : value));
    }

    /**
     * Camera/album choice, built once; its buttons route to onClick.
     */
    private void showPhotoDialog(boolean avatar) {
        // Set on every open, before the dialog is shown, so the reused dialog always sends its
        // result to the right target.
        forAvatar = avatar;
        if (dialog == null) {
            dialog = new ShareDialog(this);
            View view_shoot = LayoutInflater.from(this).inflate(R.layout.dialog_shoot, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_shoot);
            dialog.setContentView(view_shoot);
            // tv_xian and tv_camera are hidden; only tv_camera_2, the album button and cancel
            // remain.
            view_shoot.findViewById(R.id.tv_xian).setVisibility(View.GONE);
            view_shoot.findViewById(R.id.tv_camera).setVisibility(View.GONE);
            view_shoot.findViewById(R.id.tv_camera_2).setOnClickListener(this);
            view_shoot.findViewById(R.id.tv_album).setOnClickListener(this);
            view_shoot.findViewById(R.id.tv_cancel).setOnClickListener(this);
        }
        dialog.show();
    }

    @Override
    protected String getCameraAbsolutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/qdsocialization";
    }

    @Override
    protected AppCrop getCrop() {
        // Only the avatar is cropped square; album photos keep their shape.
        return new AppCrop().setCrop(forAvatar);
    }

    @Override
    protected void resultPhotoPath(ImageView imageView, String path) {
        // The upload uses the path returned by PhotoBitmapUtils.amendRotatePhoto, not the raw
        // picked path.
        File file = new File(PhotoBitmapUtils.amendRotatePhoto(path, this));
        if (forAvatar) {
            postModAvatar.user_id = BaseApplication.basePreferences.readUid();
            postModAvatar.avatar = file;
            postModAvatar.execute(this);
        } else {
            // Each upload sends a list holding this one file.
            List<File> files = new ArrayList<>();
            files.add(file);
            postActivityPic.pic_url = files;
            postActivityPic.execute(this);
        }
    }

    /**
     * Index i is the sign that begins in 0-based month i, on constellationEdgeDay[i]; for example,
     * index 0 (水瓶座) begins on January 20.
     */
    private String[] constellationArr = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
    private int[] constellationEdgeDay = {20, 19, 21, 20, 21, 22, 23, 23, 23, 23, 22, 22};

    /**
     * Zodiac sign of a date, as at registration (PersonDataActivity).
     */
    private String getConstellation(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH);
        // Before the edge day, the date still belongs to the previous month's sign. January 10
        // gives month 0, and 10 < 20, so month becomes -1 and the result wraps to index 11 (魔羯座).
        // February 25 gives month 1, and 25 ≥ 19, so the result is 双鱼座.
        if (cal.get(Calendar.DAY_OF_MONTH) < constellationEdgeDay[month]) {
            month = month - 1;
        }
        return month >= 0 ? constellationArr[month] : constellationArr[11];
    }

    /**
     * Receives a field edited in EditActivity; keys are nickname, school, company, address, sign
     * and explain.
     */
    public class DataCallBack implements AppCallBack {
        public void onData(String key, String value) {
            // Unknown keys change no field, but the rows are still redrawn.
            switch (key) {
                case "nickname":
                    nickname = value;
                    break;
                case "school":
                    school = value;
                    break;
                case "company":
                    company = value;
                    break;
                case "address":
                    address = value;
                    break;
                case "sign":
                    sign = value;
                    break;
                case "explain":
                    instructions = value;
                    break;
            }
            showValues();
        }
    }

    /**
     * Long-press drag over the photo cells; the trailing add cell neither moves nor takes a drop
     * (EditDataAdapter.onItemMove ignores it). After a drag the grid is rebound so each cell's
     * delete button knows its new position.
     */
    class AlbumTouchCallBack extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Returning no flags means the add cell can never be picked up.
            if (isAddCell(viewHolder)) {
                return makeMovementFlags(0, 0);
            }
            int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(drag, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Refusing the add cell as a target keeps it after every photo.
            if (isAddCell(target)) {
                return false;
            }
            // The adapter moves the entry in the shared list; the true return tells
            // ItemTouchHelper the move happened.
            adapter.onItemMove(source, target);
            return true;
        }

        /**
         * Left empty because swipe is disabled below.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                adapter.onItemSelect(viewHolder);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            adapter.onItemClear(viewHolder);
            // Notifying while RecyclerView is computing layout throws an IllegalStateException, so
            // the rebind is skipped in that case.
            if (!recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        /**
         * Positions past the photos belong to the add cell.
         */
        private boolean isAddCell(RecyclerView.ViewHolder holder) {
            // With 3 photos, positions 0 to 2 are photos and position 3 is the add cell.
            return holder.getAdapterPosition() >= list.size();
        }
    }
}
