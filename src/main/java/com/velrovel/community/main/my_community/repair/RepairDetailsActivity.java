/*
 * Shows one repair report, fetched from the server by the id passed in the launching intent, with
 * its author, posting time, text, photos and replies. onCreate reads the stored openid, writes a
 * version row for the user's home and computes a default photo size. It then binds the views,
 * wires the back button and starts loading. The loading view covers the ScrollView until a single
 * POST request answers, and its retry button runs the network check and the request again. The
 * response callback fills the views: one scaled ImageView for a single photo or a grid for
 * several, plus one inflated row per reply.
 */
package com.velrovel.community.main.my_community.repair;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.RepairBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.bean.RepairReplyBean;
import com.velrovel.community.main.my_community.repair.adapter.RepairReplyAdapter;
import com.velrovel.community.main.my_community.repair.adapter.TrendImagesAdapter;
import com.velrovel.community.main.my_community.village.PhotoBrowseUrlActivity;
import com.velrovel.community.utils.DataUitls;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.MyGridView;
import com.velrovel.community.view.MyRoundImageView;
import com.velrovel.lib.util.DensityUtil;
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

/**
 * 报修详情界面
 */
public class RepairDetailsActivity extends BaseActivity {
    public static final String TAG = "RepairDetailsActivity";

    /**
     * Same object as this. It is set in onCreate before initView, so the reply adapter and the
     * later callbacks get a non-null Context.
     */
    private RepairDetailsActivity context;

    private List<RepairReplyBean> mList;

    private TitleView titleBar;
    private MyRoundImageView iv_repair_head;
    private TextView tv_repair_name;
    private TextView tv_repair_time;
    private ScrollView sv_tip;
    private LinearLayout ll_container;
    private ListView lv_reply;
    private ImageView iv_photo;

    private InsideLoading loading;

    private TextView tv_repair_context;
    private TextView tv_browse_num;
    private MyGridView gv_repair_imgs;

    /**
     * Backing list of the photo grid adapter; the response only adds to it when the report carries
     * two or more photos.
     */
    private List<RepairBean.FilesBean> files = new ArrayList<>();

    private RepairReplyAdapter replyAdapter;
    private TrendImagesAdapter adapter;

