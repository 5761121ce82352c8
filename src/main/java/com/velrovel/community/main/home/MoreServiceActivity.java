/*
 * Shows a screen of extra service links. Each row opens QueryServiceWebActivity with a "url"
 * extra, and the title bar's back action finishes the activity.
 */
package com.velrovel.community.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.view.title.TitleView;

public class MoreServiceActivity extends BaseActivity {

    private TitleView titlebar;
    private TextView tv_express;
    private TextView tv_weather;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate runs; the click handlers
        // only need the views to exist after setContentView.
        setContentView(R.layout.activity_more_service);
        initView();

        super.onCreate(savedInstanceState);
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                MoreServiceActivity.this.finish();
            }
        });

        tv_express = (TextView) findViewById(R.id.tv_express);
        tv_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The express row always opens the same fixed URL.
                MoreServiceActivity.this.startActivity(new Intent(MoreServiceActivity.this,QueryServiceWebActivity.class).putExtra("url","http://m.kuaidi100.com/"));
            }
        });

        tv_weather = (TextView) findViewById(R.id.tv_weather);
        tv_weather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The weather row uses the "web_url" preference when it is set and non-empty, and
                // falls back to a fixed page otherwise.
                String url = BaseApplication.getSharedPreferences().getString("web_url", "");
                if (url.equals("")) {
                    url = "http://wx.weather.com.cn/mweather/101280601.shtml#1";
                }
                MoreServiceActivity.this.startActivity(new Intent(MoreServiceActivity.this, QueryServiceWebActivity.class).putExtra("url", url));
            }
        });

    }
}
