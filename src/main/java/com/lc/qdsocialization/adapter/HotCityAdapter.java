/*
 * A BaseAdapter over a list of city names, one text cell each. getItem returns the name string,
 * and the item id is just the position.
 */
package com.lc.qdsocialization.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * Hot city names for the grid in the city picker header. Clicks come from the grid's own
 * OnItemClickListener.
 */
public class HotCityAdapter extends BaseAdapter {

    private Activity activity;
    private List<String> list;

    public HotCityAdapter(Activity activity, List<String> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is not handled and throws here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are already scaled, so only fresh ones go through the scale helper.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_hot_city, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) convertView);
        }
        ((TextView) convertView.findViewById(R.id.tv_city)).setText(list.get(position));
        return convertView;
    }
}
