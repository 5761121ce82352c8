/*
 * Two-page screen for one gateway: it takes its title from the serialized "gateway" extra, then
 * hosts a function page and a scene page in a ViewPager kept in step with a RadioGroup tab bar.
 * Before the pages are built, it writes the gateway id back into its own Intent as an int
 * "gateway_id", so the pages can read it from the activity's Intent. Swiping checks the matching
 * radio button, and checking a button moves the pager.
 */
package com.velrovel.smarthome.main.smarthome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragmentActivity;
import com.velrovel.smarthome.main.smarthome.device.pot.adapter.TabPagerAdapter;
import com.velrovel.smarthome.main.smarthome.fragment.Smarthome_FunctionFragment;
import com.velrovel.smarthome.main.smarthome.fragment.Smarthome_SceneFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能居家（设备类型 101）：功能、场景两页。两页从本页的 Intent 读取整型 "gateway_id"。
 */
public class SmartHome extends Smarthome_BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private ViewPager vp_content;
    private RadioGroup rg_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_smart_home);
        GatewayBean gb = (GatewayBean) getIntent().getSerializableExtra("gateway");
        if (gb != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(gb.getGateway_name());
            try {
                // This must run before the fragments are created so that they find the int extra;
                // a non-numeric id leaves the extra unset.
                getIntent().putExtra("gateway_id", Integer.parseInt(gb.getGateway_id()));
            } catch (NumberFormatException e) {
                // 非数字的网关编号：两页按没有网关处理
            }
        }
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // List order is the page index: 0 is functions and 1 is scenes, which matches the mapping
        // in onCheckedChanged.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new Smarthome_FunctionFragment());
        fragments.add(new Smarthome_SceneFragment());
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        vp_content.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        vp_content.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rg_tab.getChildAt(position)).setChecked(true);
            }
        });
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        rg_tab.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only rb_scene maps to page 1; any other checked id, including -1 when the group is
        // cleared, selects page 0.
        vp_content.setCurrentItem(checkedId == R.id.rb_scene ? 1 : 0);
    }
}
