/*
 * Seeds a second development board into the stub server's gateway list and opens its settings
 * screen by uid. It checks the shown name, then deletes the board through the confirm dialog. The
 * unbind counts as done only when the success toast appears, the screen is finishing, and the
 * board's owner on the server is empty.
 */
package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.add_device.DevelopBoardSettingActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The development board's settings show the board and unbind it from the account. */
public class BoardSettingsTest extends SmartJobsBase {

    @SuppressWarnings("unchecked")
    @Test
    public void unbindTheBoardFromItsSettings() throws Exception {
        // The new board is a copy of gateway 3004's fields, so any field not overridden below
        // keeps 3004's value, and the puts change only the copy, not 3004's own entry.
        Map<String, Object> board = new LinkedHashMap<>(gateway("3004"));
        board.put("gateway_id", "3009");
        board.put("gateway_uid", "B0A4D0000001");
        board.put("gateway_name", "饮水机主板");
        board.put("type_code", "39");
        board.put("product_id", "204");
        board.put("product_type", 39);
        board.put("owner", ZHANG);
        ((List<Object>) StubServer.backend().state().get("smartGateways")).add(board);
        StubServer.backend().state().put("smartVersion", 99);
        deviceList();

        DevelopBoardSettingActivity s = start(DevelopBoardSettingActivity.class,
                new Intent(ctx(), DevelopBoardSettingActivity.class).putExtra("gateway_uid", "B0A4D0000001"));
        assertEquals("饮水机主板", ((TextView) s.findViewById(R.id.tv_device_name)).getText().toString());
        s.findViewById(R.id.ll_device_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // The toast is polled with waitFor rather than asserted at once, because the delete reply
        // need not have arrived when the click returns.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(s.isFinishing());
        // An empty owner on the server's copy of gateway 3009 is how an unbound board is recorded.
        assertEquals("", gateway("3009").get("owner"));
    }
}
