// Stand-in for AMap search's PoiSearch (the real SDK is not served). Searches the stand-in's
// place table (core.Places): the keyword must occur in a place's name or address, a city must
// match its city or province, and a bound keeps the places within its radius, nearest first.
// Pages are 0-based. Results arrive asynchronously on the main thread with code 1000 (success).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword, type, city;
        private int pageSize = 20, pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            // The type is kept but never searched on, so results are not narrowed by POI category
            // as in the AMap SDK.
            this.type = type;
            this.city = city == null ? "" : city.trim();
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener l) {
        listener = l;
    }

    public void setBound(SearchBound b) {
        bound = b;
    }

    public void searchPOIAsyn() {
        final SearchBound b = bound;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(new PoiResult(search(b)), 1000);
            }
        });
    }

    private ArrayList<PoiItem> search(final SearchBound b) {
        List<Integer> hits = new ArrayList<>();
        for (int i = 0; i < Places.ROWS.length; i++) {
            String[] r = Places.ROWS[i];
            if (!query.keyword.isEmpty() && !(r[3] + r[4]).contains(query.keyword)) continue;
            if (!query.city.isEmpty() && !(r[1] + r[0]).contains(query.city.replaceAll("市$", ""))) continue;
            if (b != null && Places.distance(i, b.center.getLatitude(), b.center.getLongitude()) > b.radius) continue;
            hits.add(i);
        }
        if (b != null) {
            Collections.sort(hits, new Comparator<Integer>() {
                @Override
                public int compare(Integer x, Integer y) {
                    return Double.compare(Places.distance(x, b.center.getLatitude(), b.center.getLongitude()),
                            Places.distance(y, b.center.getLatitude(), b.center.getLongitude()));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = Math.max(0, query.pageNum) * query.pageSize;
        for (int k = from; k < hits.size() && k < from + query.pageSize; k++) {
            String[] r = Places.ROWS[hits.get(k)];
            page.add(new PoiItem(String.valueOf(hits.get(k)), new LatLonPoint(Double.parseDouble(r[5]), Double.parseDouble(r[6])), r[3], r[4]));
        }
        return page;
    }
}
