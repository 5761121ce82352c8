// Stand-in for the XCloud CDK (native P2P / IoT cloud client for the cameras and gateways, which are
// not here). It answers as the cloud and the devices do when the account signs in and the devices are
// online, each answer after a network round trip on the CDK's own worker thread (held until a
// callback is set): LogIn and Subscribe succeed (login success 112, subscribe success 127 with the
// device as JSON), sessions open with a new session id (session success 116). A device answers what it
// is sent (transparent message 119): a "set" is applied and echoed as its report (a light set reports
// all its light values; a gateway told to add or delete a sub-device reports it online or gone), a
// device asked for its attributes reports the services last set, a camera
// answers "get_video_record" with its recordings, a climate sensor answers "environmental_monitoring"
// with its readings, a light answers "light_attribute" with its light values (as last set, else as
// seeded), a lamp answers its switch command with its power report, a 4G door answers its
// open command with the result. The devices' own data is read from the stand-ins' seed file
// (stubs/server/seed.json: "cameraRecords", "lanGateways", a sub-device's "comand" in
// "alarmSubDevices"); the gateways on the LAN answer a LAN search (all devices 110). A camera's read
// session streams frames that the decoder turns into a plain picture of one colour per camera. G.711
// a-law/u-law coding and noise suppression (a copy) run here.
package Studio.Core.XLinkService;

