/*
 * Lists the brands for one device type, reading them from the bundled assets database by the
 * type's id, and opens model matching for the tapped brand. onCreate builds two parallel lists in
 * a single pass. The first holds SortModel entries with each brand's name and model list. The
 * second holds plain names for the ArrayAdapter. Because both share the same order, a row's
 * position indexes both lists. The tapped SortModel goes to the next screen along with the gateway
 * and device type.
 */
package com.velrovel.smarthome.main.smarthome.infrared;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.BrandBean;
import com.velrovel.smarthome.bean.DeviceTypeBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.dao.AssetsDatabaseManager;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.view.brand.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择品牌：列出该设备类型在 assets 数据库中的品牌，点击进入型号匹配（DeviceListActivity）。
 * 匹配成功后由 DeviceAdapter 关闭本页。
 */
public class SelectBrandActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener {

    private TitleView titleBar;
    private ListView lv_brand;
    private DeviceTypeBean device_type;
    private GatewayBean gb;
    private List<SortModel> brands = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_select_brand);
        AppManager.getAppManager().addActivity(this);
        // A "device_type" extra is required, because its id is read at once to query the brands;
        // the gateway may be absent, since it is only passed along.
        device_type = (DeviceTypeBean) getIntent().getSerializableExtra("device_type");
        gb = (GatewayBean) getIntent().getSerializableExtra("gateway");
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setTitle("选择品牌");
        titleBar.setOnGoBackListener(this);

        List<String> names = new ArrayList<>();
        for (BrandBean b : AssetsDatabaseManager.getDeviceBrand(this, device_type.getId())) {
            SortModel model = new SortModel();
            model.setBrandname(b.getBrandname());
            model.setModel_list(b.getModel_list());
            brands.add(model);
            names.add(b.getBrandname());
        }
        lv_brand = (ListView) findViewById(R.id.lv_brand);
        // simple_list_item_1 shows each brand name as a single text line.
        lv_brand.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps directly into brands because names was filled in the same loop and
                // order.
                startActivity(new Intent(SelectBrandActivity.this, DeviceListActivity.class)
                        .putExtra("gateway", gb).putExtra("device_type", device_type).putExtra("brand", brands.get(position)));
            }
        });
    }

    /**
     * The title bar's back closes the screen.
     */
    @Override
    public void onGoBack() {
        finish();
    }
}
