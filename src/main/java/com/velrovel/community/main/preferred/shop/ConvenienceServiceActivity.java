/*
 * Hosts a single HomeFragment that fills the activity's content area.
 */
package com.velrovel.community.main.preferred.shop;

import android.os.Bundle;

import com.velrovel.community.main.BaseFragmentActivity;
import com.velrovel.community.main.home.HomeFragment;

/**
 * 便民服务：承载商铺页 HomeFragment（其返回键关闭本页）。
 */
public class ConvenienceServiceActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the existing fragment, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
