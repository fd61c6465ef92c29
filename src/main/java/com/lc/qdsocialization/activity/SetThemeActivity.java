/*
 * Lets the user pick a theme skin from a paged server list, or upload a photo as a skin, and sends
 * the choice to the server. onCreate reads the isVip extra, starts the first page load and sets up
 * a three-column grid. The grid's pull-to-refresh and load-more handlers drive postSkinList, whose
 * callback fills the shared list field and keeps the last page info in info for paging. Tapping a
 * skin sends postEditSkin, while the upload button opens a camera/album dialog whose picked image
 * reaches resultPhotoPath and is sent by postUploadSkin. A successful edit or upload notifies the
 * MyFragment callback and closes the screen.
 */
package com.lc.qdsocialization.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.SetThemeAdapter;
import com.lc.qdsocialization.conn.PostEditSkin;
import com.lc.qdsocialization.conn.PostSkinList;
import com.lc.qdsocialization.conn.PostUploadSkin;
import com.lc.qdsocialization.fragment.MyFragment;
import com.lc.qdsocialization.utils.PictureUtil;
import com.lc.qdsocialization.view.ShareDialog;
import com.fenrilio.helper.activity.AppV4PictureActivity;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.entity.AppCrop;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilFileProviderUriPath;
import com.fenrilio.helper.util.UtilToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Classname SetThemeActivity
 */
public class SetThemeActivity extends AppV4PictureActivity implements View.OnClickListener {
    private XRecyclerView setThemeRv;
    /**
     * The adapter is given this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<PostSkinList.SkinList> list = new ArrayList<>();
    private SetThemeAdapter setThemeAdapter;
    private ImageView themeReturn;
    private String isVip;
    private LinearLayout ll_upload;
    private Dialog vipDialog;
    private ShareDialog dialog;
    /**
     * Page info from the latest successful list reply; it stays null until the first reply, and
     * onLoadMore treats null as no more data.
     */
    private PostSkinList.SkinInfo info;

    private View view_shoot;

    /**
     * Handles every page of the skin list. Type 0 requests (first load, pull-to-refresh and
     * CallBack.OnRefresh) replace the list, and type 1 requests (load more) append to it.
     */
    private PostSkinList postSkinList = new PostSkinList(new AsyCallBack<PostSkinList.SkinInfo>() {
        @Override
        public void onSuccess(String toast, int type, Object o, PostSkinList.SkinInfo skinInfo) throws Exception {
            if (type == 0) {
                list.clear();
            }
            info = skinInfo;
            list.addAll(skinInfo.skinList);
            setThemeAdapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            setThemeRv.refreshComplete();
            setThemeRv.loadMoreComplete();
        }
    });
    private PostEditSkin postEditSkin = new PostEditSkin(new AsyCallBack<PostEditSkin.EditSkinInfo>() {
        @Override
        public void onSuccess(String toast, int type, Object o, PostEditSkin.EditSkinInfo info) throws Exception {
            // Only a "200" code notifies MyFragment, shows the server message and closes; any
            // other code leaves the screen open with no message.
            if(info.code.equals("200")){
                ((MyFragment.DataCallBack) getAppCallBack(MyFragment.class)).onMessage();
                UtilToast.show(toast);
                finish();
            }
        }
    });
    private PostUploadSkin postUploadSkin = new PostUploadSkin(new AsyCallBack<PostUploadSkin.UploadSkinInfo>() {
        // Unlike the edit call, no response code is checked here; the success callback notifies
        // MyFragment and closes the screen.
        @Override
        public void onSuccess(String toast, int type, Object o, PostUploadSkin.UploadSkinInfo uploadSkinInfo) throws Exception {
            ((MyFragment.DataCallBack) getAppCallBack(MyFragment.class)).onMessage();
            finish();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_theme);
        // isVip keeps the extra's value for the whole screen unless CallBack.OnRefresh overwrites
        // it with "2".
        isVip = getIntent().getStringExtra("isVip");
        setThemeRv = findViewById(R.id.theme_set_rv);
        themeReturn = findViewById(R.id.theme_return);
        ll_upload = (LinearLayout) findViewById(R.id.ll_upload);


        themeReturn.setOnClickListener(this);
        ll_upload.setOnClickListener(this);

        setData();
        // When isVip is "1" the upload entry is hidden, so uploading a custom photo is offered
        // only for other values.
        if (isVip.equals("1")) {
            ll_upload.setVisibility(View.GONE);
        } else {
            ll_upload.setVisibility(View.VISIBLE);
        }

        setThemeRv.setRefreshProgressStyle(22);
        setThemeRv.setLoadingMoreProgressStyle(5);
        setThemeRv.setLayoutManager(new GridLayoutManager(context, 3));
        setThemeAdapter = new SetThemeAdapter(context, list);
        setThemeRv.setAdapter(setThemeAdapter);
        setThemeAdapter.setOnItemClickListener(new SetThemeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position is shifted by one, so a tap at position 1 reads list entry
                // 0. With isVip "1", a type "1" skin opens the VIP dialog instead of sending a
                // request, and a type "2" skin is sent with vip "1". Every other case, including
                // any skin when isVip is not "1", is sent with vip "2".
                if (isVip.equals("1") && list.get(position - 1).type.equals("1")) {
                    dialogVIP();
                } else if (isVip.equals("1") && list.get(position - 1).type.equals("2")) {
                    postEditSkin.vip = "1";
                    postEditSkin.user_id = BaseApplication.basePreferences.readUid();
                    postEditSkin.image_drawing = list.get(position-1).picUrl;
                    postEditSkin.execute();
                } else {
                    postEditSkin.vip = "2";
                    postEditSkin.user_id = BaseApplication.basePreferences.readUid();
                    postEditSkin.image_drawing = list.get(position-1).picUrl;
                    postEditSkin.execute();
                }
            }
        });