    /**
     * Report id read from the intent extras and posted as the "id" form field.
     */
    private int id;
    private String openid;
    private Map<String, String> map;
    private ComDatabaseHelper comDatabaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_details);
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        // home_id stays 1 when the village lookup returns null or throws, so a row is written
        // below in every case.
        int home_id = 1;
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
        ContentValues values = new ContentValues();
        values.put("homeid", "" + home_id);
        values.put("version", 0);
        // Hands the home id and version 0 to the helper's replace on the "version" table.
        comDatabaseHelper.replace("version", null, values);
        context = this;
        // Needs an extras Bundle on the intent; if the "id" key is missing, getInt gives 0.
        id = getIntent().getExtras().getInt("id");
        mList = new ArrayList<>();
        // The default size is the screen width less 16dp on each side, made square. For example,
        // 1080px at density 3 gives 1080 - 2*48 = 984, so 984x984. The single-image branch
        // overwrites both fields unless the server gives a zero width and height.
        width = getWindowManager().getDefaultDisplay().getWidth();
        width -= DensityUtil.dip2px(this, 16) * 2;
        height = (int) (width * 1.0f);
        // Order matters here: initView creates the loading view that initData uses, and the
        // adapters there need context, which is set above.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Without a network no request is sent and the failure tips show instead; their retry
        // button calls this method again.
        if (NetworkUtils.isNetworkAvailable(context, false)) {
            getDataFromNet();
        } else {
            loading.showFailedTips(sv_tip, getResources().getString(R.string.nonetwork));
        }
    }

    private void getDataFromNet() {
        getDetail();
    }

    private void initEvent() {
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }

    private void initView() {
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        // Retry goes back through initData, so the network is checked again before a new request.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                initData();
            }
        });
        sv_tip = (ScrollView) findViewById(R.id.sv_tip);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        lv_reply = (ListView) findViewById(R.id.lv_reply);
        // The reply adapter is bound to mList, while the reply rows themselves are inflated into
        // ll_container by the response callback.
        replyAdapter = new RepairReplyAdapter(context, mList);
        lv_reply.setAdapter(replyAdapter);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        titleBar = (TitleView) findViewById(R.id.titlebar);
        iv_repair_head = (MyRoundImageView) findViewById(R.id.iv_repair_head);
        tv_repair_time = (TextView) findViewById(R.id.tv_repair_time);
        tv_repair_name = (TextView) findViewById(R.id.tv_repair_name);
        tv_repair_context = (TextView) findViewById(R.id.tv_repair_context);
        tv_browse_num = (TextView) findViewById(R.id.tv_browse_num);

        adapter = new TrendImagesAdapter(this, files);
        gv_repair_imgs = (MyGridView) findViewById(R.id.gv_repair_imgs);
        gv_repair_imgs.setAdapter(adapter);
    }

    /**
     * Size of the single-photo ImageView. onCreate sets a screen-based square and the response may
     * replace it with a size that keeps the photo's aspect ratio.
     */
    int width = 0;
    int height = 0;

    private void getDetail() {
        // Covers the content until the callback either hides the tips or replaces them with a
        // failure message.
        loading.showLoadingTips(sv_tip, "玩命加载中");
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/dynamic/dynamic_info";
        map = new HashMap<>();
        map.put("id", id + "");
        map.put("open_id", openid);
        AuthorPostRequest request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Only result code 1 counts as success; any other code shows the failure tips with
                // retry.
                if (jsonMessage.getResultCode() == 1) {
                    RepairBean repairBean = JSON.parseObject(jsonMessage.getData().toString(), RepairBean.class);
                    if (repairBean != null) {
                        // The creation time is formatted by Common.DateFormat3, parsed back to
                        // milliseconds, and the label is the two DataUitls formatters joined.
                        String data = Common.DateFormat3(repairBean.getCreatedTime());
                        long dat = DataUitls.getStringToDate(data);
                        String result = DataUitls.formatTimeString(context, dat) + DataUitls.formatTimeShort(context, dat);
                        tv_repair_time.setText(result);
                        // The account name is preferred; when it is null or empty, the phone
                        // number passed through Common.phoneFactory is shown instead.
                        if (repairBean.getAcct_nm() != null && !repairBean.getAcct_nm().equals("")) {
                            tv_repair_name.setText(repairBean.getAcct_nm());
                        } else {
                            tv_repair_name.setText(Common.phoneFactory(repairBean.getPhone_number()));
                        }
                        tv_repair_context.setText(repairBean.getDynamicContent());

                        // With no files, neither photo view's visibility is changed here, so both
                        // keep whatever state they already have.
                        if (repairBean.getFiles() != null && repairBean.getFiles().size() > 0) {
                            if (repairBean.getFiles().size() == 1) {
                                gv_repair_imgs.setVisibility(View.GONE);
                                iv_photo.setVisibility(View.VISIBLE);
                                RepairBean.FilesBean fb = repairBean.getFiles().get(0);
                                final String path = fb.getAbs_path();
                                int imageWidth = fb.getF_width();
                                int imageHeight = fb.getF_height();
                                if (imageWidth == 0 && imageHeight == 0) {
                                    // No image size is known, so the current size is kept.
                                } else if (imageWidth >= imageHeight) {
                                    // A landscape or square photo is four sevenths of the screen
                                    // wide and keeps its ratio. For example, on a 1080px screen
                                    // with an 800x600 image, width is 4320/7 = 617 and height is
                                    // 617*600/800 = 462, both by integer division.
                                    width = getScreenW() * 4 / 7;
                                    height = (width * imageHeight) / imageWidth;
                                } else {
                                    // A portrait photo is half the screen width tall. For example,
                                    // on 1080px with a 600x900 image, height is 540 and width is
                                    // 540*600/900 = 360.
                                    height = getScreenW() / 2;
                                    width = (height * imageWidth) / imageHeight;
                                }
                                Log.e(TAG, "imageWidth=" + imageWidth + ",imageHeight=" + imageHeight);
                                ViewGroup.LayoutParams para = iv_photo.getLayoutParams();
                                // Writes the fields into the ImageView's layout params, so a photo
                                // with zero width and height keeps the square from onCreate.
                                para.height = RepairDetailsActivity.this.height;
                                para.width = width;
                                iv_photo.setLayoutParams(para);
                                // DiskCacheStrategy.ALL keeps both the source and the resized
                                // bitmap in the disk cache; nophoto is shown if the load fails.
                                Glide.with(context).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nophoto).into(iv_photo);
                                iv_photo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The photo viewer receives a comma-joined string of
                                        // paths. Here that is the one path followed by a comma,
                                        // and index 0 selects it.
                                        List<String> bitmapList = new ArrayList<>();
                                        bitmapList.add(path);
                                        StringBuffer sb = new StringBuffer();
                                        for (String string : bitmapList) {
                                            sb.append(string + ",");
                                        }
                                        String tmp = sb.substring(0, sb.length());
                                        startActivity(new Intent(RepairDetailsActivity.this, PhotoBrowseUrlActivity.class).putExtra("index", 0).putExtra("photos", tmp));
                                    }
                                });
                            } else {
                                gv_repair_imgs.setVisibility(View.VISIBLE);
                                iv_photo.setVisibility(View.GONE);
                                // New files are appended to the grid's list, and
                                // notifyDataSetChanged makes the grid redraw with them.
                                files.addAll(repairBean.getFiles());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        try {
                            // Glide's error() returns a builder without asBitmap(), so the chain
                            // is cast back to DrawableTypeRequest. The SimpleTarget asks for a
                            // 100x100 bitmap and sets it on the round avatar itself, with
                            // icon_me_man if loading fails.
                            String url = repairBean.getAcctHead();
                            //加载图片
                            ((DrawableTypeRequest) Glide.with(RepairDetailsActivity.this)
                                    .load(url)//url：图片地址
                                    .error(R.drawable.icon_me_man))//图片加载失败后显示的图片
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                            iv_repair_head.setImageBitmap(resource);
                                        }
                                    });
                        } catch (Exception e) {

                        }

                        // Each reply becomes one inflated row in ll_container; with no replies,
                        // the container is hidden.
                        List<RepairBean.CommentsBean> comments = repairBean.getComments();
                        if (comments != null && comments.size() > 0) {
                            ll_container.setVisibility(View.VISIBLE);
                            // Clearing first keeps a later response from stacking new rows on top
                            // of the old ones.
                            ll_container.removeAllViews();
                            for (int i = 0; i < comments.size(); i++) {
                                RepairBean.CommentsBean commentsBean = comments.get(i);
                                View view = View.inflate(context, R.layout.include_reply_layout, null);
                                // Only the last row gets its inner layout's params replaced with
                                // wrap_content and zero margins, so it ends without the spacing
                                // the other rows keep.
                                if (i == comments.size() - 1) {
                                    LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    //设置控件的外边距
                                    params.setMargins(0, 0, 0, 0);
                                    ll.setLayoutParams(params);//使设置好的布局参数应用到控件上
                                }
                                TextView tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
                                TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
                                // Lets long reply text wrap over many lines in place of the
                                // layout's line limit.
                                tv_msg.setMaxLines(1000);
                                // When the account name is null or empty, the comment name is
                                // used. The colon is appended only when the chosen name is not
                                // null.
                                if (commentsBean.getAcct_nm() == null || commentsBean.getAcct_nm().equals("")) {
                                    tv_user_name.setText(commentsBean.getComment_name() == null ? "" : commentsBean.getComment_name() + "：");
                                } else {
                                    tv_user_name.setText(commentsBean.getAcct_nm() == null ? "" : commentsBean.getAcct_nm() + "：");
                                }
                                tv_msg.setText(commentsBean.getComments() == null ? "" : commentsBean.getComments());
                                ll_container.addView(view);
                            }
                        } else {
                            ll_container.setVisibility(View.GONE);
                        }
                    }
                    // Runs after any successful result code, even when parsing gave a null bean
                    // and no view was filled.
                    loading.hideLoadingTips(sv_tip);
                } else {
                    loading.showFailedTips(sv_tip, "暂无数据");
                    LogUtil.d(TAG, "其他错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, whether from the network or the server, ends here with a
                // failure message and the retry button.
                loading.showFailedTips(sv_tip, "访问服务器失败");
            }
        }, map, "1");
        // The request is only queued here; one of the two listeners above runs when it completes.
        SingleRequestQueue.getInstance(this).addQueue(request);//添加到请求队列中排队
    }

    /**
     * 获取屏幕宽度
     */
    @Override
    public int getScreenW() {
        // Returns the display width in pixels from WindowManager metrics. It uses the context
        // field, so it only works after onCreate has set it.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
