/*
 * Renders a contact list grouped by initial letter, where each row shows a circular avatar and a
 * display name. A letter header appears only on the first row of each letter group. Grouping is
 * worked out during binding by comparing each entry's first letter with the previous entry's, so
 * the list must already be sorted by letter. Row clicks are not handled here; they go to the
 * listener set through setOnClickListener, which can read the row position from the view's tag.
 */
package com.lc.qdsocialization.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostMailList;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.glide.transformations.CropCircleTransformation;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class AddressBookAdapter extends RecyclerView.Adapter<AddressBookAdapter.ViewHolder> {

    private Activity context;
    private List<PostMailList.Data> list;
    private String type = "";
    private View.OnClickListener onClickListener;

    public AddressBookAdapter(Activity context, List<PostMailList.Data> list,String type){
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View local = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_addressbook, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) local);
        return new ViewHolder(local);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Position 0 always shows its header because there is no previous row to compare it with.
        if (position == 0){
            holder.tv_letter.setText(list.get(position).letter.substring(0,1));
            holder.ll_letter.setVisibility(View.VISIBLE);
        }else {
            // Only the first character is compared. For example, the letters "Ann", "Amy" and
            // "Bob" give a header "A" at 0, no header at 1 and "B" at 2. Each letter value must be
            // non-empty, or substring throws.
            if (list.get(position).letter.substring(0,1).equals(list.get(position-1).letter.substring(0,1))){
                // The header is hidden explicitly because a recycled holder may still show one
                // from an earlier row.
                holder.ll_letter.setVisibility(View.GONE);
            }else {
                holder.tv_letter.setText(list.get(position).letter.substring(0,1));
                holder.ll_letter.setVisibility(View.VISIBLE);
            }
        }

        // The avatar is cropped to a circle, using the activity as the transformation's context.
        GlideLoader.getInstance().get(list.get(position).avatar,holder.img_head, new CropCircleTransformation(context));

        // An empty alias falls back to the nickname; a non-empty alias takes precedence.
        if (list.get(position).alias.equals("")){
            holder.tv_nickname.setText(list.get(position).nickname);
        }else {
            holder.tv_nickname.setText(list.get(position).alias);
        }

        holder.ll_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null){
                    onClickListener.onClick(view);
                }
            }
        });
        // The external listener receives ll_person as the clicked view, so this position tag is
        // how it learns which contact was tapped.
        holder.ll_person.setTag(position);
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_head;
        LinearLayout ll_letter,ll_person;
        TextView tv_nickname,tv_letter;

        public ViewHolder(View inflate) {
            super(inflate);
            img_head = (ImageView) inflate.findViewById(R.id.img_head);
            tv_nickname = (TextView) inflate.findViewById(R.id.tv_nickname);
            tv_letter = (TextView) inflate.findViewById(R.id.tv_letter);
            ll_letter = (LinearLayout) inflate.findViewById(R.id.ll_letter);
            ll_person = (LinearLayout) inflate.findViewById(R.id.ll_person);
        }
    }

}
