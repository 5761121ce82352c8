/*
 * Shows one community dynamic post in detail. Each onStart fetches the post by the intent's id
 * with a POST request, and the response fills in the author name, time, type, text, images and
 * avatar. Text that needs more than six lines gets a 全文/收起 toggle, and the image count chooses
 * between a single sized ImageView, a two-column grid and a three-column grid. The like button
 * opens a popup whose tap calls zanClick, which posts the like or unlike and then updates
 * mVillageDynamicVO, isLike and the popup label. Both back paths return the current like flag as
 * ISLIKE with RESULT_OK.
 */
package com.velrovel.community.main.my_community.village;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VillageDynamicVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.my_community.village.adapter.TrendImagesAdapter;
import com.velrovel.community.utils.DataUitls;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.CustomDialog;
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
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小区-动态-详细页面
 */

public class VillageTrendDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TitleView titleBar;
    /**
     * Set to this activity in onCreate; getScreenW reads the window service through it, so
     * getScreenW only works after onCreate has run.
     */
    private VillageTrendDetailsActivity context;
    private MyRoundImageView iv_head;
    private TextView tv_trend_title;
    private TextView tv_create_date;
    private ImageView iv_photo;
    private TextView tv_type;
    private TextView tv_dynamic_content;
    public static final String TAG = "VillageTrendDetailsActivity";
    private TextView tv_browse_num;
    private ImageButton ibtn_islike;
    private TextView tv_islike;
    private LinearLayout ll_whozan;
    private TextView tv_trend_whozan;
    private MyGridView gv_trend;
    private ScrollView ll_tip;
    private InsideLoading loading;
    /**
     * Post id from the intent extra "id", defaulting to 0 when absent; sent as the "id" field of
     * the detail request.
     */
    private int id;
    /**
     * The adapter holds this exact list, so the response refills it in place and notifies the
     * adapter instead of replacing it.
     */
    private List<VillageDynamicVO.FilesBean> files;
    private TrendImagesAdapter adapter;
    /**
     * open_id comes from the author preferences and user_name from "acct_nm" in the user
     * preferences, with both defaulting to an empty string; dynamic_id is filled only after a
     * detail response succeeds.
     */
    private String open_id,dynamic_id,user_name;
    /**
     * Shared body for both POST requests, so keys pile up: once zanClick runs, later detail
     * fetches also carry dynamic_id, user_name and type.
     */
    Map<String, String> map;
    /**
     * Like flag as last known here, where 1 means liked and anything else means not liked; set
     * from the detail response and after a successful zanClick.
     */
    private int isLike;
    String like="";
    private TextView tv_show_more;
    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    /**
     * Toggle state of the text; SHRINK_UP_STATE means the text is capped at CONTEXT_MAX_LINE
     * lines, and SPREAD_STATE means it is fully expanded.
     */
    private int mState = SHRINK_UP_STATE;//设置每一个item的初始状态为收起状态
    private static final int CONTEXT_MAX_LINE = 6;//设置内容控件的最大行数
    /**
     * Parsed post from the last successful detail response; it is null until then, and zanClick
     * and initPopuptWindow dereference it.
     */
    VillageDynamicVO mVillageDynamicVO;
    PopupWindow popupWindow;
    /**
     * Label inside the current popup; zanClick rewrites it after a successful request, even though
     * that same response dismisses the popup.
     */
    TextView tv_pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_village_trend_details);
        context=VillageTrendDetailsActivity.this;
        // 0 is the fallback when the caller put no "id" extra, and it is sent to the server as is.
        id=getIntent().getIntExtra("id",0);
        map = new HashMap<>();
        files = new ArrayList<>();
        open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid","");
        user_name=BaseApplication.getSharedPreferencesUser().getString("acct_nm","");

        //根据手机设置gridView高度
        width = getWindowManager().getDefaultDisplay().getWidth();
        // Grid width is the screen width less 16dp of margin on each side; for example, a 1080px
        // screen at density 3 gives 1080 - 48*2 = 984, and height then equals width, also 984.
        width=width-(DensityUtil.dip2px(this,16)*2);
        height = (int) (width * 1.f);

        // initView must run before initEvent because initEvent needs titleBar, and both must run
        // before onStart triggers the fetch, which writes into these views.
        initView();
        initEvent();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the photo browser or the login screen, so
        // the post is fetched again each time the activity becomes visible.
        initData();
    }

    private void initEvent() {
        //返回
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                Intent intent = new Intent();

                // The flag is sent back only after a post has loaded. The empty Bundle added below
                // contributes no extras.
                if(mVillageDynamicVO!=null){
                    intent.putExtra("ISLIKE", mVillageDynamicVO.getIsLike());
                }
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        // Without a network no request is made; the failed tip is shown and its retry button
        // re-enters this check.
        if (NetworkUtils.isNetworkAvailable(VillageTrendDetailsActivity.this, false)) {
            getDataFromNet();
        } else {
            loading.showFailedTips(ll_tip, "当前无网络，请稍后重试！");
        }
    }

    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        // Only forwards to the superclass and adds no behaviour.
        super.setFinishOnTouchOutside(finish);
    }

    private void initView() {
        ll_tip = findViewById(R.id.ll_tip);
        loading = findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                initData();
            }
        });
        ll_whozan=findViewById(R.id.ll_whozan);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        titleBar = findViewById(R.id.titlebar);
        iv_head = findViewById(R.id.iv_head);
        tv_create_date = findViewById(R.id.tv_create_date);
        tv_trend_title = findViewById(R.id.tv_trend_title);
        tv_type = findViewById(R.id.tv_type);
        tv_dynamic_content = findViewById(R.id.tv_dynamic_content);
        tv_browse_num =findViewById(R.id.tv_browse_num);
        ibtn_islike = findViewById(R.id.ibtn_islike);
        ibtn_islike.setOnClickListener(this);
        tv_islike=findViewById(R.id.tv_islike);
        tv_trend_whozan=findViewById(R.id.tv_trend_whozan);
        gv_trend = findViewById(R.id.gv_trend);
        // Passes the margin-adjusted width computed in onCreate and a column value of 3; what the
        // adapter does with these values lives in TrendImagesAdapter.
        adapter = new TrendImagesAdapter(this, files, width, 3);
        gv_trend.setAdapter(adapter);
        tv_show_more = findViewById(R.id.tv_show_more);
        // This listener is replaced once a detail response arrives, and the activity's onClick has
        // no case for this view anyway.
        tv_show_more.setOnClickListener(this);
    }

    private void getDataFromNet() {
        loading.showLoadingTips(ll_tip, "玩命加载中...");
        String url = "https://api.community.example/ResourceApi/api/v1/dynamic/dynamic_info";
        LogUtils.e(TAG, "小区详细动态 id=" + id+" open_id"+open_id);
        // put overwrites the previous values for these keys, so repeated fetches do not duplicate
        // them.
        map.put("id", ""+id);
        map.put("open_id", open_id);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Any result code other than 1 shows "暂无数据" and returns early, which leaves the
                // failed tip visible instead of hiding the loading area.
                if (jsonMessage.getResultCode() == 1) {
                    mVillageDynamicVO = JSON.parseObject(jsonMessage.getData().toString(), VillageDynamicVO.class);
                    if (mVillageDynamicVO != null) {
                        int creator_id = mVillageDynamicVO.getCreatorId();
                        //初始化标题头部
                        if((mVillageDynamicVO.getAcct_nm()!=null&&!mVillageDynamicVO.getAcct_nm().equals(""))){
                            tv_trend_title.setText(mVillageDynamicVO.getAcct_nm());
                        }else{
                            tv_trend_title.setText(Common.phoneFactory(mVillageDynamicVO.getPhone_number()));
                        }
                        //初始化动态ID
                        dynamic_id=""+mVillageDynamicVO.getId();
                        //初始化是否点赞
                        isLike = mVillageDynamicVO.getIsLike();
                        // Only 1 counts as liked; refreshUi marks tv_islike selected for 1 and
                        // clears it for any other value.
                        if(isLike==1){
                            LogUtil.e(TAG,"初始化时已经赞了");
                            refreshUi(tv_islike,1);
                        }else{
                            LogUtil.e(TAG,"初始化时没赞");
                            refreshUi(tv_islike,0);
                        }
                        //初始化动态时间
                        String time = mVillageDynamicVO.getCreatedTime();
                        // The created time goes through three steps: it is reformatted, turned
                        // into epoch millis, and then rendered as two strings that are shown
                        // joined together.
                        String date = Common.DateFormat3(time);
                        long millis = DataUitls.getStringToDate(date);
                        String content_time = DataUitls.formatTimeString(VillageTrendDetailsActivity.this, millis);
                        String date1 = DataUitls.formatTimeShort(VillageTrendDetailsActivity.this, millis);
                        tv_create_date.setText(content_time + date1);

                        //初始化动态类型
                        String type = mVillageDynamicVO.getType();
                        // An empty type clears the label, so a stale value from an earlier fetch
                        // is not left behind.
                        if (!mVillageDynamicVO.getType().equals("")) {
                            tv_type.setText(type);
                        }else{
                            tv_type.setText("");
                        }

                        //内容
                        String dynamic_content = mVillageDynamicVO.getDynamicContent();
                        if (dynamic_content != null && !"".equals(dynamic_content)) {
                            tv_dynamic_content.setText(dynamic_content);
                            final String desc = tv_dynamic_content.getText().toString().trim();
                            // The width is measured only after layout because getWidth() is 0
                            // before the view is laid out. The listener removes itself after its
                            // first call, so each response measures once.
                            tv_dynamic_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onGlobalLayout() {
                                    int paddingLeft = tv_dynamic_content.getPaddingLeft();
                                    int paddingRight = tv_dynamic_content.getPaddingRight();
                                    // 包含（...）
                                    TextPaint paint = tv_dynamic_content.getPaint();
                                    float more_desc_width = tv_dynamic_content.getTextSize() * 3;
                                    // This is the room for CONTEXT_MAX_LINE lines of text minus that reserve.
                                    // For example, width 700, padding 20+20, text size 42 gives
                                    // (660*6) - 126 = 3834px.
                                    float desc_width = (tv_dynamic_content.getWidth() - paddingLeft - paddingRight) * CONTEXT_MAX_LINE - more_desc_width;
                                    CharSequence ellipsizeStr = TextUtils.ellipsize(desc, paint, desc_width, TextUtils.TruncateAt.END);
                                    Log.e("MainActivity", "ellipsizeStr.length=" + ellipsizeStr.length() + ",desc.length=" + desc.length());
                                    // A shorter ellipsized string means the text will not fit in
                                    // six lines minus the reserve, so the 全文 toggle is shown;
                                    // otherwise the toggle is hidden.
                                    if (ellipsizeStr.length() < desc.length()) {
                                        tv_show_more.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_show_more.setVisibility(View.GONE);
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        tv_dynamic_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        tv_dynamic_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                }
                            });
                        }
                        // Set on every successful response and replaces the activity-level
                        // listener. mState is not reset here, so after a refetch the label keeps
                        // whatever state the user last chose.
                        tv_show_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mState == SPREAD_STATE) {
                                    tv_show_more.setText("全文");
                                    tv_dynamic_content.setMaxLines(CONTEXT_MAX_LINE);
                                    tv_dynamic_content.requestLayout();
                                    mState = SHRINK_UP_STATE;
                                } else if (mState == SHRINK_UP_STATE) {
                                    tv_show_more.setText("收起");
                                    tv_dynamic_content.setMaxLines(Integer.MAX_VALUE);
                                    tv_dynamic_content.requestLayout();
                                    mState = SPREAD_STATE;
                                }
                            }
                        });


                        // This local list shadows the field, which is why the field is reached
                        // below through VillageTrendDetailsActivity.this.files.
                        List<VillageDynamicVO.FilesBean> files =mVillageDynamicVO.getFiles();
                        if(files!=null){
                            int len = files.size();
                            if (len > 0) {
                                if (len == 1) {//当一个图片时
                                    gv_trend.setVisibility(View.GONE);
                                    iv_photo.setVisibility(View.VISIBLE);
                                    final String path = files.get(0).getAbs_path();
                                    // Decodes at original size only to read the image's
                                    // dimensions, then sizes iv_photo and loads the image a second
                                    // time into it with full disk caching.
                                    Glide.with(context).load(path)
                                            .asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            int imageWidth = resource.getWidth();
                                            int imageHeight = resource.getHeight();
                                            // For a landscape or square image the width is 4/7 of
                                            // the screen; for example, 1080*4/7 = 617, and a
                                            // 1200x800 image gets height 617*800/1200 = 411.
                                            if (imageWidth >= imageHeight) {
                                                width = getScreenW() * 4 / 7;
                                                height = width * imageHeight / imageWidth;
                                            } else {
                                                // For a portrait image the height is half the
                                                // screen; for example, 1080/2 = 540, and a 600x900
                                                // image gets width 540*600/900 = 360. These values
                                                // overwrite the shared width and height fields.
                                                height = getScreenW() / 2;
                                                width = height * imageWidth / imageHeight;
                                            }
                                            LogUtils.e(TAG,"imageWidth="+imageWidth+",imageHeight="+imageHeight);
                                            ViewGroup.LayoutParams para;
                                            para = iv_photo.getLayoutParams();
                                            para.height = height;
                                            para.width = width;
                                            iv_photo.setLayoutParams(para);
                                            Glide.with(context).load(path).asBitmap()
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .error(R.drawable.nophoto)
                                                    .error(R.drawable.nophoto)
                                                    .into(iv_photo);

                                        }
                                    });

                                    iv_photo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            List<String> bitmapList = new ArrayList<>();
                                            bitmapList.add(path);
                                            StringBuilder sb = new StringBuilder();
                                            for (String string : bitmapList) {
                                                sb.append(string + ",");
                                            }
                                            // The substring covers the whole buffer, so the extra
                                            // carries the trailing comma; for example, a single
                                            // path "a.jpg" is sent as "a.jpg,".
                                            String tmp = sb.substring(0, sb.length());
                                            context.startActivity(new Intent(context, PhotoBrowseUrlActivity.class).putExtra("index", 0).putExtra("photos", tmp));

                                        }
                                    });
                                } else if (len >= 2 && len <= 4) {//当2--4个图片时
                                    // With 2 to 4 images the grid has two columns and is 4/7 of
                                    // the screen wide, for example 617px on a 1080px screen.
                                    gv_trend.setNumColumns(2);
                                    ViewGroup.LayoutParams params = gv_trend.getLayoutParams();
                                    params.width = getScreenW() * 4 / 7;
                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    gv_trend.setLayoutParams(params);
                                } else {//多于4个
                                    // With 5 or more images the grid has three columns and fills
                                    // the parent's width.
                                    gv_trend.setNumColumns(3);
                                    ViewGroup.LayoutParams params = gv_trend.getLayoutParams();
                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    gv_trend.setLayoutParams(params);
                                }

                                // Only multi-image posts fill the grid; a single image stays in
                                // iv_photo with the grid hidden.
                                if(len>1){
                                    VillageTrendDetailsActivity.this.files.clear();
                                    gv_trend.setVisibility(View.VISIBLE);
                                    iv_photo.setVisibility(View.GONE);
                                    VillageTrendDetailsActivity.this.files.addAll(mVillageDynamicVO.getFiles());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        String url=mVillageDynamicVO.getAcctHead();
                        ((DrawableTypeRequest) Glide.with(context).load(url).error(R.drawable.icon_me_man)).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {

                                                                                                                          @Override
                                                                                                                          public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                                                                                                                              iv_head.setImageBitmap(resource);
                                                                                                                          }
                                                                                                                      }

                        );

                    }
                } else {
                    loading.showFailedTips(ll_tip, "暂无数据");
                    return;
                }
                // Reached only when the result code is 1, even if parsing returned null, so the
                // loading area is hidden in that case as well.
                loading.hideLoadingTips(ll_tip);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A connect timeout shows a toast and the failed tip. Other errors show the failed
                // tip too, whose retry calls initData.
                if (error.getClass() == ConnectTimeoutError.class) {
                    Common.toastShort(VillageTrendDetailsActivity.this, "服务器连接超时");
                    loading.showFailedTips(ll_tip, "暂无数据");
                } else {
                    dialog.dismiss();
                    loading.showFailedTips(ll_tip, "暂无数据");
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * Posts to the UI thread, so it is safe to call from network callbacks; only the view's
     * selected state changes here.
     */
    private void refreshUi(final TextView tv, final int islike) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(islike==1){
                    tv.setSelected(true);
                }else{
                    tv.setSelected(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ibtn_islike:
                // A guest sees a dialog instead: confirm opens the login screen and finishes this
                // activity, and cancel just closes the dialog.
                if(!BaseApplication.isLogin()){
                    final CustomDialog dialog = new CustomDialog(VillageTrendDetailsActivity.this, R.style.mystyle, R.layout.customdialog, new CustomDialog.OnClickListener() {
                        @Override
                        public void confirm(View v) {
                            startActivity(new Intent(VillageTrendDetailsActivity.this, LoginActivity.class));
                            finish();
                        }

                        @Override
                        public void cancel(View v) {

                        }
                    });
                    dialog.show();
                }else {

                    // Opens the like/unlike popup anchored to the tapped button.
                    initPopuptWindow(v);
                }
                break;

            default:
                break;

        }

    }

    /**
     * Posts the like (type 1) or unlike (type 0) for dynamic_id. This depends on a loaded post,
     * because the response writes into mVillageDynamicVO.
     */
    private void zanClick(final int type) {
       //type 1 是赞,0 取消赞

        String msg="";
        if(type==1){
            msg="加载中...";
        }else if(type==0){
            msg="加载中...";
        }
        // Not dismissable by an outside touch; it is closed in both the success and the error
        // callback.
        final FlippingLoadingDialog dialog = new FlippingLoadingDialog(this, msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        String url="https://api.community.example/ResourceApi/authorized_api/v1/dynamic/dynamic_like_up_v2";
        map.put("dynamic_id",dynamic_id);
        map.put("open_id",open_id);
        map.put("user_name",user_name);
        map.put("type",""+type);
        LogUtils.e(TAG,"点赞的"+"dynamic_id=="+dynamic_id+"open_id=="+open_id+"type=="+type+"user_name"+user_name);
        Request<JSONMessage> request=new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Local state changes only on result code 1; any other code just closes the
                // progress dialog and leaves the previous like state in place.
                if (jsonMessage.getResultCode() == 1) {
                    // Updating the VO means the back navigation returns the new ISLIKE value, and
                    // the next popup reads the new state.
                    mVillageDynamicVO.setIsLike(type);
                    isLike = type;
                    refreshUi(tv_islike, type);
                    if (type == 1) {
                        tv_pop.setText("取消");
                        // popupWindow can already be null if a touch on the popup dismissed it
                        // before the response arrived.
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    } else {
                        tv_pop.setText("赞");
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                }
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(VillageTrendDetailsActivity.this,"请求失败",Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        },map,"1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }


    //监听返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title bar's back action, so the caller gets ISLIKE whichever way the user
        // leaves; returning true stops the default back handling, which finish() replaces here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                Intent intent = new Intent();
                if(mVillageDynamicVO!=null){
                    intent.putExtra("ISLIKE", mVillageDynamicVO.getIsLike());
                }
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getScreenW(){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    /**
     * Start as the margin-adjusted screen width from onCreate, and are overwritten by the
     * single-image sizing in the detail response.
     */
    int width=0,height=0;


    /**
     * Builds the popup each time the like button is tapped while logged in. It reads the like
     * state from mVillageDynamicVO, so a post must have loaded first.
     */
    protected void initPopuptWindow(View v) {
        View view = getLayoutInflater().inflate(R.layout.activity_popupwindow_left, null, false);
        tv_pop = (TextView) view.findViewById(R.id.tv_pop);
        // Captured once per popup, so the tap sends the opposite of the state at the moment the
        // popup opened: 1 sends 0 (unlike) and anything else sends 1 (like).
        final int isMyLike=mVillageDynamicVO.getIsLike();
        if(isMyLike==1){
            tv_pop.setText("取消");
        }else{
            tv_pop.setText("赞");
        }

        tv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下面的写法是1 赞,0 取消赞

                int type=(isMyLike==1) ? 0:1;
                //这里是请求赞或取消的方法
                zanClick(type);

            }
        });

        //设置PopupMenu的宽度
        int width = com.velrovel.community.utils.DensityUtil.dip2px(context, 150);
        //这里是把上面的view放到popupWindow里面
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //获取v的位置
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        //弹出popupMenu
        //设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // Places the popup to the left of the button, 10px clear of it, at the button's top; for
        // example, a 150dp width at density 3 is 450px, so a button at x=900 puts the popup at
        // x=900-450-10=440.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth() - 10, location[1]);
        //点击空白地方关闭popupWindow
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup's own content view dismisses the popup and clears the
                // field; returning false leaves the event unconsumed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }


        });
    }
}
