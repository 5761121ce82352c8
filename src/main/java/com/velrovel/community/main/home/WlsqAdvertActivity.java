/*
 * Shows a full-screen advert with a clickable skip countdown before opening MainActivity. The
 * advert and home id come from the intent. A Handler ticks the countdown once per second by
 * reposting message 1 with the next number. The activity leaves for MainActivity when the count
 * reaches 1, when skip is tapped, or when an advert web page opened from here returns. Skip and
 * the web-page paths remove pending message 1 first, so a queued tick cannot start MainActivity a
 * second time.
 */
package com.velrovel.community.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.AdvertBean;
import com.velrovel.community.common.MyConstants;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.shopping.ShoppingWebActivity;

public class WlsqAdvertActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Seconds left; starts at 3, the number shown before the first tick.
     */
    private int showTime = 3;
    private ImageView iv_advert;
    private String home_id;
    private TextView tv_time;
    private Handler handler;
    private AdvertBean advertBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wlsqadvert);
        handler = new MyHandler();
        advertBean = (AdvertBean) getIntent().getSerializableExtra("advertBean");
        home_id = getIntent().getStringExtra("home_id");
        initView();
        initData();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending tick so it cannot start MainActivity after this activity is gone.
        handler.removeMessages(1);
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The count travels in msg.obj as a boxed Integer, so the handler takes its
                    // value from the message rather than trusting the field.
                    showTime = (int) msg.obj;
                    tv_time.setText("跳过" + showTime);
                    // Trace from 3: initView shows 跳过3, and initData sends 2 after one second.
                    // This branch then shows 跳过2 and sends 1. The next tick shows 跳过1 and opens
                    // MainActivity, about two seconds after start.
                    if (showTime > 1) {
                        // Pre-decrement, so the field and the posted value both hold the next
                        // number.
                        Message message = handler.obtainMessage(1, --showTime);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        //广告页显示完成
                        Intent intent = new Intent(WlsqAdvertActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 开始倒计时
     */
    private void initData() {
        // Decremented before posting so the first tick shows 2, since 3 is already on screen.
        showTime -= 1;
        Message message = handler.obtainMessage(1, showTime);
        handler.sendMessageDelayed(message, 1000);
    }

    private void initView() {
        iv_advert = (ImageView) findViewById(R.id.iv_advert);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText("跳过" + showTime);
        tv_time.setOnClickListener(this);
        iv_advert.setOnClickListener(this);
        initImageViewData();
    }

    /**
     * 广告内容
     */
    private void initImageViewData() {
        if (advertBean != null) {
            // The signature combines home id, update time and image URL, so a cached bitmap is
            // reused until any of the three changes; with no advert the image view stays empty.
            Glide.with(this).load(advertBean.getAdv_image()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new StringSignature(home_id + "_" + advertBean.getUp_time() + "_" + advertBean.getAdv_image()))
                    .into(iv_advert);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                handler.removeMessages(1);
                //广告页显示完成
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_advert:
                // Clicks are ignored when there is no advert or the URL is null or empty, and the
                // countdown keeps running.
                if (advertBean == null)
                    break;
                String adv_type = advertBean.getAdv_type();
                String adv_url = advertBean.getAdv_url();
                if (adv_url == null || adv_url.equals(""))
                    break;
                switch (adv_type) {
                    case "2":
                    case "3":
                    case "4":
                        // Types 2 to 4 open only for a logged-in user; otherwise nothing happens
                        // and the countdown continues.
                        if (!BaseApplication.isLogin())
                            break;
                        handler.removeMessages(1);
                        // Stopping the countdown first keeps MainActivity from opening while the
                        // web page is shown; isAppend is true here and false for type 5.
                        startActivityForResult(new Intent(this, ShoppingWebActivity.class)
                                .putExtra("activityType", "adv")
                                .putExtra("url", advertBean.getAdv_url())
                                .putExtra("isAppend", true)
                                , MyConstants.ADVERTWEB);
                        break;
                    // Type 5 needs no login; types other than 2 to 5 do nothing.
                    case "5":
                        handler.removeMessages(1);
                        startActivityForResult(new Intent(this, ShoppingWebActivity.class)
                                .putExtra("activityType", "adv")
                                .putExtra("url", advertBean.getAdv_url())
                                .putExtra("isAppend", false)
                                , MyConstants.ADVERTWEB);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any return from the advert web page, whatever its resultCode, ends the advert and
            // opens MainActivity.
            case MyConstants.ADVERTWEB:
                //广告页显示完成
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
