/*
 * Shows applicants from PostReviews.Datas for review, with avatar, title, nickname, signature and
 * an optional checkbox image. The constructor's type decides whether the checkbox shows and the
 * avatar's left margin. Its isSelect value sets the starting checked image for every row. Tapping
 * a row opens EnrolAuditPersonDataActivity for that applicant. Tapping the checkbox flips its
 * image and tag string and reports the position and the new state to the AddPeopleListener.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.EnrolAuditPersonDataActivity;
import com.lc.qdsocialization.conn.PostReviews;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class EnrolAuditAdapter extends RecyclerView.Adapter<EnrolAuditAdapter.ViewHolder> {
    private Context context;
    private List<PostReviews.Datas> list;
    private int type;
    private View.OnClickListener onClickListener;
    private int isSelect;
    private AddPeopleListener addPeopleListener;

    /**
     * Receives the row position and 1 when the checkbox switches to the wd_bmsh_gx_03 image, or 2
     * when it switches back to wd_bmsh_gx2_03.
     */
    public static interface AddPeopleListener {
        void Onaddpeople(int positon, int type);
    }

    //    构造方法，传入数据
    public EnrolAuditAdapter(Context context, List<PostReviews.Datas> list, int type, int isSelect) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.isSelect = isSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //LayoutInflater的from方法需要一个context对象
        //在RecyclerView.Adapter<ViewHolder>的泛型实现类中
        //可以通过parent.getContext()方法获取，parent即为activity中传进来的RecyclerView对象
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_enrolaudit, null);
//        屏幕缩放适配
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);//这里传入子项的最外层布局
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GlideLoader.getInstance().get(list.get(position).avatar, holder.img_head);
        holder.tv_title.setText(list.get(position).title);
        holder.tv_nickname.setText(list.get(position).nickname);
        // An empty sign shows the default text "this buddy is lazy and left nothing behind"
        // instead of a blank line.
        if (list.get(position).sign.equals("")) {
            holder.tv_sign.setText("这个小伙伴很懒,啥都没有留下");
        } else {
            holder.tv_sign.setText(list.get(position).sign);
        }
        // Only type 1 shows the checkbox, and it pushes the avatar right with a left margin of 27.
        // Every other type hides the checkbox and uses a margin of 10.
        if (type == 1) {
            holder.img_select.setVisibility(View.VISIBLE);
            ScaleScreenHelperFactory.getInstance().loadViewMargin(holder.img_head, 27, 0, 0, 0);
        } else if (type == 2) {
            holder.img_select.setVisibility(View.GONE);
            ScaleScreenHelperFactory.getInstance().loadViewMargin(holder.img_head, 10, 0, 0, 0);
        } else {
            holder.img_select.setVisibility(View.GONE);
            ScaleScreenHelperFactory.getInstance().loadViewMargin(holder.img_head, 10, 0, 0, 0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every extra is turned into a String by concatenating it with "", including the
                // int type, so the receiving screen has to read them as strings.
                context.startActivity(new Intent(context, EnrolAuditPersonDataActivity.class).putExtra("id", list.get(position).user_id + "").putExtra("dynamic_id", "" + list.get(position).dynamic_id).putExtra("type", "" + type));
            }
        });
        // isSelect 1 starts unchecked-style with gx2_03, and 2 starts with gx_03, each with its
        // matching tag string. Other values leave the image and tag as the layout or an earlier
        // bind left them.
        if (isSelect == 1) {
            holder.img_select.setImageResource(R.mipmap.wd_bmsh_gx2_03);
            holder.img_select.setTag("2130903218");
        } else if (isSelect == 2) {
            holder.img_select.setImageResource(R.mipmap.wd_bmsh_gx_03);
            holder.img_select.setTag("2130903219");
        }

        holder.img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag records the current image. The gx2_03 tag string, or a tag of "0",
                // counts as the first state. For example, with isSelect 1 a tap shows gx_03 and
                // reports (position, 1), and a second tap restores gx2_03 and reports (position,
                // 2).
                if (holder.img_select.getTag().equals("2130903218") || holder.img_select.getTag().toString().equals("0")) {
                    holder.img_select.setImageResource(R.mipmap.wd_bmsh_gx_03);
                    holder.img_select.setTag("2130903219");
                    if (addPeopleListener != null) {
                        addPeopleListener.Onaddpeople(position, 1);
                    }
                } else {
                    holder.img_select.setImageResource(R.mipmap.wd_bmsh_gx2_03);
                    holder.img_select.setTag("2130903218");
                    if (addPeopleListener != null) {
                        addPeopleListener.Onaddpeople(position, 2);
                    }
                }

            }
        });

        // Tags the row root with its bound position.
        holder.itemView.setTag(position);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_select;
        ImageView img_head;
        TextView tv_title;
        TextView tv_nickname;
        TextView tv_sign;

        public ViewHolder(View itemView) {
            super(itemView);
            img_select = itemView.findViewById(R.id.img_select);
            img_head = itemView.findViewById(R.id.img_head);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_sign = itemView.findViewById(R.id.tv_sign);

        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }


    /**
     * The listener is optional, because both checkbox branches check it for null before calling
     * it.
     */
    public void setAddPeopleListener(AddPeopleListener addPeopleListener) {
        this.addPeopleListener = addPeopleListener;
    }
}
