/*
 * Shows a payment-success screen. The title and the amount come from intent extras, and the amount
 * is formatted and shown with a currency unit. Both the back action and the complete button close
 * the screen.
 */
package com.velrovel.community.main.park;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wallet.utils.Utils;
import com.velrovel.community.R;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.view.title.TitleView;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private TitleView titlebar;
    private Button complete;
    private String money, title;
    private TextView pay_money;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_pay_success);
        // The amount is read from the "wechartInfo" extra and later formatted by
        // Utils.moneyFormat. getExtras() must be non-null.
        money = getIntent().getExtras().getString("wechartInfo");
        title = getIntent().getExtras().getString("title");
        initView();
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        // Uses the title extra, so the caller sets the heading text.
        titlebar.setTitle(title);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                PaySuccessActivity.this.finish();
            }
        });
        pay_money = (TextView) findViewById(R.id.pay_money);
        pay_money.setText(Utils.moneyFormat(money) + "元");
        complete = (Button) findViewById(R.id.complete);
        complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                finish();
                break;
        }
    }
}
