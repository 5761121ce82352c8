/*
 * Shows a product detail screen for a pan-and-tilt camera with a fixed image, price and title.
 * onCreate inflates the product layout, binds its views, fills in the content and makes the title
 * bar's back action finish the activity. Unlike the two similar screens, it does not dismiss the
 * base activity's dialog at creation, only in onDestroy. On teardown the image view's background
 * is also cleared. A confirm dialog can be built that opens the dialer on confirm.
 */
package com.velrovel.smarthome.main.smarthome.prefered;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.prefered.adapter.HeadShakeAdapter;
import com.velrovel.smarthome.view.MyListView;

/**
 * <p>
 * Description: 摇头机界面
 */

public class HeadShakingDev_Activity extends Smarthome_BaseActivity{
    private TitleView titlebar;
    private RelativeLayout rl_buy;
    private MyListView lv_icon;
    private TextView tv_title;
    private TextView tv_price;
    private ImageView iv_first;
    private HeadShakeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headshakingdev);
        // Views are looked up before initData and initListener run, since both use the fields set
        // here.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }

    private void initData() {
        // The product picture goes through the base activity's showImage, while the price and
        // title are literal text.
        showImage(R.drawable.yaotouji00, iv_first);
        tv_price.setText("￥268.00");
        tv_title.setText("百万高清监控器 手机远程操作 摇头机");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a dialog that the base class actually created is dismissed here.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Setting background resource 0 removes the background, so the image view stops
        // referencing the drawable.
        iv_first.setBackgroundResource(0);
    }

    private void initView() {
        rl_buy = (RelativeLayout) findViewById(R.id.rl_buy);
        // The click handler is empty, so a tap on the buy area has no effect.
        rl_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        lv_icon = (MyListView) findViewById(R.id.lv_icon);

        // These lookups work only because setContentView has already inflated the layout in
        // onCreate.
        iv_first = (ImageView) findViewById(R.id.iv_first);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        titlebar = (TitleView) findViewById(R.id.titlebar);
    }

    private void showBuyDialog() {
        // Each call makes a new dialog from the error-tip layout and turns its two buttons into
        // confirm and cancel.
        final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        final View view = View.inflate(this, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);

        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("确定联系商家进行购买?");
        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        Button btn_input = (Button) view.findViewById(R.id.btn_input);
        btn_input.setText("确定");
        btn_reset.setText("取消");
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the dialog from lingering once the dialer returns.
                alertdialog.dismiss();
                String phone = "";
                // ACTION_DIAL opens the dialer with the tel: number entered and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });
        alertdialog.show();
    }

}
