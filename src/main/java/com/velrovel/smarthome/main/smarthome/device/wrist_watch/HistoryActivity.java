/*
 * Shows one wrist watch's location track for a chosen day on an AMap map. Each day change, whether
 * from the arrow buttons or the date picker result, clears the map and posts gateway_id and that
 * day to the server. Points that come back go through readLatLngs into list and mTraceList and are
 * sent to LBSTraceClient for correction. onFinished then replaces list with the corrected points
 * and draws them. The play button redraws list and moves a marker along it. calendar (the shown
 * day) and today start from the same instant, so isToday can compare them exactly in whole-day
 * steps.
 */
package com.velrovel.smarthome.main.smarthome.device.wrist_watch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.TransitionTime;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.LocationBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HistoryActivity extends Smarthome_BaseActivity implements TraceListener {
    private Polyline mPolyline;
    /**
     * Day handed to the date picker; only the picker result updates it, so the arrow buttons leave
     * it on the launch or last picked day.
     */
    private Date date;
    /**
     * Fixed reference instant taken at creation; every isToday call compares against it.
     */
    private Calendar today;
    private MapView mMapView;  //地图View
    private AMap mAMap; //地图控制器
    public ImageButton top4_back, top_right, top_left;
    public TextView top_title;
    public TextView tv_history_address;
    private Button btn_paly_track;
    private LBSTraceClient mTraceClient;
    private String gateway_id;
    /**
     * Holds the raw points after readLatLngs, then the corrected points once onFinished runs;
     * drawing and startMove both read it.
     */
    private List<LatLng> list = new ArrayList<>();  //解析的出来的经纬度集合
    private List<LocationBean> locationList;
    private List<TraceLocation> mTraceList = new ArrayList<>();  //用于轨迹纠偏的点集合
    /**
     * Currently shown day, changed in place by getDateBefore and getDateAfter.
     */
    private Calendar calendar;
    private static final int GETDATECODE = 102;
    private String address;
    private SmoothMoveMarker smoothMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        date = new Date();
        // Requires the launching intent to carry extras, since getExtras returns null otherwise;
        // gateway_id goes into every track request.
        gateway_id = getIntent().getExtras().getString("gateway_id");
        address = getIntent().getExtras().getString("address");
        calendar = Calendar.getInstance();
        // Cloned so that stepping calendar in place never moves today.
        today = (Calendar) calendar.clone();
        initView(savedInstanceState);
        // Loads today's track as soon as the screen opens.
        GetWatchHistoricalTrackList(new Date());
    }

    private void initView(Bundle savedInstanceState) {
        tv_history_address = (TextView) findViewById(R.id.tv_history_address);
        tv_history_address.setText(address);
        mMapView = (MapView) findViewById(R.id.history_map);
        // The MapView must get onCreate with the saved state before getMap and the lifecycle
        // forwards further down.
        mMapView.onCreate(savedInstanceState);
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        btn_paly_track = (Button) findViewById(R.id.btn_paly_track);
        btn_paly_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMove();
            }
        });
        top4_back = (ImageButton) findViewById(R.id.top4_back);
        top4_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        top_left = (ImageButton) findViewById(R.id.history_top_back);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the shown day back by one, then branches on where it now sits relative to
                // today.
                calendar = getDateBefore(calendar, 1);
                if (isToday(calendar) == 0) {
                    top_title.setText("今天");
                    mAMap.clear();
                    GetWatchHistoricalTrackList(calendar.getTime());
                    btn_paly_track.setFocusable(true);
                    btn_paly_track.setBackgroundResource(R.drawable.btn_bg_lanse);
                } else if (isToday(calendar) == -1) {
                    long up_time = calendar.getTimeInMillis();
                    long time = today.getTimeInMillis();
                    // Integer division gives whole days, e.g. 30 days back gives day = 30, so the
                    // step is undone and no request is sent; the earliest reachable day is 29 days
                    // before today.
                    long day = (time - up_time) / (24 * 60 * 60 * 1000);
                    if (day >= 30) {
                        top_left.setFocusable(false);
                        calendar = getDateAfter(calendar, 1);
                    } else {
                        mAMap.clear();
                        GetWatchHistoricalTrackList(calendar.getTime());
                        btn_paly_track.setFocusable(true);
                        btn_paly_track.setBackgroundResource(R.drawable.btn_bg_lanse);
                    }
                    // Runs in both inner branches, so after an undone step the title shows the
                    // restored day.
                    top_title.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
                } else if (isToday(calendar) == 1) {
                    mAMap.clear();
                    GetWatchHistoricalTrackList(calendar.getTime());
                    btn_paly_track.setFocusable(true);
                    btn_paly_track.setBackgroundResource(R.drawable.btn_bg_lanse);
                }
            }
        });
        top_title = (TextView) findViewById(R.id.history_top_title);
        String time = TransitionTime.convert(date.getTime() + "", "MM月dd日");
        top_title.setText(time);
        top_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets date, the last picked or launch day, not the day the arrows have
                // reached.
                startActivityForResult(new Intent(HistoryActivity.this, DisableDaysActivity.class).putExtra("date", date), GETDATECODE);
            }
        });
        top_right = (ImageButton) findViewById(R.id.history_top_right);
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward one day; moving past today is refused below.
                calendar = getDateAfter(calendar, 1);
                if (isToday(calendar) == 0) {
                    top_title.setText("今天");
                    btn_paly_track.setFocusable(true);
                    btn_paly_track.setBackgroundResource(R.drawable.btn_bg_lanse);
                    mAMap.clear();
                    GetWatchHistoricalTrackList(calendar.getTime());
                } else if (isToday(calendar) == -1) {
                    top_title.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
                    mAMap.clear();
                    GetWatchHistoricalTrackList(calendar.getTime());
                    btn_paly_track.setFocusable(true);
                    btn_paly_track.setBackgroundResource(R.drawable.btn_bg_lanse);
                } else if (isToday(calendar) == 1) {
                    top_right.setFocusable(false);
                    // Undoes the forward step; the return value is not needed because calendar is
                    // changed in place.
                    getDateBefore(calendar, 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed picker result reloads; a cancelled picker leaves the map as it was.
        if (requestCode == GETDATECODE && resultCode == RESULT_OK) {
            mAMap.clear();
            date = (Date) data.getSerializableExtra("date");
            Calendar picked = Calendar.getInstance();
            picked.setTime(date);
            // Copies only year, month and day, so calendar keeps the launch time of day and still
            // equals today exactly when today is picked.
            calendar.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
            GetWatchHistoricalTrackList(date);
            String time = TransitionTime.convert(date.getTime() + "", "MM月dd日");
            top_title.setText(time);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts gateway_id and the day as select_date at its start (yyyy-MM-dd 00:00:00) on the shared
     * queue; the response arrives asynchronously, and result code 1 means success.
     */
    private void GetWatchHistoricalTrackList(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String time = df.format(date.getTime());
        time = time + " 00:00:00";
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/watch/select_watch_position_trajectory";
        Map<String, String> map = new HashMap<>();
        map.put("gateway_id", gateway_id);
        map.put("select_date", time);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    // data is a JSON array of LocationBean; an empty or missing array only shows a
                    // toast and leaves the map blank.
                    locationList = JSON.parseArray(jsonMessage.getData(), LocationBean.class);
                    LogUtils.e("HistoryActivity", jsonMessage.getData());
                    if (locationList != null && locationList.size() > 0) {
                        readLatLngs(locationList);
                    } else {
                        SmartCommon.ToastShort(HistoryActivity.this, "没有位置记录");
                    }
                } else {
                    SmartCommon.ToastShort(HistoryActivity.this, "获取轨迹失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SmartCommon.ToastShort(HistoryActivity.this, "获取轨迹失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * Correction failures and partial segments are ignored; only onFinished draws anything.
     */
    @Override
    public void onRequestFailed(int lineID, String errorInfo) {

    }

    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

    }

    @Override
    public void onFinished(int lineID, List<LatLng> linepoints, int distance, int
            waittime) {
        // From here on, startMove animates the corrected points instead of the raw ones.
        this.list = linepoints;
        addPolylineInPlayGround();
    }


    /**
     * 解析经纬度
     */
    private void readLatLngs(List<LocationBean> locationList) {
        // Both collections are reset so a new day does not add to the previous day's points.
        mTraceList.clear();
        // A new list is created rather than cleared because after onFinished it is the list handed
        // over by the trace client.
        list = new ArrayList<>();
        for (LocationBean locationBean : locationList) {
            // The same point goes into list for camera framing and into mTraceList for correction.
            list.add(new LatLng(locationBean.getLatitude(), locationBean.getLongitude()));
            TraceLocation location = new TraceLocation();
            location.setLatitude(locationBean.getLatitude());
            location.setLongitude(locationBean.getLongitude());
            mTraceList.add(location);
        }
        if (mTraceList != null && mTraceList.size() > 0) {
            traceGrasp();
        }
    }

    /**
     * Draws list as a single textured line and moves the camera to its first point. list must hold
     * at least one point, because the bounds read the last element.
     */
    private void addPolylineInPlayGround() {
        List<Integer> colorList = new ArrayList<Integer>();
        List<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();
        int[] colors = new int[]{Color.argb(255, 0, 255, 0), Color.argb(255, 255, 255, 0), Color.argb(255, 255, 0, 0)};
        List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();
        BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromResource(R.drawable.custtexture);
        textureList.add(mRedTexture);
        Random random = new Random();

        for (int i = 0; i < list.size(); i++) {
            int index = random.nextInt(3);
            colorList.add(colors[index]);
            bitmapDescriptors.add(textureList.get(0));
        }
        PolylineOptions options = new PolylineOptions();
        // Draws the points as one textured line, 18 pixels wide.
        options.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.custtexture))
                .addAll(list)
                .useGradient(true)
                .width(18);
        mPolyline = mAMap.addPolyline(options);
        LatLngBounds bounds = new LatLngBounds(list.get(0), list.get(list.size() - 1));
        // Centres on the first point; bounds is built but not passed to the camera.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(list.get(0), 50));
    }


    private void traceGrasp() {
        TraceOverlay mTraceOverlay = new TraceOverlay(mAMap);
        // Frames the raw points right away, before the corrected result arrives.
        mTraceOverlay.setProperCamera(list);
        mTraceClient = new LBSTraceClient(getApplicationContext());
        // Passes this as the listener, so the result comes back in onFinished or onRequestFailed.
        mTraceClient.queryProcessedTrace(1000, mTraceList, 1, this);
    }

    /**
     * Changes now in place and returns it; Calendar is lenient here, so day 1 minus 1 rolls back
     * to the last day of the previous month.
     */
    public static Calendar getDateBefore(Calendar now, int i) {
        now.set(Calendar.DATE, now.get(Calendar.DATE) - i);
        return now;
    }

    /**
     * Same in-place, lenient rule as getDateBefore, forward; the last day of a month plus 1
     * becomes day 1 of the next month.
     */
    public static Calendar getDateAfter(Calendar now, int i) {
        now.set(Calendar.DATE, now.get(Calendar.DATE) + i);
        return now;
    }

    /**
     * Compares full instants and returns 0 for equal, 1 for later and -1 for earlier than today;
     * this matches whole days only because calendar keeps today's time of day.
     */
    public int isToday(Calendar calendar) {
        int flag = 0;
        Date test_calendar_date = calendar.getTime();
        long test_calendar_time = test_calendar_date.getTime();
        Date current_date = today.getTime();
        long current_date_time = current_date.getTime();
        if (test_calendar_time == current_date_time) {
            flag = 0;//如果想要的日子==今天,返回值0
        } else if (test_calendar_time > current_date_time) {
            flag = 1;//如果想要的日子>今天,返回值1
        } else if (test_calendar_time < current_date_time) {
            flag = -1;//如果想要的日子<今天, 返回值-1
        }
        return flag;
    }

    /**
     * Redraws the track and starts the marker; at least two points are needed.
     */
    public void startMove() {
        mAMap.clear();
        // 轨迹点不足时无法绘制路线
        if (list.size() < 2) {
            SmartCommon.ToastShort(this, "请先设置路线");
            return;
        }
        addPolylineInPlayGround();
        if (mPolyline == null) {
            SmartCommon.ToastShort(this, "请先设置路线");
            return;
        }
        LatLngBounds bounds = new LatLngBounds(list.get(0), list.get(list.size() - 2));
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(list.get(0), 50));
        smoothMarker = new SmoothMoveMarker(mAMap);
        // 设置滑动的图标
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked));
        LatLng drivePoint = list.get(0);
        // Finds the index in list of the point closest to the first point, writes the first point
        // there, and moves the marker from that index to the end.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(list, drivePoint);
        list.set(pair.first, drivePoint);
        // subList is a view backed by list, not a copy.
        List<LatLng> subList = list.subList(pair.first, list.size());
        smoothMarker.setPoints(subList);
        // The whole move takes a total duration of 20, however many points there are.
        smoothMarker.setTotalDuration(20);
        smoothMarker.startSmoothMove();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs the activity lifecycle forwarded to it; the same holds for the pause,
        // save and destroy forwards below.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
