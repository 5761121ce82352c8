package com.velrovel.smarthome.main.smarthome.device.petv2;

import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.SmartDeviceTestBase;
import com.velrovel.smarthome.main.smarthome.device.petv2.activity.PetActivity;

import org.junit.Test;

/** The pet house's pet page shows the pet profile the server holds for the gateway. */
public class PetJobsTest extends SmartDeviceTestBase {

    @Test
    public void petPageShowsTheProfile() {
        PetActivity a = open(PetActivity.class, "504", "GW-PET-504", "46", "180"); // the list caches the gateway, the pet screens read it there
        a.findViewById(R.id.ll_pet).performClick();
        TextView name = waitFor("the pet page", () -> (TextView) a.findViewById(R.id.tv_nickname));
        waitFor("the pet's name", () -> "豆豆".equals(name.getText().toString()));
    }
}
