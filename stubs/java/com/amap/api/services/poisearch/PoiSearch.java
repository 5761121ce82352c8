// Stand-in for AMap's PoiSearch (place search in the vendor cloud, which is not here). The search is
// answered on the main thread with code 1000 (success) and a page (pageNum from 0) of the places of
// the query's type in a small seeded list (car parks around Nanshan, Shenzhen), those within the
// bound's radius of its centre, nearest first when the bound asks for it.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    /** The seeded places: type, name, latitude, longitude, address. */
    private static final Object[][] PLACES = {
            {"停车场", "幸福家园停车场", 22.5405, 113.9345, "南山区幸福路1号"},
            {"停车场", "科技园地下停车场", 22.5460, 113.9470, "南山区科技南路8号"},
            {"停车场", "海岸城停车场", 22.5170, 113.9360, "南山区文心五路33号"},
            {"停车场", "福田中心区停车场", 22.5410, 114.0580, "福田区福华路2号"},
            {"加油站", "幸福路加油站", 22.5400, 113.9350, "南山区幸福路6号"},
    };

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Never goes to the network: the answer always comes from the seeded list with code 1000,
     * while AMap asks its cloud and may return error codes.
     */
    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(query, search()), 1000);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<Object[]> found = new ArrayList<>();
        for (Object[] p : PLACES) {
            boolean type = query.type == null || query.type.isEmpty() || query.type.equals(p[0]);
            boolean word = query.keyword == null || ((String) p[1]).contains(query.keyword);
            if (type && word && (bound == null || distance(p) <= bound.radius)) found.add(p);
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    return Double.compare(distance(a), distance(b));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.pageNum * query.pageSize; i >= 0 && i < found.size() && i < (query.pageNum + 1) * query.pageSize; i++) {
            Object[] p = found.get(i);
            page.add(new PoiItem(new LatLonPoint((Double) p[2], (Double) p[3]), (String) p[1], (String) p[4]));
        }
        return page;
    }

    /** Metres from the bound's centre to a place (haversine). */
    private double distance(Object[] p) {
        double la1 = Math.toRadians(bound.center.getLatitude()), la2 = Math.toRadians((Double) p[2]);
        double dLa = la2 - la1, dLo = Math.toRadians((Double) p[3] - bound.center.getLongitude());
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        private final String keyword;
        private final String type;
        /**
         * Stored but never read here, so the city does not narrow the search as it does in AMap.
         */
        private final String city;
        private int pageNum;
        private int pageSize = 20;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {

        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = distanceSort;
        }
    }
}
