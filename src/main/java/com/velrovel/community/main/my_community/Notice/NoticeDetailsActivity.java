/*
 * Shows one notice, fetched from the server by the "id" extra of the launching Intent. onCreate
 * looks up the current village's home id in the local database and resets that village's version
 * row to 0. It then reads openid and phone from shared preferences and binds views, starts the
 * request and wires listeners, in that order. getData posts id, open_id and phone through the
 * shared Volley queue. Its success callback fills the title, author and time, renders the body as
 * HTML in the WebView, and shows attachments either as one sized ImageView or as a grid backed by
 * TrendImagesAdapter, which reads the activity's file list.
 */
package com.velrovel.community.main.my_community.Notice;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.NoticeInfoBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.bus.MarkersBus;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.village.PhotoBrowseUrlActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.MyGridView;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NoticeDetailsActivity extends BaseActivity {
    private static final String TAG = "VillageTrendDetailsActivity";

    private TrendImagesAdapter mAdapter;
    private WebView wv_notice_content;
    private TextView tv_notice_title, tv_notice_name, tv_notice_time;

    private TitleView titleBar;
    private MyGridView gv_notice_image;
    private String id, openid, phone;
    private SharedPreferences.Editor edit;
    private InsideLoading loading;


    /**
     * TrendImagesAdapter keeps this same list instance, so adding to it and calling
     * notifyDataSetChanged is what updates the grid; it is only filled when a notice has two or
     * more attachments.
     */
    private List<NoticeInfoBean.FilesBean> file = new ArrayList<>();
    private ScrollView sv_info;

    private WebSettings settings;
    private ImageView iv_notice_photo;
    private ComDatabaseHelper comDatabaseHelper;

    /**
     * Pixel size computed for the single-attachment ImageView, kept from the most recent response.
     */
    int width = 0, height = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);

        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");


        // Falls back to 1 both when no village row exists for this openid and when the lookup
        // throws, since the assignment in the try never runs.
        int home_id = 1;
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        try {
            VillagesBean villagesBean = comDatabaseHelper.selectVillagesOne(openid);
            if (villagesBean != null) {
                home_id = villagesBean.getHomeId();
            } else {
                home_id = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage());
        }

        //将当前小区的版本号重置为 0
        ContentValues values = new ContentValues();
        // The home id is stored as a string key, while the version is stored as an integer.
        values.put("homeid", home_id + "");
        values.put("version", 0);
        comDatabaseHelper.replace("version", null, values);

        edit = BaseApplication.getSharedPreferences().edit();
        phone = BaseApplication.getSharedPreferencesUser().getString("phoneNumber", "");
        // NoticeListActivity passes the notice id as a String, so it is read back with
        // getStringExtra; getData sends it unchanged as the "id" parameter.
        id = getIntent().getStringExtra("id");
        // initView must come first: getData uses loading and sv_info, and initListener attaches to
        // titleBar and loading, all of which are null until initView runs.
        initView();
        getData();
        initListener();

    }


    private void initListener() {
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                // Leaves a REFRESHTOP flag in the app's shared preferences for whichever screen
                // reads it; apply writes asynchronously, so finish does not wait on disk.
                edit.putBoolean("REFRESHTOP", true).apply();
                finish();
            }
        });
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {

            @Override
            public void Retry() {
                // Retry re-sends the same request with the same id, openid and phone captured in
                // onCreate.
                getData();
            }
        });
    }

    private void initView() {
        sv_info = (ScrollView) findViewById(R.id.sv_info);
        tv_notice_title = (TextView) findViewById(R.id.tv_notice_title);
        tv_notice_name = (TextView) findViewById(R.id.tv_notice_name);
        tv_notice_time = (TextView) findViewById(R.id.tv_notice_time);
        sv_info = (ScrollView) findViewById(R.id.sv_info);


        titleBar = (TitleView) findViewById(R.id.titlebar);


        wv_notice_content = (WebView) findViewById(R.id.wv_notice_content);
        settings = wv_notice_content.getSettings();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setSavePassword(false);
        loading = (InsideLoading) findViewById(R.id.linear_loading);

        gv_notice_image = (MyGridView) findViewById(R.id.gv_notice_image);
        iv_notice_photo = (ImageView) findViewById(R.id.iv_notice_photo);
        // The adapter is created over the still-empty list and is filled later by the network
        // callback.
        mAdapter = new TrendImagesAdapter(file);
        gv_notice_image.setAdapter(mAdapter);

    }


    //-----------------------------------网络请求--------------------------------------------------
    private void getData() {

        // With no network, no request is queued; the failure tips replace the content and the
        // retry listener can try again.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            loading.showFailedTips(sv_info, "当前无网络，请稍后再试！");
        } else {

            // The loading overlay covers sv_info until one of the callbacks hides it or swaps it
            // for a failure tip.
            loading.showLoadingTips(sv_info, "玩命加载中");

            String loadUlr = "https://api.community.example/ResourceApi/authorized_api/v1/dynamic/dynamic_info";
            Map<String, String> request_params = new HashMap<>();
            request_params.put("id", id);
            request_params.put("open_id", openid);
            request_params.put("phone", phone);

            Request<JSONMessage> mRequest = new AuthorPostRequest(this, loadUlr, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {

                    try {
                        // A result code of 1 is the success case; any other code shows the no-data
                        // tip without touching the views.
                        if (jsonMessage.getResultCode() == 1) {

                            NoticeInfoBean nn = null;
                            // fastjson maps the JSON string in the data field onto NoticeInfoBean
                            // by property names.
                            nn = JSON.parseObject(jsonMessage.getData(), NoticeInfoBean.class);

                            if (nn != null) {
                                tv_notice_title.setText(nn.getDynamicTitle());
                                tv_notice_time.setText(nn.getCreatedTime());
                                tv_notice_name.setText(nn.getAcct_real_nm());
                                // If the content is null, the replaceAll calls throw and the catch
                                // block shows the data-error tip instead of the notice.
                                String text = nn.getDynamicContent();
                                // Newlines become <br> so line breaks survive HTML rendering. \r
                                // is replaced afterwards, so "a\r\nb" ends up as "a&nbsp;<br>b".
                                text = text.replaceAll("\n", "<br>");
                                text = text.replaceAll("\r", "&nbsp;");
                                // A null base URL and the text/html MIME type make the WebView
                                // render the body as an HTML fragment in UTF-8.
                                wv_notice_content.loadDataWithBaseURL(null, text,
                                        "text/html", "UTF-8", null);
                                List<NoticeInfoBean.FilesBean> files = nn.getFiles();
                                // With a null or empty file list, neither image view's visibility
                                // is changed, so the layout defaults decide what shows.
                                if (files != null && files.size() > 0) {
                                    if (files.size() == 1) {
                                        gv_notice_image.setVisibility(View.GONE);
                                        iv_notice_photo.setVisibility(View.VISIBLE);
                                        final String path = files.get(0).getAbs_path();
                                        // A single attachment with an empty path hides both image
                                        // views instead of loading nothing.
                                        if ("".equals(path)) {
                                            gv_notice_image.setVisibility(View.GONE);
                                            iv_notice_photo.setVisibility(View.GONE);
                                        } else {

                                            //计算图片显示的大小
                                            NoticeInfoBean.FilesBean fb = files.get(0);
                                            int imageWidth = fb.getF_width();
                                            int imageHeight = fb.getF_height();

                                            // Landscape or square images take 4/7 of the screen
                                            // width, and portrait images take half the screen
                                            // width as their height. For example, 800x600 on a
                                            // 1080-wide screen gives width 1080*4/7 = 617 and
                                            // height 617*600/800 = 462; 600x900 gives height 540
                                            // and width 540*600/900 = 360. When both sizes are 0
                                            // the first branch makes a square, and the second
                                            // branch only runs when the height exceeds the width.
                                            if (imageWidth >= imageHeight) {
                                                width = getScreenW() * 4 / 7;
                                                height = imageWidth > 0 ? width * imageHeight / imageWidth : width;
                                            } else {
                                                height = getScreenW() / 2;
                                                width = height * imageWidth / imageHeight;
                                            }

                                            LogUtils.e(TAG, "imageWidth=" + imageWidth + ",imageHeight=" + imageHeight);

                                            ViewGroup.LayoutParams para;

                                            // The existing layout params are changed in place and
                                            // then set again, so the view is laid out at the new
                                            // size before Glide fills it.
                                            para = iv_notice_photo.getLayoutParams();
                                            para.height = height;
                                            para.width = width;

                                            iv_notice_photo.setLayoutParams(para);

                                            // DiskCacheStrategy.ALL caches both the downloaded
                                            // source and the resized result, and the nophoto
                                            // drawable replaces a failed load.
                                            Glide.with(NoticeDetailsActivity.this)
                                                    .load(path)
                                                    .asBitmap()
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .error(R.drawable.nophoto)
                                                    .into(iv_notice_photo);

                                            iv_notice_photo.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The single path goes under the same "photos" key
                                                    // that the grid uses for its comma-joined list, with
                                                    // index 0.
                                                    startActivity(new Intent(NoticeDetailsActivity.this, PhotoBrowseUrlActivity.class)
                                                            .putExtra("index", 0).putExtra("photos", path));
                                                }
                                            });
                                        }
                                    } else {
                                        // Two or more attachments use the grid, and the single
                                        // ImageView is hidden.
                                        gv_notice_image.setVisibility(View.VISIBLE);
                                        iv_notice_photo.setVisibility(View.GONE);
                                        file.addAll(files);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                                // The overlay is hidden only after all views are bound, so a throw
                                // during binding leaves the error tip showing instead.
                                loading.hideLoadingTips(sv_info);
                            } else {

                                loading.showFailedTips(sv_info, "暂无数据");
                            }


                        } else {

                            loading.showFailedTips(sv_info, "暂无数据");
                        }
                        // Reached after both the success and no-data outcomes, but not when an
                        // exception is caught or the request fails.
                        EventBus.getDefault().post(new MarkersBus("notice"));
                    } catch (Exception e) {
                        // Any exception thrown while parsing or binding ends here.
                        loading.showFailedTips(sv_info, "数据异常");
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Transport failures such as timeouts or HTTP errors show the same no-data tip
                    // as an empty result.
                    loading.showFailedTips(sv_info, "暂无数据");
                    LogUtil.i(TAG, "GETVILLAGEDETAILS访问失败");
                }
            }, request_params, "1");

            // Queued on the app-wide request queue; the callbacks run later on the main thread.
            SingleRequestQueue.getInstance(this).addQueue(mRequest);
        }
    }

    //按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every key, back included, is still passed on to
        // super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same flag as the title back button, so both ways out of the screen leave the
                // same preference state.
                edit.putBoolean("REFRESHTOP", true).apply();
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    //适配器
    class TrendImagesAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<NoticeInfoBean.FilesBean> files;

        public TrendImagesAdapter(List<NoticeInfoBean.FilesBean> files) {
            this.inflater = LayoutInflater.from(NoticeDetailsActivity.this);
            this.files = files;
        }

        @Override
        public int getCount() {
            // A null or empty list gives an empty grid instead of throwing.
            if (files != null && files.size() > 0)
                return files.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the attachment's path string rather than the bean.
            return files.get(position).getAbs_path();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell reuses the ViewHolder stored in its tag, so findViewById runs only
            // when a cell is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the item root's own layout params are not
                // applied; the grid assigns its own.
                convertView = inflater.inflate(R.layout.image_item, null);
                holder.iv_image_item = (ImageView) convertView.findViewById(R.id.iv_image_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url = files.get(position).getAbs_path();

            Glide.with(NoticeDetailsActivity.this).load(url).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nophoto)
                    .into(holder.iv_image_item);

            // The full path list is rebuilt on every bind, so each listener holds a snapshot of
            // the list at the time its cell was drawn.
            final List<String> bitmapList = new ArrayList<>();

            for (int i = 0; i < files.size(); i++) {
                bitmapList.add(files.get(i).getAbs_path());
            }

            // Final copy of the position so the anonymous click listener can capture it.
            final int postion = position;

            holder.iv_image_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The paths are joined with a comma after each one, so ["a", "b"] becomes
                    // "a,b,". The substring over the full length keeps that trailing comma.
                    StringBuffer sb = new StringBuffer();
                    for (String string : bitmapList) {
                        sb.append(string + ",");
                    }
                    String tmp = sb.substring(0, sb.length());
                    startActivity(new Intent(NoticeDetailsActivity.this, PhotoBrowseUrlActivity.class)
                            .putExtra("index", postion).putExtra("photos", tmp));
                }
            });
            return convertView;
        }

        /**
         * Caches the cell's ImageView in the row's tag for reuse across getView calls.
         */
        class ViewHolder {
            public ImageView iv_image_item;
        }
    }
}
