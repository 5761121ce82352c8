/*
 * Plays a Bluetooth lock against the app's BLE code under Robolectric. The app's GATT connection
 * is taken from the shadow device and given a service with a write characteristic and a notify
 * characteristic. Lock frames are then injected through the app's own GATT callback. Each step
 * reads the command byte of the app's last write and answers with a frame that echoes its sequence
 * byte and ends in a CRC-16. The test then drives the screens and checks StubServer's state.
 * BlueToothHelper's static field, BLEService's static fields and Crc16Util's state outlive a
 * single test, so freshBluetooth resets them before each test.
 */
package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ralletix.blebracelet.service.BLEService;
import com.ralletix.blebracelet.service.Crc16Util;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddBlueToothActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddDeviceSetpTwo;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_DoorUserDiaActivity;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_PassDiaActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorLockActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorManagerActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorManagerCardActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorManagerLogActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorSettingActivity;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_UpdateTipsDialog;
import com.velrovel.smarthome.main.smarthome.device.simpledoor.Smarthome_DoorSimpleLockActivity;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;
import com.velrovel.smarthome.view.PayPwdEditText;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Add a Bluetooth lock, open it, manage its users, clear it, offer its firmware; the test plays the lock. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BleLockJobsTest extends SmartJobsBase {
    /**
     * This address is used as the uid of the added gateway 3010.
     */
    private static final String LOCK = "C8:FD:19:A0:B2:E5";
    /**
     * The connection fields are set by lockConnects, so it must run before command or lockAnswers
     * are called.
     */
    private BluetoothGatt gatt;
    private ShadowBluetoothGatt lock;
    /**
     * The lock screen's controller is kept so password() and the log steps can pause and resume
     * it.
     */
    private org.robolectric.android.controller.ActivityController<Smarthome_DoorLockActivity> lockScreen;
    private BluetoothGattCharacteristic report;

    /** The helper, the service and the frame buffer are process-wide; each test starts a fresh app. */
    @Before
    public void freshBluetooth() throws Exception {
        // Reflection clears the private static helper, so the next use builds a new one.
        java.lang.reflect.Field helper = BlueToothHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
        BLEService.isConnected = false;
        BLEService.systemBluetoothAdapter = null;
        BLEService.bluetoothManager = null;
        Crc16Util.clearOrder();
        // An enabled adapter and the BLE feature let the screens go straight to scanning and
        // connecting.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(ctx().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /**
     * Service, notify and write UUIDs share this prefix and differ only in the last four hex
     * digits: 5cb7 for the service, 5cb8 for notify, 5cba for write.
     */
    private static UUID uuid(String tail) {
        return UUID.fromString("0783b03e-8535-b5a0-7140-a304d249" + tail);
    }

    /** The lock in range accepts the service's connection (asked for 2 s after the screen starts it). */
    private void lockConnects(String address) {
        // Robolectric records a started service without running it. If the screen asked for
        // BLEService, the test builds the service and delivers the start command itself.
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) org.robolectric.Robolectric.buildService(BLEService.class, started).create().startCommand(0, 1);
        // Three seconds of looper time covers the 2 s delay before the connection is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The newest GATT object on the device is the connection just opened.
        gatt = gatts.get(gatts.size() - 1);
        lock = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(uuid("5cb7"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        report = new BluetoothGattCharacteristic(uuid("5cb8"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid("5cba"), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(report);
        // The service must be discoverable before the connection is reported, so the app's service
        // discovery finds it.
        lock.addDiscoverableService(service);
        lock.notifyConnection(address);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last command frame the app wrote to the lock: its command byte. */
    private int command() {
        // 1.2 s of looper time lets delayed writes go out. Index 3 of a frame is its type byte,
        // after AA AA and the length byte.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        return lock.getLatestWrittenBytes()[3] & 0xff;
    }

    /** The lock reports a frame of the given type (AA AA len type seq data crc). */
    private void lockAnswers(int type, int... data) {
        // Body layout is length, type, sequence, then data. For lockAnswers(0x32, 0x00) the body
        // is 4 bytes, the length byte is 6 because it counts the two CRC bytes, and the frame is 8
        // bytes.
        byte[] body = new byte[3 + data.length];
        body[0] = (byte) (body.length + 2);
        body[1] = (byte) type;
        // Index 4 of the app's last write is its sequence byte, echoed so the answer matches that
        // command.
        body[2] = lock.getLatestWrittenBytes()[4];
        for (int i = 0; i < data.length; i++) body[3 + i] = (byte) data[i];
        // The CRC covers only the body, not the AA AA header.
        int crc = Crc16Util.getCRC1021(body, body.length);
        byte[] frame = new byte[body.length + 4];
        frame[0] = frame[1] = (byte) 0xAA;
        System.arraycopy(body, 0, frame, 2, body.length);
        // The CRC goes high byte first, then low byte.
        frame[frame.length - 2] = (byte) (crc >> 8);
        frame[frame.length - 1] = (byte) crc;
        report.setValue(frame);
        // Calling the app's callback directly is how the notification reaches the app here.
        lock.getGattCallback().onCharacteristicChanged(gatt, report);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a password into the password dialog the lock screen opened for its result, and hands the result back. */
    private void password(Activity lockScreen, String pass) throws Exception {
        // The lock screen started the dialog for a result. It is paused while the dialog is on
        // top, as on a device.
        Intent asked = started(Smarthome_PassDiaActivity.class);
        this.lockScreen.pause();
        Smarthome_PassDiaActivity dialog = start(Smarthome_PassDiaActivity.class, asked);
        shadowOf(dialog).setCallingActivity(lockScreen.getComponentName());
        ViewGroup box = (ViewGroup) dialog.findViewById(R.id.door_pass_dialog_pass);
        for (int i = 0; i < box.getChildCount(); i++) {
            // Every EditText in the box receives the whole password.
            if (box.getChildAt(i) instanceof EditText) ((EditText) box.getChildAt(i)).setText(pass);
        }
        // Filling the fields is enough for the dialog to finish itself without any button.
        assertTrue(dialog.isFinishing());
        // The result is delivered before resume, the same order Android uses, so the screen acts
        // on it when it resumes.
        shadowOf(lockScreen).receiveResult(asked, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        this.lockScreen.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tab 3 → the user's back-door lock (its uid is its Bluetooth address), connected. */
    @SuppressWarnings("unchecked")
    private Smarthome_DoorLockActivity openLock() throws Exception {
        // A copy of gateway 3002 with the lock's address is added to the server only if 3010 is
        // missing, so the list never holds it twice.
        if (gateway("3010") == null) {
            Map<String, Object> g = new java.util.LinkedHashMap<>(gateway("3002"));
            g.put("gateway_id", "3010");
            g.put("gateway_uid", LOCK);
            g.put("gateway_name", "后门门锁");
            ((List<Object>) StubServer.backend().state().get("smartGateways")).add(g);
        }
        ListView lv = deviceList();
        // Tapping the row starts the lock screen. It is built through a controller and kept in
        // lockScreen, and only then connected.
        tapRow(lv, row(lv, "后门门锁"));
        lockScreen = org.robolectric.Robolectric.buildActivity(Smarthome_DoorLockActivity.class, started(Smarthome_DoorLockActivity.class)).setup();
        Smarthome_DoorLockActivity a = lockScreen.get();
        lockConnects(LOCK);
        return a;
    }

    @Test
    public void foundLockIsBoundAndOpened() throws Exception {
        deviceList().getRootView().findViewById(R.id.iv_device_add).performClick();
        Smarthome_AddDeviceSetpTwo choose = start(Smarthome_AddDeviceSetpTwo.class, started(Smarthome_AddDeviceSetpTwo.class));
        choose.findViewById(R.id.linear_find).performClick();
        Smarthome_AddBlueToothActivity add = start(Smarthome_AddBlueToothActivity.class, started(Smarthome_AddBlueToothActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String address = "D1:E2:F3:04:05:06";
        // Each scan callback the app registered is handed the device with signal -40 and an empty
        // scan record.
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BLEService.systemBluetoothAdapter).getLeScanCallbacks()) {
            scan.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), -40, new byte[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = (ListView) add.findViewById(R.id.bluetooth_list);
        shadowOf(found).performItemClick(0);
        lockConnects(address);
        // The first command after connecting is 0x80.
        assertEquals(0x80, command());
        lockAnswers(0x80, 0x00, 0x00, '1', '6', '1'); // first access, product 161

        Intent opened = started(Smarthome_DoorLockActivity.class);
        assertEquals(address, opened.getStringExtra("gateway_uid"));
        Map<String, Object> bound = null;
        // The bound gateway is found in the server's list by its Bluetooth address.
        for (Object o : (List<?>) StubServer.backend().state().get("smartGateways")) {
            if (address.equals(((Map<?, ?>) o).get("gateway_uid"))) bound = (Map<String, Object>) o;
        }
        // Binding made the account in ZHANG the owner and stored the product number from the
        // lock's answer.
        assertEquals(ZHANG, bound.get("owner"));
        assertEquals("161", bound.get("product_id"));
    }

    @Test
    public void openPasswordOpensTheDoor() throws Exception {
        Smarthome_DoorLockActivity a = openLock();
        View door = a.findViewById(R.id.doorlock_switch_btn);
        assertTrue(door.isEnabled());
        door.performClick();
        password(a, "135790");
        // A confirmed open password makes the app write command 0x32.
        assertEquals(0x32, command());
        lockAnswers(0x32, 0x00);
        // Success is shown by the door button's background resource.
        assertEquals(R.drawable.icon_open_the_door, shadowOf(door.getBackground()).getCreatedFromResId());

        // the lock's log opened and closed: as on Android, the lock screen resumes before the log screen is destroyed
        a.findViewById(R.id.doorlock_log_btn).performClick();
        // The lock screen pauses, the log screen finishes and pauses, the lock screen resumes, and
        // only then is the log screen stopped and destroyed. The lock screen must still be
        // listening after that destroy.
        lockScreen.pause();
        org.robolectric.android.controller.ActivityController<Smarthome_DoorManagerLogActivity> log =
                org.robolectric.Robolectric.buildActivity(Smarthome_DoorManagerLogActivity.class, started(Smarthome_DoorManagerLogActivity.class)).setup();
        log.get().finish();
        log.pause();
        lockScreen.resume();
        log.stop().destroy();
        lockAnswers(0x8C, 0x00); // the lock screen still hears the lock
        // Report 0x8C shows this toast on the lock screen.
        assertEquals("连续输错三次密码,已进入死锁状态", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void managerAddsALockUserAndSeesItsCards() throws Exception {
        Smarthome_DoorLockActivity a = openLock();
        a.findViewById(R.id.doorlock_manager_btn).performClick();
        password(a, "888888");
        // The manager password is checked with command 0x3B.
        assertEquals(0x3B, command());
        lockAnswers(0x3B, 0x00);
        Smarthome_DoorManagerActivity users = start(Smarthome_DoorManagerActivity.class, started(Smarthome_DoorManagerActivity.class));
        ListView list = (ListView) users.findViewById(R.id.doormanager_list);
        shadowOf(Looper.getMainLooper()).idle();
        // The user count is taken before adding, so growth can be detected.
        int before = list.getAdapter().getCount();

        ((com.velrovel.lib.view.title.TitleView) users.findViewById(R.id.titlebar)).getmRightMenu().performClick(); // 添加
        Intent ask = started(Smarthome_DoorUserDiaActivity.class);
        Smarthome_DoorUserDiaActivity who = start(Smarthome_DoorUserDiaActivity.class, ask);
        ((EditText) who.findViewById(R.id.door_user_dialog_name)).setText("赵敏");
        ((EditText) who.findViewById(R.id.door_user_dialog_phone)).setText("13500135000");
        who.findViewById(R.id.door_user_dialog_sure).performClick();
        // The dialog's result is delivered by hand to the manager screen.
        shadowOf(users).receiveResult(ask, shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
        // The first server record for this lock and phone must carry ucode 0002. A different ucode
        // fails that poll and waitFor tries again.
        waitFor(() -> {
            for (Object o : (List<?>) StubServer.backend().state().get("bleLockUsers")) {
                Map<?, ?> u = (Map<?, ?>) o;
                if (LOCK.equals(u.get("gateway_uid")) && "13500135000".equals(u.get("phone"))) return "0002".equals(u.get("ucode"));
            }
            return false;
        });
        waitFor(() -> list.getAdapter().getCount() > before);

        // the new user's cards, as the lock reported them
        ((List<Object>) StubServer.backend().state().get("bleLockAttrs")).add(Map.of("id", 9, "gateway_uid", LOCK, "ucode", "0002", "type", "2", "did", "5A6B7C8D", "name", "赵敏的门卡"));
        // The card link is tapped only on the row whose name matches; rows without a name view are
        // skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            android.widget.TextView name = (android.widget.TextView) row.findViewById(R.id.door_manager_name);
            if (name != null && "赵敏".equals(name.getText().toString())) row.findViewById(R.id.door_manager_linear_doorcard).performClick();
        }
        Smarthome_DoorManagerCardActivity cards = start(Smarthome_DoorManagerCardActivity.class, started(Smarthome_DoorManagerCardActivity.class));
        ListView cardList = (ListView) cards.findViewById(R.id.card_list);
        // Polling continues until a card row shows the card name added to the server above.
        waitFor(() -> {
            for (int i = 0; i < cardList.getAdapter().getCount(); i++) {
                android.widget.TextView card = (android.widget.TextView) cardList.getAdapter().getView(i, null, cardList).findViewById(R.id.tvcard);
                if (card != null && card.getText().toString().contains("赵敏的门卡")) return true;
            }
            return false;
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void settingsClearTheLock() throws Exception {
        ((List<Object>) StubServer.backend().state().get("bleLockUsers")).add(Map.of("id", 9, "gateway_uid", LOCK, "name", "王芳", "phone", "13600136000", "ucode", "0002"));
        // The user is added on the server before the lock is opened, so there is something to
        // clear.
        Smarthome_DoorLockActivity a = openLock();
        ((com.velrovel.lib.view.title.TitleView) a.findViewById(R.id.titlebar)).getmRightMenu().performClick(); // 设置
        password(a, "888888");
        lockAnswers(0x3B, 0x00);
        Smarthome_DoorSettingActivity settings = start(Smarthome_DoorSettingActivity.class, started(Smarthome_DoorSettingActivity.class));
        ListView items = (ListView) settings.findViewById(R.id.set_list);
        // Item 2 of the settings list is the clear action, confirmed in its dialog.
        shadowOf(items).performItemClick(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // Success means no user remains on the server for this lock.
        waitFor(() -> {
            for (Object o : (List<?>) StubServer.backend().state().get("bleLockUsers")) {
                if (LOCK.equals(((Map<?, ?>) o).get("gateway_uid"))) return false;
            }
            return true;
        });
        // After the server is cleared, the app writes command 0x8A to the lock.
        waitFor(() -> (lock.getLatestWrittenBytes()[3] & 0xff) == 0x8A); // the lock is told to clear itself
    }

    @Test
    @SuppressWarnings("unchecked")
    public void simpleLockSettingsOfferTheNewFirmware() throws Exception {
        String side = "C8:FD:19:A0:B2:E6";
        // A copy of gateway 3002 becomes gateway 3014 with its own address and product 163.
        Map<String, Object> g = new java.util.LinkedHashMap<>(gateway("3002"));
        g.put("gateway_id", "3014");
        g.put("gateway_uid", side);
        g.put("gateway_name", "侧门门锁");
        g.put("product_id", "163");
        ((List<Object>) StubServer.backend().state().get("smartGateways")).add(g);
        ListView lv = deviceList();
        tapRow(lv, row(lv, "侧门门锁"));
        Smarthome_DoorSimpleLockActivity simple = start(Smarthome_DoorSimpleLockActivity.class, started(Smarthome_DoorSimpleLockActivity.class));
        lockConnects(side);
        assertEquals(0x80, command());
        lockAnswers(0x80, 0x00, 0x01, '1', '6', '3');
        // After the 0x80 answer the app asks with 0xF2, and the answer gives the firmware version
        // noted inline.
        assertEquals(0xF2, command());
        lockAnswers(0xF2, 0x00, 0x01, 0x01); // firmware G.1.1
        // Both static fields must be set in the same poll: the update text and the firmware file
        // URL.
        waitFor(() -> "有新版本".equals(Smarthome_DoorSimpleLockActivity.cur_gversion_info)
                && "https://api.doorlock.example/download/lock163.bin".equals(Smarthome_DoorSimpleLockActivity.fileUrl));

        // Grid item 2 opens the password dialog, which is filled without handing a result back.
        // The 0x3B write is still expected right after.
        shadowOf((android.widget.GridView) simple.findViewById(R.id.simple_doorlock_gridview)).performItemClick(2); // settings
        Smarthome_PassDiaActivity dialog = start(Smarthome_PassDiaActivity.class, started(Smarthome_PassDiaActivity.class));
        ViewGroup box = (ViewGroup) dialog.findViewById(R.id.door_pass_dialog_pass);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof EditText) ((EditText) box.getChildAt(i)).setText("246810");
        }
        assertEquals(0x3B, command());
        lockAnswers(0x3B, 0x00);
        Smarthome_DoorSettingActivity settings = start(Smarthome_DoorSettingActivity.class, started(Smarthome_DoorSettingActivity.class));
        // The server keeps the accepted admin password as lock_pwd on gateway 3014.
        waitFor(() -> "246810".equals(gateway("3014").get("lock_pwd"))); // the accepted admin password is kept on the server
        // Item 3 of the settings list starts the update offer.
        shadowOf((ListView) settings.findViewById(R.id.set_list)).performItemClick(3);
        Intent offer = started(Smarthome_UpdateTipsDialog.class);

        // the update taken: a 16-byte package, one chunk; once it is acknowledged the lock is asked to check it
        ((Map<String, Object>) StubServer.backend().state().get("files")).put("lock163.bin", "0123456789abcdef");
        Smarthome_UpdateTipsDialog tips = start(Smarthome_UpdateTipsDialog.class, offer);
        tips.findViewById(R.id.btn_dialog_update).performClick();
        shadowOf(settings).receiveResult(offer, shadowOf(tips).getResultCode(), shadowOf(tips).getResultIntent());
        // Taking the update makes the app write 0xF3, answered before the app sends 0xF4.
        waitFor(() -> (lock.getLatestWrittenBytes()[3] & 0xff) == 0xF3);
        lockAnswers(0xF3, 0x00);
        assertEquals(0xF4, command());
        // the chunk's frame (27 bytes) goes as two packets, the second once the lock has taken the first
        android.bluetooth.BluetoothGattCallback app = lock.getGattCallback();
        // The replacement forwards only characteristic changes, so a write confirmation made
        // through this callback stops here. The first packet therefore stays the latest write.
        lock.setGattCallback(new android.bluetooth.BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                app.onCharacteristicChanged(g, c);
            }
        });
        lockAnswers(0xF4, 0x00);
        byte[] first = lock.getLatestWrittenBytes();
        // The first packet is 20 bytes. The whole 27-byte frame is AA AA, a 23-byte body and 2 CRC
        // bytes.
        assertEquals(20, first.length);
        assertEquals(0xF5, first[3] & 0xff);
        // Confirming the first write by hand releases the second packet, whose 7 bytes fill frame
        // indices 20 to 26.
        app.onCharacteristicWrite(gatt, gatt.getService(uuid("5cb7")).getCharacteristic(uuid("5cba")), BluetoothGatt.GATT_SUCCESS);
        byte[] frame = java.util.Arrays.copyOf(first, 27);
        System.arraycopy(lock.getLatestWrittenBytes(), 0, frame, 20, 7);
        // The 16 package bytes sit at frame indices 9 to 24.
        assertEquals("0123456789abcdef", new String(frame, 9, 16));
        // Indices 2 to 24 are the body of length, type, sequence and data, 23 bytes, and its CRC
        // is the last two bytes of the frame.
        int crc = Crc16Util.getCRC1021(java.util.Arrays.copyOfRange(frame, 2, 25), 23);
        assertEquals(crc & 0xffff, ((frame[25] & 0xff) << 8) | (frame[26] & 0xff));
        // The app's own callback is restored so lockAnswers reaches it again.
        lock.setGattCallback(app);
        lockAnswers(0xF5, 0x00);
        // Once the chunk is acknowledged the app writes 0xF7.
        assertEquals(0xF7, command());
    }
}
