/*
 * Shows a points screen whose title bar back action closes it, with the points text set to a fixed
 * "700积分" when the views are created.
 */
package com.velrovel.community.main.person.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.view.title.TitleView;

public class MyJiFen extends BaseActivity {
    private TitleView titleBar;
    private TextView tv_jifen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jifen);
        initView();
        // This runs after initView, so any points value it sets would replace the fixed text.
        getJiFen();

    }

    private void initView() {
        titleBar = (TitleView)findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        tv_jifen = (TextView)findViewById(R.id.tv_jifen);
        tv_jifen.setText("700积分");
    }

    private void getJiFen() {
    }
}
