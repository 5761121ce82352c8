/*
 * Reads the province, city and district tree from the assets JSON and walks it for the three given
 * ids. On a full match it stores the three beans in AddAddressActivity's static fields before
 * sending message 0 to the handler, so the handler can read them. A missing file, a failed read, a
 * null tree or any unmatched id returns without notifying.
 */
package com.velrovel.community.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.velrovel.community.bean.AddressBean;
import com.velrovel.community.main.shopping.AddAddressActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按服务器的省市区 id 在 assets/ProviceCityArea.json 中找到对应的省、市、区,
 * 放入 AddAddressActivity 的 provincesBean / citysBean / areasBean, 三者都找到后通知 handler.
 */
public class AddressUtils {

    public static void initProvinceDatas(Context context, int pid, int cid, int aid, Handler handler) {
        AddressBean address;
        try (InputStream is = context.getAssets().open("ProviceCityArea.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The whole asset is collected before decoding, so a multi-byte UTF-8 character split
            // across two buffer reads is still decoded correctly.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            address = JSON.parseObject(out.toString("UTF-8"), AddressBean.class);
        } catch (IOException e) {
            return;
        }
        if (address == null || address.getProvinces() == null) {
            return;
        }
        for (AddressBean.ProvincesBean p : address.getProvinces()) {
            // Provinces and cities without a child list are skipped rather than dereferenced.
            if (p.getWlsq_area_id() != pid || p.getCitys() == null) {
                continue;
            }
            for (AddressBean.ProvincesBean.CitysBean c : p.getCitys()) {
                if (c.getWlsq_area_cid() != cid || c.getAreas() == null) {
                    continue;
                }
                for (AddressBean.ProvincesBean.CitysBean.AreasBean a : c.getAreas()) {
                    if (a.getWlsq_area_aid() == aid) {
                        AddAddressActivity.provincesBean = p;
                        AddAddressActivity.citysBean = c;
                        AddAddressActivity.areasBean = a;
                        // Sent only after all three fields are set; the first matching district
                        // ends the search.
                        handler.sendEmptyMessage(0);
                        return;
                    }
                }
            }
        }
    }
}
