package com.velrovel.smarthome.main.smarthome.device.petv2;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.smarthome.device.SmartDeviceTestBase;
import com.velrovel.smarthome.main.smarthome.device.petv2.activity.PetActivity;
import com.velrovel.smarthome.utils.SerializableBean;

import org.junit.Test;

/** Job 114: the pet house's pet page shows the pet profile the server holds for the gateway. */
public class PetJobsTest extends SmartDeviceTestBase {

    @Test
    public void petPageShowsTheProfile() {
        // the gateway list caches each gateway of the account; the pet screens read it from there
        ContentValues cv = new ContentValues();
        cv.put("openid", SmartSharedPreferences.getSharedPreferencesAuthor(ctx()).getString("openid", ""));
        cv.put("gateway_uid", "GW-PET-504");
        cv.put("type_code", "46");
        cv.put("gateway", SerializableBean.toByteArray(gateway("504", "GW-PET-504", "46", "180")));
        new DatabaseHelper(ctx()).replace("gateway", null, cv);

        PetActivity a = start(PetActivity.class, new Intent().putExtra("gateway_uid", "GW-PET-504"));
        a.findViewById(R.id.ll_pet).performClick();
        TextView name = waitFor("the pet page", () -> (TextView) a.findViewById(R.id.tv_nickname));
        waitFor("the pet's name", () -> "豆豆".equals(name.getText().toString()));
    }
}