import com.welroLix.util.XlinkCallBack;
import com.welroLix.util.XlinkMediaCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CDK {

    private static final int MSG_ALLDEVICE = 110;
    private static final int MSG_LOGINSUCCESS = 112;
    private static final int MSG_SESSIONSUCCESS = 116;
    private static final int MSG_TRANSALT = 119;
    private static final int MSG_SUBSCRIBESUCCESS = 127;

    /** a cloud answers after a round trip, never inside the call that asked */
    private static final long ROUND_TRIP_MS = 150;
    private static final long FRAME_MS = 200;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CDK");
            t.setDaemon(true);
            return t;
        }
    });
    private final java.util.Queue<Runnable> pending = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private final AtomicInteger nextSession = new AtomicInteger(1);
    private volatile XlinkCallBack orderBack;
    private volatile XlinkMediaCallBack mediaCallBack;
    private volatile boolean initialised;
    private volatile String account;
    private int[] decoderSize = {0, 0};
    private volatile boolean broadcastOpen;
    private final Map<Integer, ScheduledFuture<?>> streams = new ConcurrentHashMap<>();
    /** each device's services as last set, which it reports when asked for its attributes */
    private final Map<String, JSONObject> attributes = new ConcurrentHashMap<>();
    /** each light's "lightbuld" values as last set on it (key gateway/light), merged */
    private final Map<String, JSONObject> lights = new ConcurrentHashMap<>();
    private static JSONObject seed;

    public CDK() {
    }

    public void setCallback(XlinkMediaCallBack callback) {
        this.mediaCallBack = callback;
    }

    public void setOrderBack(XlinkCallBack orderBack) {
        this.orderBack = orderBack;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                for (Runnable r; (r = pending.poll()) != null; ) {
                    r.run();
                }
            }
        });
    }

    /** an answer reaches the callback after a round trip, or once one is set if none is yet */
    private void report(final int msg, final int hParam, final int lParam, final String text) {
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                XlinkCallBack cb = orderBack;
                if (cb == null) {
                    pending.add(this);
                } else {
                    cb.xcloudMsgCallBack(msg, hParam, lParam, text, text == null ? 0 : text.length());
                }
            }
        }, ROUND_TRIP_MS, TimeUnit.MILLISECONDS);
    }

    /** the devices' own data, from the stand-ins' seed file; empty when it is not there */
    private static synchronized JSONObject seed() {
        if (seed == null) {
            seed = new JSONObject();
            try {
                java.io.File f = new java.io.File(System.getProperty("stub.seed",
                        System.getProperty("basedir", ".") + "/stubs/server/seed.json"));
                seed = new JSONObject(new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8"));
            } catch (Exception e) {
                // no seed: no recordings, nothing on the LAN
            }
        }
        return seed;
    }

    /** the seed's sub-device of the gateway with that uid, or null */
    private static JSONObject subDevice(String gateway, String uid) {
        JSONArray subs = seed().optJSONArray("alarmSubDevices");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            JSONObject s = subs.optJSONObject(i);
            if (gateway.equals(s.optString("gateway_uid")) && uid.equals(s.optString("deviceUid"))) {
                return s;
            }
        }
        return null;
    }

    /** a light's values: its "comand" in the seed, with the values set on it since over them */
    private JSONObject lightState(String gateway, String uid) throws JSONException {
        JSONObject s = subDevice(gateway, uid);
        return merge(s == null || s.optString("comand").isEmpty() ? new JSONObject() : new JSONObject(s.optString("comand")),
                lights.get(gateway + "/" + uid));
    }

    /** puts each value of from into into */
    private static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        for (java.util.Iterator<String> k = from == null ? null : from.keys(); k != null && k.hasNext(); ) {
            String key = k.next();
            into.put(key, from.get(key));
        }
        return into;
    }

    /** a report of one device's services, as a gateway sends it */
    private static String deviceReport(String gateway, Object gatewayType, String device, Object deviceType,
                                       JSONObject services) throws JSONException {
        JSONObject d = new JSONObject().put("device_id", device).put("device_type", deviceType).put("services", services);
        return new JSONObject().put("msg_id", 123456).put("msg_type", "report").put("device_id", gateway)
                .put("device_type", gatewayType).put("devices", new JSONArray().put(d)).toString();
    }

    public int XBroadcastOpen(int receivePort, int sendPort) {
        broadcastOpen = true;
        return 0;
    }

    /** a LAN search is answered by each gateway on the LAN with its id and address */
    public int XBroadcast(String address, String content, int length) {
        if (broadcastOpen && content != null && content.contains("lan_discovery")) {
            JSONArray lan = seed().optJSONArray("lanGateways");
            for (int i = 0; lan != null && i < lan.length(); i++) {
                JSONObject g = lan.optJSONObject(i);
                try {
                    JSONObject info = new JSONObject().put("device_info", new JSONObject().put("ip", g.optString("ip")));
                    JSONObject d = new JSONObject().put("device_id", g.optString("gateway_uid")).put("services", info);
                    report(MSG_ALLDEVICE, 0, 0, new JSONObject().put("device_id", g.optString("gateway_uid"))
                            .put("devices", new JSONArray().put(d)).toString());
                } catch (JSONException e) {
                    // skipped
                }
            }
        }
        return length;
    }

    public int XBroadcastClose() {
        broadcastOpen = false;
        return 0;
    }

    /** 1: ready */
    public int InitWelroLix(int flags) {
        initialised = true;
        return 1;
    }

    public int AddXCloudHost(String address, int port, int protocol) {
        return initialised ? 1 : -1;
    }

    public int LogIn(String user, String password) {
        account = user;
        report(MSG_LOGINSUCCESS, 0, 0, user);
        return 0;
    }

    public int LogOut() {
        account = null;
        return 0;
    }

    public int UNInitWelroLix() {
        initialised = false;
        account = null;
        return 0;
    }

    /** -1 when not signed in */
    public int Subscribe(String deviceId, String password, int flags) {
        if (account == null) {
            return -1;
        }
        String json;
        try {
            json = new JSONObject().put("product_uid", deviceId).put("product_status", true).toString();
        } catch (JSONException e) {
            return -1;
        }
        report(MSG_SUBSCRIBESUCCESS, 0, 0, json);
        return 0;
    }

    public int HelloXMan(String name) {
        return 0;
    }

    public int PostXMessage(String deviceId, int flags, String message) {
        if (account == null) {
            return -1;
        }
        if (message != null && message.startsWith("[cmd=302;")) {
            // a 4G door opens and answers with its result
            report(MSG_TRANSALT, 0, 0, message.substring(0, message.lastIndexOf(']')) + "result=1;\n]");
            return 0;
        }
        try {
            JSONObject jo = new JSONObject(message);
            if ("app_device_cmd".equals(jo.optString("cmdType"))) {
                // a lamp of an alarm gateway: ff01 switches it off (on_off 1), ff02 on (on_off 0)
                int onOff = "ff01".equals(jo.optString("cmd")) ? 1 : 0;
                report(MSG_TRANSALT, 0, 0, deviceReport(jo.optString("gateway_uid"), 1, jo.optString("device_uid"), 13,
                        new JSONObject().put("power_switch", new JSONObject().put("on_off", onOff))));
                return 0;
            }
            JSONObject dev = jo.optJSONArray("devices") == null ? null : jo.getJSONArray("devices").optJSONObject(0);
            JSONObject services = dev == null ? null : dev.optJSONObject("services");
            if ("get".equals(jo.optString("msg_type")) && services != null && services.has("get_video_record")) {
                report(MSG_TRANSALT, 0, 0, deviceReport(deviceId, jo.opt("device_type"), deviceId, dev.opt("device_type"),
                        new JSONObject().put("get_video_record", recordings(deviceId, services.getJSONObject("get_video_record")))));
            } else if ("get".equals(jo.optString("msg_type")) && services != null && services.has("environmental_monitoring")) {
                // the sensor on the gateway reports its readings (its "comand" in the seed)
                JSONObject s = subDevice(deviceId, dev.optString("device_id"));
                if (s != null) {
                    report(MSG_TRANSALT, 0, 0, deviceReport(deviceId, jo.opt("device_type"), s.optString("deviceUid"), dev.opt("device_type"),
                            new JSONObject().put("environmental_monitoring", new JSONObject(s.optString("comand")))));
                }
            } else if ("get".equals(jo.optString("msg_type")) && services != null && services.has("light_attribute")) {
                JSONObject state = lightState(deviceId, dev.optString("device_id"));
                if (state.length() > 0) {
                    report(MSG_TRANSALT, 0, 0, deviceReport(deviceId, jo.opt("device_type"), dev.optString("device_id"), dev.opt("device_type"),
                            new JSONObject().put("lightbuld", state)));
                }
            } else if ("get".equals(jo.optString("msg_type")) && services != null && services.has("get_attribute")) {
                JSONObject set = attributes.get(deviceId);
                report(MSG_TRANSALT, 0, 0, deviceReport(deviceId, jo.opt("device_type"), deviceId, dev.opt("device_type"),
                        set == null ? new JSONObject() : set));
            } else if ("set".equals(jo.optString("msg_type"))) {
                if (services != null && services.has("del_sub_device")) {
                    String sub = services.getJSONObject("del_sub_device").optString("device_id");
                    report(MSG_TRANSALT, 0, 0, deviceReport(deviceId, jo.opt("device_type"), sub, jo.opt("device_type"),
                            new JSONObject().put("operation_status", new JSONObject().put("status", -1))));
                    return 0;
                }
                if (services != null && services.has("add_sub_device")) {
                    // the sensor put into pairing joins the gateway and comes online
                    Object type = services.getJSONObject("add_sub_device").opt("device_type");
                    report(MSG_TRANSALT, 0, 0, deviceReport(deviceId, jo.opt("device_type"), deviceId + "-" + nextSession.getAndIncrement(),
                            type, new JSONObject().put("operation_status", new JSONObject().put("status", 1))));
                    return 0;
                }
                JSONObject set = merge(attributes.containsKey(deviceId) ? attributes.get(deviceId) : new JSONObject(), services);
                attributes.put(deviceId, set);
                JSONObject bulb = services == null ? null : services.optJSONObject("lightbuld");
                if (bulb != null) {
                    String light = deviceId + "/" + dev.optString("device_id");
                    lights.put(light, merge(lights.containsKey(light) ? lights.get(light) : new JSONObject(), bulb));
                    services.put("lightbuld", lightState(deviceId, dev.optString("device_id"))); // the light reports all its values
                }
                jo.put("msg_type", "report");
                report(MSG_TRANSALT, 0, 0, jo.toString());
            }
        } catch (JSONException e) {
            // not JSON: delivered, nothing to report
        }
        return 0;
    }

    /** the camera's recordings whose start (yyyyMMddHHmm before the extension) lies in the range, one page */
    private static JSONArray recordings(String deviceId, JSONObject q) throws JSONException {
        List<String> names = new ArrayList<>();
        JSONArray all = seed().optJSONArray("cameraRecords");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            String name = r.optString("filename");
            int dot = name.indexOf('.');
            String time = dot >= 12 ? name.substring(dot - 12, dot) + "00" : "";
            if (deviceId.equals(r.optString("gateway_uid")) && time.compareTo(q.optString("start_datetime")) >= 0
                    && time.compareTo(q.optString("end_datetime")) <= 0) {
                names.add(name);
            }
        }
        Collections.sort(names);
        int size = q.optInt("page_size", 20);
        JSONArray page = new JSONArray();
        for (int i = (q.optInt("page", 1) - 1) * size; i >= 0 && i < names.size() && page.length() < size; i++) {
            page.put(new JSONObject().put("filename", names.get(i)));
        }
        return page;
    }

    public int SendMediaData(int session, int resType, int speed, int time, byte[] data, int length) {
        return length;
    }

    /** a camera's read session of its video (20 high, 21 middle, 59 a recording) streams frames */
    public int OpenSession(final String deviceId, final int resType, int mode) {
        final int session = nextSession.getAndIncrement();
        report(MSG_SESSIONSUCCESS, session, resType, deviceId);
        if (mode == 0 && (resType == 20 || resType == 21 || resType == 59)) {
            final int colour = deviceId.hashCode() & 0xffff;
            final AtomicInteger n = new AtomicInteger();
            streams.put(session, worker.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    XlinkMediaCallBack cb = mediaCallBack;
                    byte[] frame = {0, 0, 1, (byte) (colour >> 8), (byte) colour};
                    if (cb != null) {
                        // every tenth frame is a key frame (1), the others follow it (2)
                        cb.xcloudMediaCallBack(session, resType, n.getAndIncrement() % 10 == 0 ? 1 : 2, (int) FRAME_MS, frame, frame.length);
                    }
                }
            }, ROUND_TRIP_MS, FRAME_MS, TimeUnit.MILLISECONDS));
        }
        return session;
    }

    public int OpenXCloudFile(String deviceId, String fileName, int resType, int mode) {
        return OpenSession(deviceId, resType, mode);
    }

    public int CloseSession(int session, int resType) {
        ScheduledFuture<?> stream = streams.remove(session);
        if (stream != null) {
            stream.cancel(false);
        }
        return 0;
    }

    public int CloseXCloudFile(int session, int resType) {
        return CloseSession(session, resType);
    }

    /** UTF-16 big-endian, two bytes a char (the output holds twice the input) */
    public int XMSGEncode(byte[] in, int length, byte[] out) {
        String s = new String(in, 0, length, java.nio.charset.Charset.forName("UTF-8"));
        byte[] b = s.getBytes(java.nio.charset.Charset.forName("UTF-16BE"));
        int n = Math.min(b.length, out.length);
        System.arraycopy(b, 0, out, 0, n);
        return n;
    }

    public int CreateVideoDecoder(int codec, int width, int height) {
        decoderSize = new int[]{width, height};
        return 1;
    }

    /** a frame of the stand-in camera gives a picture of its colour (RGB565) at the decoder's size; 1: decoded */
    public int VideoDecode(int decoder, byte[] in, int length, byte[] out) {
        if (in == null || length < 5 || in[2] != 1) {
            return 0;
        }
        int n = Math.min(decoderSize[0] * decoderSize[1] * 2, out.length) & ~1;
        for (int i = 0; i < n; i += 2) {
            out[i] = in[4];
            out[i + 1] = in[3];
        }
        return 1;
    }

    public int DestoryVideoDecoder(int decoder) {
        return 0;
    }

    public int GetVideoWidth(int decoder) {
        return decoderSize[0];
    }

    public int GetVideoHeight(int decoder) {
        return decoderSize[1];
    }

    /** type 0 a-law, 1 u-law; one byte in gives one 16-bit little-endian sample; returns bytes written */
    public int G711XDecode(byte[] in, int length, byte[] out, int type) {
        int n = Math.min(length, out.length / 2);
        for (int i = 0; i < n; i++) {
            int s = type == 1 ? ulawToLinear(in[i]) : alawToLinear(in[i]);
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return n * 2;
    }

    /** 16-bit little-endian samples in, one byte each out; returns bytes written */
    public int G711XEncode(byte[] in, int length, byte[] out, int type) {
        int n = Math.min(length / 2, out.length);
        for (int i = 0; i < n; i++) {
            short s = (short) ((in[2 * i] & 0xff) | (in[2 * i + 1] << 8));
            out[i] = type == 1 ? linearToUlaw(s) : linearToAlaw(s);
        }
        return n;
    }

    public int NoiseNsInit(int sampleRate, int mode) {
        return 0;
    }

    public int NoiseNsDestroy() {
        return 0;
    }

    /** copies the 80 samples (160 bytes) of a frame unchanged */
    public int NoiseSuppressionx8(byte[] in, int length, byte[] out) {
        int n = Math.min(length, Math.min(in.length, out.length));
        System.arraycopy(in, 0, out, 0, n);
        return n;
    }

    private static int alawToLinear(byte b) {
        int a = (b ^ 0x55) & 0xff;
        int t = (a & 0x0f) << 4;
        int seg = (a & 0x70) >> 4;
        if (seg == 0) {
            t += 8;
        } else {
            t += 0x108;
            t <<= seg - 1;
        }
        return (a & 0x80) != 0 ? t : -t;
    }

    private static byte linearToAlaw(short pcm) {
        int v = pcm >> 3;
        int mask;
        if (v >= 0) {
            mask = 0xd5;
        } else {
            mask = 0x55;
            v = -v - 1;
        }
        int seg = 0;
        int[] ends = {0x1f, 0x3f, 0x7f, 0xff, 0x1ff, 0x3ff, 0x7ff, 0xfff};
        while (seg < 8 && v > ends[seg]) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7f ^ mask);
        }
        int a = seg << 4;
        a |= seg < 2 ? (v >> 1) & 0x0f : (v >> seg) & 0x0f;
        return (byte) (a ^ mask);
    }

    private static int ulawToLinear(byte b) {
        int u = ~b & 0xff;
        int t = ((u & 0x0f) << 3) + 0x84;
        t <<= (u & 0x70) >> 4;
        return (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
    }

    private static byte linearToUlaw(short pcm) {
        int v = pcm >> 2;
        int mask;
        if (v < 0) {
            v = -v;
            mask = 0x7f;
        } else {
            mask = 0xff;
        }
        v = Math.min(v, 8159) + 33;
        int seg = 0;
        int[] ends = {0x3f, 0x7f, 0xff, 0x1ff, 0x3ff, 0x7ff, 0xfff, 0x1fff};
        while (seg < 8 && v > ends[seg]) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7f ^ mask);
        }
        int u = (seg << 4) | ((v >> (seg + 1)) & 0x0f);
        return (byte) (u ^ mask);
    }
}
