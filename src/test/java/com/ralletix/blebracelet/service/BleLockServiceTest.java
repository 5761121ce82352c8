/*
 * Drives BLEService end to end under Robolectric. A connect broadcast opens GATT to a shadow
 * device; the test supplies the lock's service and characteristics and reports the connection. A
 * manager-password broadcast must then produce a written frame that passes the CRC check, and a
 * notification built with the same CRC must reach the BlueToothHelper listener. Each step idles
 * the main looper, because broadcasts and whatever the service posts are delivered there. Finally
 * both services are destroyed and the adapter must still be enabled.
 */
package com.ralletix.blebracelet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A lock command sent to BLEService reaches the lock as a frame; the lock's answer comes back on the callback broadcast to the lock screen's helper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BleLockServiceTest {

    private static final String LOCK = "00:11:22:33:44:55";

    /**
     * Service and characteristic UUIDs share a fixed prefix and differ only in the last four hex
     * digits.
     */
    private static UUID uuid(String tail) {
        return UUID.fromString("0783b03e-8535-b5a0-7140-a304d249" + tail);
    }

    @Test
    public void managerPasswordCommandIsWrittenAndAnswerBroadcast() {
        Context app = RuntimeEnvironment.getApplication();
        // Stored before the connect broadcast, which the test then expects to open a GATT link to
        // this same address.
        DefaultValueManage.setDeviceAddress(app, LOCK);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final List<Integer> states = new ArrayList<>();
        final List<String> answerTypes = new ArrayList<>();
        final List<List<String>> answers = new ArrayList<>();
        // Registered before the service starts, so connection notices and answers are recorded
        // from the first step onward.
        BlueToothHelper.getSingleHelper(app).setStatusChangeListener(new BlueToothHelper.BlueToothStatusListener() {
            @Override
            public void noTice(int status) {
                states.add(status);
            }

            @Override
            public void blueCallBack(String keyWords, List<String> list) {
                answerTypes.add(keyWords);
                answers.add(list);
            }
        });
        org.robolectric.android.controller.ServiceController<BLEService> ble = Robolectric.buildService(BLEService.class).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(BLEService.ACTION_BLESERVICE_PERFORM).putExtra(BLEService.ACTION, BLEService.CONNECT_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(LOCK);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The last GATT opened on the device is the one the connect broadcast created.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt lock = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(uuid("5cb7"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic send = new BluetoothGattCharacteristic(uuid("5cba"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic report = new BluetoothGattCharacteristic(uuid("5cb8"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(send);
        service.addCharacteristic(report);
        // Makes the service and both characteristics discoverable on the shadow link before the
        // connection is reported.
        lock.addDiscoverableService(service);
        lock.notifyConnection(LOCK);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen hears the lock is connected", states.contains(BLEService.CONNECTED));

        app.sendBroadcast(new Intent(BLEService.ACTION_BLUETOOTH)
                .putExtra(BLEService.ACTION_BLUE, BLEService.BLUETOOTH_INPUT_MANAGERPASS).putExtra("pass", "888888"));
        shadowOf(Looper.getMainLooper()).idle();

        byte[] written = lock.getLatestWrittenBytes();
        // Checks the length and three fixed bytes of the written frame; the byte at index 4 is not
        // fixed and is echoed in the answer below.
        assertEquals(10, written.length);
        assertEquals(0x08, written[2]);
        assertEquals(0x3B, written[3]);
        assertEquals((byte) 0x88, written[5]);
        // Turns the frame into upper-case, space-separated hex, the form Crc16Util.eaplain takes.
        StringBuilder hex = new StringBuilder();
        for (byte b : written) {
            hex.append(String.format("%02X ", b));
        }
        // eaplain accumulates fragments in a shared static cache, so it is cleared before and
        // after to keep this check independent of other input.
        Crc16Util.clearOrder();
        assertTrue("lock accepts the frame's checksum", Crc16Util.eaplain(hex.toString()));
        Crc16Util.clearOrder();

        // The answer reuses the written frame's byte at index 4. The CRC covers only the four body
        // bytes, not the two 0xAA header bytes, and is appended high byte first.
        byte[] body = {0x06, 0x3B, written[4], 0x00};
        int crc = Crc16Util.getCRC1021(body, body.length);
        report.setValue(new byte[] {(byte) 0xAA, (byte) 0xAA, 0x06, 0x3B, written[4], 0x00, (byte) (crc >> 8), (byte) crc});
        // Calls the service's GATT callback directly, as the stack would on an incoming
        // notification.
        lock.getGattCallback().onCharacteristicChanged(gatt, report);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertEquals("3B", answerTypes.get(0));
        assertEquals("00", answers.get(0).get(3));

        // the services end: they close the lock's link and leave the phone's Bluetooth on
        ble.destroy();
        // ConvenientBLEService is created and destroyed too, so its teardown is also checked for
        // leaving the adapter enabled.
        Robolectric.buildService(ConvenientBLEService.class).create().destroy();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }
}