        setThemeRv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 with type 0, so the callback clears the list before
                // adding the new page.
                postSkinList.page = 1;
                postSkinList.execute(0);
            }

            @Override
            public void onLoadMore() {
                // Paging stops when no page has arrived yet or the list already holds total items.
                // Both indicators are reset here because no request runs, so onEnd has nothing to
                // finish. Otherwise, for example, total 30 with 20 items loaded after current_page
                // 2 requests page 3 with type 1, and the results are appended.
                if(info==null||info.total == list.size()){
                    UtilToast.show("暂无更多数据");
                    setThemeRv.refreshComplete();
                    setThemeRv.loadMoreComplete();
                }else{
                    postSkinList.page = info.current_page+1;
                    postSkinList.execute(false,1);
                }
            }
        });

        // Registers CallBack through the base class's app callback mechanism, the same one used
        // above to reach MyFragment through getAppCallBack.
        setAppCallBack(new CallBack());
    }

    public class CallBack implements AppCallBack{
        /**
         * Sets isVip to "2" and reloads from page 1, so later taps follow the vip "2" branch; the
         * upload entry's visibility is not changed here.
         */
        public void OnRefresh(){
            isVip = "2";
            postSkinList.page = 1;
            postSkinList.execute(0);
        }
    }


    /**
     * The first load asks for page 1 with type 0, so the list is cleared before it is filled.
     */
    private void setData() {
        postSkinList.page = 1;
        postSkinList.execute(0);
    }

    private void dialogVIP() {
        // A new dialog is built on every call, and vipDialog points at the latest one, which the
        // vip_tv_cancel1 case dismisses.
        vipDialog = new Dialog(context);
        vipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View enrolnview = LayoutInflater.from(context).inflate(R.layout.layout_dialog_vip, null);
        // Scales the inflated views with the helper before they are placed in the dialog.
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) enrolnview);
        vipDialog.setContentView(enrolnview);

        // A transparent window background lets only the inflated layout's own background show.
        vipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_cancel = enrolnview.findViewById(R.id.vip_tv_cancel1);
        TextView tv_confirm = enrolnview.findViewById(R.id.vip_tv_confirm);

        TextView title = enrolnview.findViewById(R.id.dialog_vip_title);

        title.setGravity(Gravity.CENTER);

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        vipDialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.theme_return:
                finish();
                break;

            case R.id.ll_upload:
                showSelectPopwindow();
                break;
            case R.id.tv_camera_2:
                // Camera and album are started through the picture base class with no target
                // ImageView; the chosen image comes back through resultPhotoPath.
                startCamera(null);
                dialog.dismiss();
                break;
            case R.id.tv_album:
                startAlbum(null);
                dialog.dismiss();
                break;
            case R.id.vip_tv_cancel1:
                vipDialog.dismiss();
                break;
            case R.id.vip_tv_confirm:
                // Opens the renewal screen with the current isVip and leaves the VIP dialog open.
                startActivity(new Intent(this, VipRenewActivity.class).putExtra("isVip", isVip));
                break;
            default:
                break;
        }

    }

    @Override
    protected String getCameraAbsolutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/qdsocialization";
    }

    @Override
    protected void resultPhotoPath(ImageView imageView, String absolutePath) {
        try {
            // On an IOException no upload is sent, and the user is told the picture could not be read.
            String path = PictureUtil.bitmapToPath(absolutePath);
            postUploadSkin.user_id=BaseApplication.basePreferences.readUid();
            postUploadSkin.image_drawing=new File(path);
            postUploadSkin.execute();
        } catch (IOException e) {
            e.printStackTrace();
            UtilToast.show("获取图片失败");
        }

    }

    @Override
    public String getProviderName() {
        return ".FileProvider";
    }

    @Override
    protected String getPath(Uri uri) {
        // Maps a content Uri to a file path under the rc_external_path root for the picture base
        // class.
        return UtilFileProviderUriPath.toPath("/rc_external_path", uri);
    }

    @Override
    protected AppCrop getCrop() {
        // Asks the picture base class to crop, through AppCrop, the images it returns.
        return new AppCrop().setCrop(true);
    }

    private void showSelectPopwindow() {
        // The picture-source dialog is built once and reused. Its tv_camera entry and tv_xian view
        // are hidden, which leaves tv_camera_2, tv_album and tv_cancel, all routed to onClick.
        if (dialog == null) {
            dialog = new ShareDialog(this);
            view_shoot = LayoutInflater.from(this).inflate(R.layout.dialog_shoot, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_shoot);
            dialog.setContentView(view_shoot);
            TextView tv_camera_2 = (TextView) view_shoot.findViewById(R.id.tv_camera_2);
            TextView tv_album = (TextView) view_shoot.findViewById(R.id.tv_album);
            TextView tv_cancel = (TextView) view_shoot.findViewById(R.id.tv_cancel);
            TextView tv_camera = (TextView) view_shoot.findViewById(R.id.tv_camera);
            TextView tv_xian = (TextView) view_shoot.findViewById(R.id.tv_xian);
            tv_xian.setVisibility(View.GONE);
            tv_camera.setVisibility(View.GONE);

            tv_camera_2.setOnClickListener(this);
            tv_album.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
            dialog.show();
        } else {
            dialog.show();
        }

    }

}
