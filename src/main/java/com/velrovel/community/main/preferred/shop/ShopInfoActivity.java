/*
 * Shows the detail page of one store whose id arrives in the launching intent. onCreate finds the
 * views, wires retry and back, then, if the network is up, shows a loading tip and posts the id to
 * the server. When the result code is 1, the returned data is parsed into a StoreDetailVO and each
 * text field is filled, with null or "[]" replaced by placeholder text. More than one photo goes
 * into an auto-turning banner drawn with Universal Image Loader, exactly one is loaded by Glide
 * into a single ImageView, and none leaves that ImageView showing alone. The phone button opens a
 * dialog that lists the store's semicolon-separated numbers and opens the dialer for the one
 * tapped.
 */
package com.velrovel.community.main.preferred.shop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velrovel.community.R;
import com.velrovel.community.bean.StoreDetailVO;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.village.PhotoBrowseUrlActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.AlignTextView;
import com.velrovel.community.view.MyDialog;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.banner.ConvenientBanner;
import com.velrovel.lib.view.banner.holder.CBViewHolderCreator;
import com.velrovel.lib.view.banner.listener.OnItemClickListener;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopInfoActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
    private static final String TAG = "ShopInfoActivity";

    /**
     * Replaced by the response's photo list in onResponse; read by initImages and by the
     * single-photo click listener, so it may hold null after a response with no photos.
     */
    private List<StoreDetailVO.PhotosBean> photo = new ArrayList<>();

    private InsideLoading loading;

    private ImageView iv_nophoto;

    private LinearLayout sv_tip;

    /**
     * Read from the "store_id" intent extra and sent as the only request parameter; getExtras()
     * must be non-null when the activity starts.
     */
    private String store_id;

    private ImageButton shop_phone;

    private TextView tv_Store_address;

    private TextView tv_open_time;

    private AlignTextView tv_store_tag;

    private TextView tv_Store_phone;

    private AlignTextView tv_shop_desc_detail;

    /**
     * Stays null until a response parses; getDataFromNet shows the no-network tip only while it is
     * still null.
     */
    private StoreDetailVO mStore;

    private MyDialog mDialog;


    private ConvenientBanner convenientBanner;//顶部广告栏控件
    private ImageView[] mImageViews;//顶部广告栏小点图片
    /**
     * Photo URLs handed to the banner as its pages and joined into one string for the photo
     * browser.
     */
    private List<String> networkImages;//网络图片数组
    private String[] imgIdArray;//本地图片数组
    /**
     * Raw phone string from the last response, numbers separated by ";"; the dial dialog splits it
     * again on each click.
     */
    private String store_tel;
    //顶部广告栏小点图片集合
    private ImageView[] tips;
    private TitleView titleBar;

    private TextView tv_top_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_info);
        store_id = getIntent().getExtras().getString("store_id");
        networkImages = new ArrayList<>();
        initView();
        initListener();
        // initView must run first because initListener and getDataFromNet both use loading, sv_tip
        // and titleBar.
        getDataFromNet();

    }

    /**
     * Called only when the response has more than one photo. The global ImageLoader is configured
     * before the holders call displayImage, and networkImages is filled before it is handed to the
     * banner.
     */
    private void initData() {
        //设置图片加载器
        initImageLoader();
        initImages();
        //设置图片集合
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, networkImages)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator,
                        R.drawable.ic_page_indicator_focused})

                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(int i) {
        StringBuilder sb = new StringBuilder();
        for (String string : networkImages
                ) {
            sb.append(string + ",");
        }

        String tmp = sb.substring(0, sb.length());
        startActivity(new Intent(ShopInfoActivity.this, PhotoBrowseUrlActivity.class).
                putExtra("index", i % networkImages.size()).putExtra("photos", tmp));
    }

    private void initImages() {
        // Cleared first so a repeated call does not append the same URLs twice.
        networkImages.clear();
        for (int i = 0; i < photo.size(); i++) {
            String url = photo.get(i).getUrl();
            networkImages.add(url);
        }
    }

    private void initImageLoader() {
        //显示图片的配置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.top_banner_ad)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Loads run below normal thread priority, newest request first, with disk cache files
        // named by MD5 of the URL and one size per image kept in memory.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // ImageLoader is a process-wide singleton; this applies the configuration to every later
        // displayImage call.
        ImageLoader.getInstance().init(configuration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    private void initListener() {


        // Retry skips the network check in getDataFromNet and goes straight to the request,
        // showing the loading tip again first.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                loading.showLoadingTips(sv_tip, "");
                getData();
            }
        });

        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }

    private void getDataFromNet() {

        // Without a network no request is made; the failure tip appears only if no store has been
        // loaded yet, so content already on screen is kept.
        if (NetworkUtils.isNetworkAvailable(this, false)) {
            loading.showLoadingTips(sv_tip, "");
            getData();
        } else {
            if (mStore == null) {
                LogUtils.e(TAG, "mStore == " + mStore);
                loading.showFailedTips(sv_tip, "当前无网络，请稍后再试！");
            }
        }
    }

    public void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        sv_tip = (LinearLayout) findViewById(R.id.sv_tip);
        iv_nophoto = (ImageView) findViewById(R.id.iv_nophoto);
        shop_phone = (ImageButton) findViewById(R.id.shop_phone);
        shop_phone.setOnClickListener(this);
        tv_Store_address = (TextView) findViewById(R.id.tv_Store_address);
        tv_open_time = (TextView) findViewById(R.id.tv_open_time);
        tv_store_tag = (AlignTextView) findViewById(R.id.tv_store_tag);
        tv_Store_phone = (TextView) findViewById(R.id.tv_Store_phone);
        tv_shop_desc_detail = (AlignTextView) findViewById(R.id.tv_shop_desc_detail);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
    }

    /**
     * Marks the dot at selectItems with the pressed drawable and every other dot with the default
     * one, e.g. selectItems 1 of 3 lights only the middle dot.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_carousel_pre));
            } else {
                tips[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_carousel_def));
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_phone://店铺联系方式
                // A new dialog is built on each click, so its list always reflects the current
                // store_tel.
                mDialog = new MyDialog(this);
                View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_listview, null, false);
                final ListView listview = (ListView) view.findViewById(R.id.lv_tel_list);
                final String[] phonenumber = store_tel.split(";");

                final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < phonenumber.length; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // An entry exactly 11 characters long gets the call_phone icon, and every
                    // other length gets call_tel.
                    if (phonenumber[i].length() == 11) {
                        map.put("image", R.drawable.call_phone);
                    } else {
                        map.put("image", R.drawable.call_tel);
                    }
                    map.put("phone", phonenumber[i]);
                    list.add(map);
                }
                // The "image" key binds to android.R.id.icon and "phone" to android.R.id.text1 in
                // tall_list_item.
                SimpleAdapter sa = new SimpleAdapter(this, list, R.layout.tall_list_item, new String[]{"image", "phone"}, new int[]{android.R.id.icon, android.R.id.text1});
                listview.setAdapter(sa);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call; the dialog is dismissed afterwards.
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + list.get(position).get("phone")));
                        startActivity(intent);
                        mDialog.dismiss();
                    }

                });

                mDialog.setView(view);
                mDialog.show();
                // Set after show(), once the dialog has been created.
                mDialog.setNoTitle(true);
                break;
            default:
                break;
        }
    }

    /**
     * Posts store_id with BasePostRequest through the shared request queue. Volley delivers the
     * listener on the main thread, so the handler updates views directly, and any exception inside
     * it, including a missing field, ends in the "暂无数据" failure tip.
     */
    private void getData() {

        //定义请求地址
        String url = "https://api.shop-portal.example/ResourceApi/api/v1/store_detail/store_detail_by_storeid";
        //定义请求参数
        Map<String, String> map = new HashMap<String, String>();
        map.put("store_id", store_id);
        LogUtils.e(TAG, "store_id===" + store_id);
        //发起请求
        Request<JSONMessage> request = new BasePostRequest(url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    if (response.getResultCode() == 1) {

                        loading.hideLoadingTips(sv_tip);
                        // The data node is turned back into JSON text with toString and parsed by
                        // fastjson into the bean.
                        mStore = JSON.parseObject(response.getData().toString(), StoreDetailVO.class);


                        //顶部标题
                        titleBar.setTitle(mStore.getStore_name());


                        String store_address = mStore.getStore_address();
                        String intro = mStore.getIntro();
                        // If biz_ext is absent this call throws, and the catch below shows the
                        // failure tip in place of any partly filled page.
                        String open_time = mStore
                                .getBiz_ext().getOpen_time();

                        //店铺介绍
                        if (intro != null && !intro.equals("[]")) {
                            tv_shop_desc_detail.setText(intro);
                        } else {
                            tv_shop_desc_detail.setText("暂无");
                        }
                        //店铺地址
                        if (store_address != null && !store_address.equals("[]")) {
                            tv_Store_address.setText(store_address);
                        } else {
                            tv_Store_address.setText("暂无");
                        }

                        //营业时间
                        LogUtils.e(TAG, "open_time==" + open_time);
                        if (open_time != null && !open_time.equals("[]")) {
                            tv_open_time.setText(open_time);
                        } else {
                            tv_open_time.setText("暂无");
                        }
                        //设置标签
                        if (mStore.getStore_tag() != null && !mStore.getStore_tag().equals("[]")) {
                            tv_store_tag.setText(mStore.getStore_tag());
                        } else {
                            tv_store_tag.setText("暂无该店铺详情");
                        }

                        //联系方式
                        store_tel = mStore.getStore_tel();
                        // Non-empty numbers show the call button and list one number per line in
                        // the text view.
                        if (store_tel != null && store_tel.length() > 0 && !store_tel.equals("[]")) {
                            shop_phone.setVisibility(View.VISIBLE);
                            shop_phone.setClickable(true);
                            // "111;222" becomes "111\n222": the last number gets no trailing
                            // newline.
                            String[] number = store_tel.split(";");
                            StringBuilder tel = new StringBuilder();
                            for (int i = 0; i < number.length; i++) {
                                if (i == number.length - 1) {
                                    tel.append(number[i]);
                                } else {
                                    tel.append(number[i]).append("\n");
                                }

                            }
                            tv_Store_phone.setText(tel);
                        } else if ("[]".equals(store_tel)) {
                            tv_Store_phone.setText("暂无联系方式……");
                            shop_phone.setVisibility(View.GONE);
                        } else {
                            tv_Store_phone.setText("暂无联系方式……");
                            shop_phone.setVisibility(View.GONE);
                        }


                        photo = mStore.getPhotos();

                        // Three cases: more than one photo uses the banner, exactly one uses the
                        // single ImageView, and null or zero hides the banner.
                        if (photo != null && photo.size() > 1) {
                            //轮播图数据

                            initData();
                        } else if (photo != null && photo.size() == 1) {
                            //图片数为1时显示单张图片

                            try {
                                // Glide shows nophoto_big if the load fails; any exception thrown
                                // while starting the load is swallowed, so the view is still shown
                                // and made clickable below.
                                Glide.with(ShopInfoActivity.this)
                                        .load(photo.get(0).getUrl())
                                        .fitCenter()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.nophoto_big)
                                        .into(iv_nophoto);
                            } catch (Exception e) {
                            }

                            iv_nophoto.setVisibility(View.VISIBLE);
                            iv_nophoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            iv_nophoto.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A single photo is passed as its bare URL with index 0, in
                                    // the same "photos" extra the banner fills with a comma-joined
                                    // list.
                                    startActivity(new Intent(ShopInfoActivity.this, PhotoBrowseUrlActivity.class).putExtra("index", 0).putExtra("photos", photo.get(0).getUrl()));
                                }
                            });

                            convenientBanner.setVisibility(View.GONE);

                        } else {

                            convenientBanner.setVisibility(View.GONE);
                            iv_nophoto.setVisibility(View.VISIBLE);
                            iv_nophoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                    } else {
                        loading.showFailedTips(sv_tip, "暂无数据");

                    }
                } catch (Exception e) {
                    loading.showFailedTips(sv_tip, "暂无数据");
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.showFailedTips(sv_tip, "暂无数据");
            }
        }, map, "1");
        //请求添加到请求队列中
        SingleRequestQueue.getInstance(this).addQueue(request);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops Glide's memory cache when the page is destroyed; the disk cache is left in place.
        Glide.get(this).clearMemory();
    }

    /**
     * Banner page holder: createView makes one CENTER_CROP ImageView per page, and UpdateUI shows
     * the launcher icon until ImageLoader finishes loading the URL asynchronously. It depends on
     * initImageLoader having run.
     */
    class NetworkImageHolderView implements com.velrovel.lib.view.banner.holder.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            imageView.setImageResource(R.drawable.ic_launcher);
            ImageLoader.getInstance().displayImage(data, imageView);
        }
    }

}
