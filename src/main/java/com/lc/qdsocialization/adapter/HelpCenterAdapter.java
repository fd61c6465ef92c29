/*
 * Builds a two-level help list. Each GetHelps.Data row shows its category name above a nested
 * RecyclerView listing that category's helpcenters through HelpCenterSubAdapter. Each holder sets
 * up its nested list's layout manager once, and every bind swaps in a fresh sub-adapter for the
 * bound category.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.GetHelps;
import com.lc.qdsocialization.view.FullyLinearLayoutManager;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class HelpCenterAdapter extends RecyclerView.Adapter<HelpCenterAdapter.ViewHolder> {
    private Context context;
    private List<GetHelps.Data> list;
    /**
     * Refers only to the sub-adapter created by the latest bind; earlier rows' sub-adapters are
     * not tracked here.
     */
    private HelpCenterSubAdapter adapter;

    //    构造方法，传入数据
    public HelpCenterAdapter(Context context, List<GetHelps.Data> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //LayoutInflater的from方法需要一个context对象
        //在RecyclerView.Adapter<ViewHolder>的泛型实现类中
        //可以通过parent.getContext()方法获取，parent即为activity中传进来的RecyclerView对象
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_helpcenter, null);
//        屏幕缩放适配
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);//这里传入子项的最外层布局
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_type.setText(list.get(position).category);
        // A new HelpCenterSubAdapter is built on every bind, so a recycled holder shows only the
        // newly bound category's entries.
        holder.recyclerview.setAdapter(adapter = new HelpCenterSubAdapter(context, list.get(position).helpcenters));
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        RecyclerView recyclerview;

        /**
         * ViewHolder is an inner class, so it can read the outer adapter's context field to build
         * the layout manager.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
            recyclerview = itemView.findViewById(R.id.recyclerview);
            // The nested list gets a vertical FullyLinearLayoutManager with smooth scrollbars off.
            // This is done once per holder, so recycled holders reuse it across binds.
            FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            fullyLinearLayoutManager.setSmoothScrollbarEnabled(false);
            recyclerview.setLayoutManager(fullyLinearLayoutManager);
        }
    }
}
