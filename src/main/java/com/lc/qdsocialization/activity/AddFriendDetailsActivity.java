/*
 * Shows another user's profile, loaded by the id passed in the intent, and lets the viewer add,
 * message, report or delete that user. onCreate binds the views and then runs postIndex. Its
 * success fills the views and the photo grid, stores the response in info, and runs postChat with
 * type 0 to cache the alias and avatar. A later send-message click runs postChat again with type
 * 1, which refreshes the IM user cache and opens a private chat, so the alias saved by the first
 * run decides the chat title. Deleting posts the intent id, removes the IM conversation and closes
 * this screen.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.PersonalAlbumAdapter;
import com.lc.qdsocialization.conn.PostChat;
import com.lc.qdsocialization.conn.PostDeleteFriend;
import com.lc.qdsocialization.conn.PostIndex;
import com.lc.qdsocialization.view.ShareDialog;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**添加好友详情*/
public class AddFriendDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;

    private RecyclerView re_album;
    private PersonalAlbumAdapter adapter;

    /**
     * These rows and labels are revealed together by the ll_more click, which makes each of them
     * visible and hides ll_more itself; nothing in this class hides them again.
     */
    private RelativeLayout re_city,re_school,re_company,re_address,re_explain,re_report;
    private TextView tv_top,tv_city,tv_school,tv_company,tv_address,tv_explain,tv_bottom,tv_delete;
    private LinearLayout ll_more;
    private ImageView img_head;
    private TextView tv_nickname,tv_sign,tv_sex,tv_activitynum,tv_city1,tv_school1,tv_company1,tv_address1,tv_note,tv_chuxi,tv_addfriend;
    private RelativeLayout re_join;
    private RelativeLayout re_reblum;

    /**
     * Image URLs backing the album adapter: index 0 is the avatar and the rest are user_images, so
     * a grid position maps straight to a PhotoActivity page.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Last profile response, null until postIndex succeeds; the click handlers check it before
     * reading data.
     */
    private PostIndex.Info info;
    private String avatar;
    /**
     * Alias returned by the type-0 chat call; it starts empty so the type-1 branch can fall back
     * to the server nickname.
     */
    private String nickname="";
    private String uid;
    /**
     * Becomes true once the user taps send message; until then the 'no longer friends' failure
     * from the automatic chat lookup is not shown.
     */
    private boolean issend=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_details);
        // Publishes the running instance through the static field so it can be reached without a
        // reference.
        addFriendDetailsActivity=this;
        init();
        // The profile id comes from the intent extra "id"; the same extra is later used as the
        // delete target and as the conversation id.
        postIndex.id=getIntent().getStringExtra("id");
        postIndex.execute(this);
    }

    /**
     * One request object serves two flows, told apart by type: 0 follows the profile load and 1
     * follows a send-message click. Each caller sets user_id and attention_id before execute, in
     * opposite order.
     */
    private PostChat postChat=new PostChat(new AsyCallBack<PostChat.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostChat.Info info) throws Exception {
            // Saves the alias, avatar and user id for later, registers the current user's display
            // info with the IM client using this response's nickname and avatar, and asks that
            // messages carry that info.
            if (type==0){
                nickname=info.data.alias;
                avatar=info.data.avatar;
                uid=String.valueOf(info.data.user_id);
                //传入id的name和头像
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(BaseApplication.basePreferences.readUid(),info.data.nickname, Uri.parse(avatar)));
                RongIM.getInstance().setMessageAttachedUserInfo(true);
            }
            if (type==1){
                // nickname holds the alias from an earlier type-0 success, or "". An empty
                // alias falls back to the server nickname for both the user info and the chat
                // title.
                if (nickname.equals("")){
                    //传入id的name和头像
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(info.data.user_id),info.data.nickname, Uri.parse(info.data.avatar)));
                }else {
                    //传入id的name和头像
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(info.data.user_id),nickname, Uri.parse(info.data.avatar)));
                }
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                if (nickname.equals("")){
                    RongIM.getInstance().startPrivateChat(AddFriendDetailsActivity.this,String.valueOf(info.data.user_id),info.data.nickname);
                }else {
                    RongIM.getInstance().startPrivateChat(AddFriendDetailsActivity.this,String.valueOf(info.data.user_id),nickname);
                }
            }


        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            // Only this exact server message is shown, and only after a send-message click, so the
            // lookup that runs after loading never shows it.
            if (toast.equals("你们已不是好友关系")){
                if (issend){
                    UtilToast.show(toast);
                }
            }
        }
    });

    private PostIndex postIndex=new PostIndex(new AsyCallBack<PostIndex.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostIndex.Info info) throws Exception {
            // The response is kept because later clicks read info.data; until this load has
            // succeeded those handlers do nothing.
            AddFriendDetailsActivity.this.info=info;
            // The avatar is a relative path joined to a fixed server base; the album list and the
            // full-screen viewer build the same URL.
            GlideLoader.getInstance().get("http://203.0.113.10/"+info.data.avatar,img_head);
            tv_nickname.setText(info.data.nickname);
            if (info.data.sign.equals("")){
                tv_sign.setText("个性签名: "+" 未设置");
            }else {
                tv_sign.setText("个性签名: "+" "+info.data.sign);
            }
            // Attendance is a fraction scaled to a percentage, e.g. "0.75" shows as "75.00%".
            tv_chuxi.setText("出席率 : "+String.format("%.2f",Double.valueOf(info.data.attendance)*100)+"%");
            // Sex 1 is shown as male with a calendar tag after the birthday; any other value is
            // shown as female without it.
            if (info.data.sex==1){
                tv_sex.setText("男    "+info.data.age+"岁    "+info.data.birthday+"(公历)"+"    "+info.data.constellation);
            }else {
                tv_sex.setText("女    "+info.data.age+"岁    "+info.data.birthday+"    "+info.data.constellation);
            }
            tv_activitynum.setText(info.data.join_count+info.data.release_count+"个");
            // Each empty profile field shows the 未设置 placeholder instead of a blank.
            if (info.data.city.equals("")){
                tv_city1.setText("未设置");
            }else {
                tv_city1.setText(info.data.city);
            }
            if (info.data.school.equals("")){
                tv_school1.setText("未设置");
            }else {
                tv_school1.setText(info.data.school);
            }
            if (info.data.company.equals("")){
                tv_company1.setText("未设置");
            }else {
                tv_company1.setText(info.data.company);
            }
            if (info.data.address.equals("")){
                tv_address1.setText("未设置");
            }else {
                tv_address1.setText(info.data.address);
            }
            if (info.data.instructions.equals("")){
                tv_note.setText("未设置");
            }else {
                tv_note.setText(info.data.instructions);
            }
            // The relation code picks the action button: 1 offers add to contacts, 2 offers send
            // message and shows the report row, and 3 hides both. Other values leave the views as
            // they were. onClick later reads the button text, so these labels must match the ones
            // checked there.
            if (info.data.relation==1){//不是好友状态显示加好友
                tv_addfriend.setVisibility(View.VISIBLE);
                tv_addfriend.setText("添加到通讯录");
                re_report.setVisibility(View.GONE);
            }else if (info.data.relation==2){
                tv_addfriend.setVisibility(View.VISIBLE);
                tv_addfriend.setText("发送消息");
                re_report.setVisibility(View.VISIBLE);
            }else if (info.data.relation==3){
                tv_addfriend.setVisibility(View.GONE);
                re_report.setVisibility(View.GONE);

            }
            // The list is rebuilt in place because the adapter holds this same list object.
            list.clear();
            list.add("http://203.0.113.10/"+info.data.avatar);
            list.addAll(info.data.user_images);
            if (list.size()==0){
                //动态加载布局
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(re_reblum,0,151);
            }
            adapter.notifyDataSetChanged();
            // The type-0 chat lookup runs only here, after the profile is known, because it needs
            // the other user's id.
            postChat.user_id= BaseApplication.basePreferences.readUid();
            postChat.attention_id= String.valueOf(info.data.user_id);
            postChat.execute(AddFriendDetailsActivity.this,false,0);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {

        }
    });
    private TextView tv_delete_friend,tv_cancel;
    private ShareDialog dialog_delete;
    private View view_delete;
    private PostDeleteFriend postDeleteFriend=new PostDeleteFriend(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            //删除聊天
            RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE,getIntent().getStringExtra("id"), new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // Any open private chat screen is closed before this one.
                    if (PrivateTalkingActivity.privateTalkingActivity!=null){
                        PrivateTalkingActivity.privateTalkingActivity.finish();
                    }
                    finish();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // A failed removal takes the same path as success, so both screens still
                    // close.
                    onSuccess(false);
                }
            });
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Shows the server's message when the delete request ends.
            UtilToast.show(toast);
        }
    });

    private void init() {

        re_back=(RelativeLayout)findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        //相册
        re_album=(RecyclerView)findViewById(R.id.re_album);
        re_album.setLayoutManager(new GridLayoutManager(this,4,RecyclerView.VERTICAL,false));
        re_album.setAdapter(adapter=new PersonalAlbumAdapter(this,list));
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item view's tag holds its position in list, which becomes the starting page
                // in PhotoActivity.
                int position = (int) v.getTag();
                // The cast holds because list is created as an ArrayList.
                startVerifyActivity(PhotoActivity.class,new Intent().putStringArrayListExtra("image", (ArrayList<String>) list).putExtra("page",position));
            }
        });

        ll_more=(LinearLayout)findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);
        re_city=(RelativeLayout)findViewById(R.id.re_city);
        re_school=(RelativeLayout)findViewById(R.id.re_school);
        re_company=(RelativeLayout)findViewById(R.id.re_company);
        re_address=(RelativeLayout)findViewById(R.id.re_address);
        re_explain=(RelativeLayout)findViewById(R.id.re_explain);
        tv_top=(TextView)findViewById(R.id.tv_top);
        tv_city=(TextView)findViewById(R.id.tv_city);
        tv_school=(TextView)findViewById(R.id.tv_school);
        tv_company=(TextView)findViewById(R.id.tv_company);
        tv_address=(TextView)findViewById(R.id.tv_address);
        tv_explain=(TextView)findViewById(R.id.tv_explain);
        tv_bottom=(TextView)findViewById(R.id.tv_bottom);
        re_report=(RelativeLayout)findViewById(R.id.re_report);
        re_report.setOnClickListener(this);
        tv_addfriend=(TextView)findViewById(R.id.tv_addfriend);
        tv_addfriend.setOnClickListener(this);
        re_join=(RelativeLayout)findViewById(R.id.re_join);
        re_join.setOnClickListener(this);

        img_head=(ImageView)findViewById(R.id.img_head);
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the profile has loaded.
                if (info!=null){
                    startVerifyActivity(PhotoPicActivity.class,new Intent().putExtra("pic","http://203.0.113.10/"+info.data.avatar));
                }

            }
        });
        tv_nickname=(TextView)findViewById(R.id.tv_nickname);
        tv_sign=(TextView)findViewById(R.id.tv_sign);
        tv_sex=(TextView)findViewById(R.id.tv_sex);
        tv_activitynum=(TextView)findViewById(R.id.tv_activitynum);
        tv_city1=(TextView)findViewById(R.id.tv_city1);
        tv_school1=(TextView)findViewById(R.id.tv_school1);
        tv_company1=(TextView)findViewById(R.id.tv_company1);
        tv_address1=(TextView)findViewById(R.id.tv_address1);
        tv_note=(TextView)findViewById(R.id.tv_note);
        re_reblum=(RelativeLayout)findViewById(R.id.re_reblum);
        tv_chuxi=(TextView)findViewById(R.id.tv_chuxi);

        tv_delete=(TextView)findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
    }

    /**
     * Holds the instance stored in onCreate.
     */
    public static AddFriendDetailsActivity addFriendDetailsActivity=null;

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.re_back:
                finish();
                break;
            case R.id.re_report:
                if (info!=null){
                    startActivity(new Intent(this,PrivateSettingActivity.class).putExtra("id",info.data.user_id+""));
                }
                break;
            case R.id.ll_more:
                ll_more.setVisibility(View.GONE);
                re_city.setVisibility(View.VISIBLE);
                re_school.setVisibility(View.VISIBLE);
                re_company.setVisibility(View.VISIBLE);
                re_address.setVisibility(View.VISIBLE);
                re_explain.setVisibility(View.VISIBLE);
                tv_top.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.VISIBLE);
                tv_school.setVisibility(View.VISIBLE);
                tv_company.setVisibility(View.VISIBLE);
                tv_address.setVisibility(View.VISIBLE);
                tv_explain.setVisibility(View.VISIBLE);
                tv_bottom.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_addfriend:
                if (info==null){
                    break;
                }
                // The action follows the button label set by postIndex, not info.data.relation
                // directly.
                if (tv_addfriend.getText().toString().equals("发送消息")){
                    // For a message, the other user is sent as user_id and the current user as
                    // attention_id, the reverse of the lookup after loading; type 1 makes postChat
                    // open the chat.
                    postChat.user_id= String.valueOf(info.data.user_id);
                    postChat.attention_id= BaseApplication.basePreferences.readUid();
                    postChat.execute(this,false,1);
                    // From here on, the 'no longer friends' failure is shown as a toast.
                    issend=true;
                }else if (tv_addfriend.getText().toString().equals("添加到通讯录")){
                    startVerifyActivity(FriendValidationActivity.class,new Intent().putExtra("user_id",String.valueOf(info.data.user_id)).putExtra("nickname",info.data.nickname));

                }
                break;
            case R.id.tv_delete://删除好友
                // The dialog is built once and then reused; its two buttons send their clicks back
                // to this onClick.
                if (dialog_delete==null){
                    dialog_delete=new ShareDialog(this);
                    view_delete= LayoutInflater.from(this).inflate(R.layout.dialog_deletefriend,null);
                    //动态加载布局
                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup)view_delete);
                    dialog_delete.setContentView(view_delete);
                    tv_delete_friend=(TextView)view_delete.findViewById(R.id.tv_delete_friend);
                    tv_cancel=(TextView)view_delete.findViewById(R.id.tv_cancel);
                    tv_delete_friend.setOnClickListener(this);
                    tv_cancel.setOnClickListener(this);
                    dialog_delete.show();
                }else {
                    dialog_delete.show();
                }
                break;
            case R.id.tv_cancel:
                // dialog_delete is non-null here because tv_cancel gets this listener only when
                // the dialog is built.
                dialog_delete.dismiss();
                break;

            case R.id.tv_delete_friend://删除好友
                // The delete target is the intent id, not info.data.user_id, so deleting does not
                // depend on the profile having loaded.
                postDeleteFriend.attention_id=this.getIntent().getStringExtra("id");
                postDeleteFriend.execute(this,false);
                dialog_delete.dismiss();
                break;
        }
    }

}
