/*
 * Builds a city picker with three kinds of row: a head row at position 0 holding the current
 * location and a grid of hot cities, pinned letter headers, and city-name rows. The head row
 * shifts adapter positions one ahead of the CityBean list, so every lookup uses position - 1 and
 * getItemCount adds one. getItemViewType maps each bean's type to a view type, onCreateViewHolder
 * picks the layout from that view type, and onBindViewHolder dispatches on the holder class. City
 * taps go to the plain click listener, while hot-city and current-location taps go to
 * HotCityListener with a type flag.
 */
package com.lc.qdsocialization.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.bean.CityBean;
import com.lc.qdsocialization.view.MyGridView;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * 城市选择适配器
 */
public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Beans in display order; each bean's type decides whether it is drawn as a city row or a
     * letter header.
     */
    private List<CityBean> lists;
    /**
     * Hot city names shown in the head grid; the grid's click position also indexes this list to
     * report the chosen city.
     */
    private List<String> strings;
    private LayoutInflater layoutInflater;
    private View.OnClickListener onClickListener;
    private HotCityListener hotCityListener;

    public CityAdapter(Activity activity, List<CityBean> lists, List<String> strings) {
        this.lists = lists;
        this.activity = activity;
        this.strings = strings;
        // The inflater is taken once from the activity and reused for all three row layouts.
        this.layoutInflater = activity.getLayoutInflater();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View localView = null;
        RecyclerView.ViewHolder viewHolder = null;
        // View type 0 only ever comes from position 0, and 2 means a bean of type 1. Every other
        // value, including the 1 produced by a bean of type 0, falls through to the city row.
        if (viewType == 0) {
            localView = layoutInflater.inflate(R.layout.item_city_head, null);
            localView = ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) localView);
            viewHolder = new CityHeadViewHolder(localView);
        } else if (viewType == 2) {
            localView = ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) layoutInflater.inflate(R.layout.item_pinned_header, null));
            viewHolder = new PinViewHolder(localView);
        } else {
            localView = ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) layoutInflater.inflate(R.layout.item_city, null));
            viewHolder = new ViewHolder(localView);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // The position is shifted down by one to skip the head row, so adapter position 5
            // reads lists.get(4).
            holder.city_name.setText(lists.get(position - 1).area_name);
            // The tag holds the adapter position, not the list index, so a listener must subtract
            // one to reach the bean.
            holder.city_name.setTag(position);
            holder.city_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    }
                }
            });
        } else if (viewHolder instanceof PinViewHolder) {
            // Header rows show the bean's letter field, with the same one-row offset.
            String letter = lists.get(position - 1).letter;
            ((PinViewHolder) viewHolder).city_tip.setText(letter);
        } else if (viewHolder instanceof CityHeadViewHolder) {
            final CityHeadViewHolder cityHeadViewHolder = (CityHeadViewHolder) viewHolder;
            // A new grid adapter is built each time the head row is bound, always from the same
            // strings list.
            HotCityAdapter hotCityAdapter = new HotCityAdapter(activity, strings);
            cityHeadViewHolder.hotCityGrid.setAdapter(hotCityAdapter);
            cityHeadViewHolder.hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is the grid cell's index, which shadows the outer adapter
                    // position; type 1 marks a hot-city choice.
                    if (hotCityListener != null) {
                        hotCityListener.onHotCity(strings.get(position), 1);
                    }
                }
            });
            // An empty saved city means no location was stored, so a fixed failure message is
            // shown instead.
            if (BaseApplication.basePreferences.readCity().equals("")) {
                cityHeadViewHolder.currentLocation.setText("定位失败");
            } else {
                cityHeadViewHolder.currentLocation.setText(BaseApplication.basePreferences.readCity());
            }
            cityHeadViewHolder.currentLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hotCityListener != null) {
                        // Type 0 marks the current-location choice. The city sent is whatever the
                        // label shows, which is the failure message when no city was saved.
                        hotCityListener.onHotCity(cityHeadViewHolder.currentLocation.getText().toString().trim(), 0);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a bean of type 1 at list index 3 sits at position 4 and yields view type 2, a
        // pinned header.
        return position == 0 ? 0 : lists.get(position - 1).type + 1;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setHotCityListener(HotCityListener hotCityListener) {
        this.hotCityListener = hotCityListener;
    }

    public interface HotCityListener {
        void onHotCity(String city, int type);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView city_name;

        ViewHolder(View view) {
            super(view);
            city_name = (TextView) view.findViewById(R.id.city_name);
        }
    }

    class PinViewHolder extends RecyclerView.ViewHolder {
        TextView city_tip;

        PinViewHolder(View view) {
            super(view);
            city_tip = (TextView) view.findViewById(R.id.city_tip);
        }
    }

    public class CityHeadViewHolder extends RecyclerView.ViewHolder {
        TextView currentLocation;
        MyGridView hotCityGrid;

        public CityHeadViewHolder(View itemView) {
            super(itemView);
            currentLocation = (TextView) itemView.findViewById(R.id.current_location);
            hotCityGrid = (MyGridView) itemView.findViewById(R.id.hot_city_grid);
            // The grid spacings are scaled through the same helper as the layouts, so they stay in
            // proportion to the inflated rows.
            hotCityGrid.setVerticalSpacing((int) ScaleScreenHelperFactory.getInstance().getSize(18));
            hotCityGrid.setHorizontalSpacing((int) ScaleScreenHelperFactory.getInstance().getSize(30));
            hotCityGrid.setSelector(activity.getResources().getDrawable(R.color.text_white));
        }
    }
}
