/*
 * Lists friend requests and friend notices as rows with an avatar, a nickname, a sign line and an
 * action label. onBindViewHolder first sets the label from cancel, then lets recognised content
 * messages override it, so the content check wins when both apply. Label taps go to a listener set
 * through setOnClickListener. Taps elsewhere on the row open a details screen unless the label
 * reads awaiting verification.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.NewFriendDetailsActivity;
import com.lc.qdsocialization.conn.PostFriendsList;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class NewFriendAdapter extends RecyclerView.Adapter<NewFriendAdapter.ViewHolder>{
    private List<PostFriendsList.Data> list;
    private Context context;
    private View.OnClickListener onClickListener;


    public NewFriendAdapter(Context context, List<PostFriendsList.Data> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_newfriend, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GlideLoader.getInstance().get(list.get(position).avatar, holder.img_head);
        holder.tv_nickname.setText(list.get(position).nickname);

        // An empty content falls back to a self-introduction built from the nickname, so the sign
        // line is not blank for such entries.
        if (list.get(position).content.equals("")) {
            holder.tv_sign.setText("我是" + list.get(position).nickname);
        }else {
            holder.tv_sign.setText(list.get(position).content);
        }
        if (list.get(position).type==null){
            Log.e("--main-","空");
        }

        // A cancel value of 0 shows the white accept label on its drawable background; 1 shows
        // added in grey on white. Each branch also makes the label visible, since a recycled row
        // may have had it hidden by the last content branch below.
        if (list.get(position).cancel==0){
            holder.tv_add.setText("接受");
            holder.tv_add.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tv_add.setBackgroundResource(R.drawable.shape_newfriend_text);
            holder.tv_add.setVisibility(View.VISIBLE);
        }else if (list.get(position).cancel==1){
            holder.tv_add.setText("已添加");
            holder.tv_add.setTextColor(Color.parseColor("#959595"));
            holder.tv_add.setBackgroundColor(Color.WHITE);
            holder.tv_add.setVisibility(View.VISIBLE);
        }

        // These content checks run after the cancel branch and overwrite it. For example, cancel 0
        // with content 已发送验证消息 ends as grey 等待验证 (awaiting verification), not accept. A content
        // saying the other side refused hides the label entirely.
        if (list.get(position).content.equals("已通过")){
            holder.tv_add.setText("已添加");
            holder.tv_add.setTextColor(Color.parseColor("#959595"));
            holder.tv_add.setBackgroundColor(Color.WHITE);
            holder.tv_add.setVisibility(View.VISIBLE);
        }else if (list.get(position).content.equals("您拒绝了该用户的请求")){
            holder.tv_add.setText("已拒绝");
            holder.tv_add.setTextColor(Color.parseColor("#959595"));
            holder.tv_add.setBackgroundColor(Color.WHITE);
            holder.tv_add.setVisibility(View.VISIBLE);
        }else if (list.get(position).content.equals("已发送验证消息")){
            holder.tv_add.setText("等待验证");
            holder.tv_add.setTextColor(Color.parseColor("#959595"));
            holder.tv_add.setBackgroundColor(Color.WHITE);
            holder.tv_add.setVisibility(View.VISIBLE);
        }else if (list.get(position).content.equals("拒绝了你的好友申请")) {
            holder.tv_add.setText("");
            holder.tv_add.setVisibility(View.GONE);
        }

        // The field is read at tap time, so label taps do nothing while no listener is set. The
        // listener gets only the label view, whose tag holds the row position.
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener!=null){
                    onClickListener.onClick(view);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the label as this bind rendered it, so it follows the cancel and content
                // rules above; rows awaiting verification do not open.
                if (!holder.tv_add.getText().toString().equals("等待验证")){
                    // The extras pair crosswise: the user_id extra carries attention_id and the
                    // attention_id extra carries user_id. All values go as strings, and the sign
                    // and label texts are sent exactly as displayed.
                    context.startActivity(new Intent(context, NewFriendDetailsActivity.class)
                            .putExtra("user_id",""+list.get(position).attention_id)
                            .putExtra("cancel",""+list.get(position).cancel)
                            .putExtra("attention_id",""+list.get(position).user_id)
                            .putExtra("content",holder.tv_sign.getText().toString())
                            .putExtra("text",holder.tv_add.getText().toString()));
                }
            }
        });
        // The label tag is the position an outside listener can use to find the entry, because it
        // receives only the view; the row tag holds the same value.
        holder.tv_add.setTag(position);
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Takes effect on the next label tap without rebinding, since onClick reads the field each
     * time; null turns label taps off.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView img_head;
        TextView tv_nickname,tv_sign,tv_add;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_add = itemView.findViewById(R.id.tv_add);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_sign = itemView.findViewById(R.id.tv_sign);
            img_head = itemView.findViewById(R.id.img_head);
        }
    }
}
