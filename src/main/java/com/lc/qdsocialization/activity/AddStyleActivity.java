/*
 * Lets the user switch four friend-privacy options on and off, each shown as an on or off icon.
 * onCreate binds the rows and then runs postPrivacy, whose response sets each flag and icon, with
 * a code of 1 meaning on. A tap sends the opposite of the current flag as "1" or "2" through that
 * option's own request, and the success callback then sets the flag and icon from the value that
 * was sent. A tap before postPrivacy returns sends "1", because the flags start false.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostFriendStatus;
import com.lc.qdsocialization.conn.PostNicknameStatus;
import com.lc.qdsocialization.conn.PostPhoneStatus;
import com.lc.qdsocialization.conn.PostPrivacy;
import com.lc.qdsocialization.conn.PostTypeId;
import com.fenrilio.helper.http.AsyCallBack;

/**好友验证*/
public class AddStyleActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;

    private RelativeLayout re_allow,re_phonenum,re_id,re_nickname;
    /**
     * Each icon shows one of two images, one for on and one for off, and changes together with its
     * matching flag.
     */
    private ImageView img_allow,img_phonenum,img_id,img_nickname;
    /**
     * These flags mirror the server state. They are set by postPrivacy and, inside each request's
     * onSuccess, to the value that request sent.
     */
    private boolean is_allow,is_phonenum,is_id,is_nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_style);
        init();
        // This first load sets all four toggles; until it returns every flag is false.
        postPrivacy.execute(this);
    }

    private void init() {

        re_back=(RelativeLayout)findViewById(R.id.re_back);
        re_back.setOnClickListener(this);

        // All four rows share this activity's onClick, which tells them apart by view id.
        re_allow=(RelativeLayout)findViewById(R.id.re_allow);
        re_phonenum=(RelativeLayout)findViewById(R.id.re_phonenum);
        re_id=(RelativeLayout)findViewById(R.id.re_id);
        re_nickname=(RelativeLayout)findViewById(R.id.re_nickname);
        re_allow.setOnClickListener(this);
        re_phonenum.setOnClickListener(this);
        re_id.setOnClickListener(this);
        re_nickname.setOnClickListener(this);

        // These views only display state; taps are handled by the surrounding rows.
        img_allow=(ImageView)findViewById(R.id.img_allow);
        img_phonenum=(ImageView)findViewById(R.id.img_phonenum);
        img_id=(ImageView)findViewById(R.id.img_id);
        img_nickname=(ImageView)findViewById(R.id.img_nickname);

    }

    /**
     * This does not read the new value from the response; the flag and icon take the value the
     * request sent ("2" off, "1" on). A failed request leaves both unchanged.
     */
    private PostFriendStatus postFriendStatus=new PostFriendStatus(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // friend_status is the request field set in onClick just before execute, so here it
            // reads back what was sent.
            if (postFriendStatus.friend_status.equals("2")){
                img_allow.setImageResource(R.mipmap.fabhd_gb_03);
                is_allow=false;
            }else {
                img_allow.setImageResource(R.mipmap.dk_03);
                is_allow=true;
            }

        }

        @Override
        public void onEnd(String toast, int type) throws Exception {

        }
    });

    /**
     * Same set-on-success rule as postFriendStatus, for phone_status.
     */
    private PostPhoneStatus postPhoneStatus=new PostPhoneStatus(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            if (postPhoneStatus.phone_status.equals("2")){
                img_phonenum.setImageResource(R.mipmap.fabhd_gb_03);
                is_phonenum=false;
            }else {
                img_phonenum.setImageResource(R.mipmap.dk_03);
                is_phonenum=true;
            }
        }

        @Override
        public void onEnd(String toast, int type, Object o) throws Exception {

        }
    });

    /**
     * Same set-on-success rule, for typeId.
     */
    private PostTypeId postTypeId=new PostTypeId(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            if (postTypeId.typeId.equals("2")){
                img_id.setImageResource(R.mipmap.fabhd_gb_03);
                is_id=false;
            }else {
                img_id.setImageResource(R.mipmap.dk_03);
                is_id=true;
            }
        }

        @Override
        public void onEnd(String toast, int type, Object o) throws Exception {

        }
    });

    /**
     * Same set-on-success rule, for nickname_status.
     */
    private PostNicknameStatus postNicknameStatus=new PostNicknameStatus(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            if (postNicknameStatus.nickname_status.equals("2")){
                img_nickname.setImageResource(R.mipmap.fabhd_gb_03);
                is_nickname=false;
            }else {
                img_nickname.setImageResource(R.mipmap.dk_03);
                is_nickname=true;
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {

        }
    });

    /**
     * Only code 1 counts as on; any other code for a field shows it as off.
     */
    private PostPrivacy postPrivacy=new PostPrivacy(new AsyCallBack<PostPrivacy.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostPrivacy.Info info) throws Exception {
            if (info.data.friend_status==1){
                img_allow.setImageResource(R.mipmap.dk_03);
                is_allow=true;
            }else {
                img_allow.setImageResource(R.mipmap.fabhd_gb_03);
                is_allow=false;
            }
            if (info.data.nickname_status==1){
                img_nickname.setImageResource(R.mipmap.dk_03);
                is_nickname=true;
            }else {
                img_nickname.setImageResource(R.mipmap.fabhd_gb_03);
                is_nickname=false;
            }
            if (info.data.phone_status==1){
                img_phonenum.setImageResource(R.mipmap.dk_03);
                is_phonenum=true;
            }else {
                img_phonenum.setImageResource(R.mipmap.fabhd_gb_03);
                is_phonenum=false;
            }
            if (info.data.typeId==1){
                img_id.setImageResource(R.mipmap.dk_03);
                is_id=true;
            }else {
                img_id.setImageResource(R.mipmap.fabhd_gb_03);
                is_id=false;
            }

        }

        @Override
        public void onEnd(String toast, int type) throws Exception {

        }
    });

    @Override
    public void onClick(View v) {
        // Each row flips its option: when on it sends "2", when off it sends "1". Repeated taps
        // before a reply all send the same value, because the flag changes only on success.
        switch (v.getId()){

            case R.id.re_back:
                finish();
                break;
            case R.id.re_allow:
                if (is_allow){
                    // The request field must be set before execute because the success callback
                    // reads it back to choose the icon.
                    postFriendStatus.friend_status="2";
                    postFriendStatus.execute(this);
                }else {
                    postFriendStatus.friend_status="1";
                    postFriendStatus.execute(this);
                }
                break;
            case R.id.re_phonenum:
                if (is_phonenum){
                    postPhoneStatus.phone_status="2";
                    postPhoneStatus.execute(this);
                }else {
                    postPhoneStatus.phone_status="1";
                    postPhoneStatus.execute(this);
                }
                break;
            case R.id.re_id:
                if (is_id){
                    postTypeId.typeId="2";
                    postTypeId.execute(this);
                }else {
                    postTypeId.typeId="1";
                    postTypeId.execute(this);
                }

                break;
            case R.id.re_nickname:
                if (is_nickname){
                    postNicknameStatus.nickname_status="2";
                    postNicknameStatus.execute(this);
                }else {
                    postNicknameStatus.nickname_status="1";
                    postNicknameStatus.execute(this);
                }
                break;
        }
    }

}
