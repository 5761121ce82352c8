// Stand-in for the XCloud CDK (native P2P / IoT cloud client for the cameras and gateways, which are
// not here). It answers as the cloud does when the account signs in and the devices are online:
// LogIn and Subscribe succeed and are reported through the order callback on the CDK's own worker
// thread (login success 112, subscribe success 127 with the device as JSON), sessions open with a
// new session id (session success 116), and a "set" message to a device is applied by it and echoed
// back as its state report (transparent message 119). The LAN broadcast finds no device. Media:
// G.711 a-law/u-law coding and noise suppression (a copy) run here; no video frames arrive, so the
// video decoder never has a picture, and the media callback is kept but never called.
package Studio.Core.XLinkService;

import com.welroLix.util.XlinkCallBack;
import com.welroLix.util.XlinkMediaCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CDK {

    private static final int MSG_LOGINSUCCESS = 112;
    private static final int MSG_SESSIONSUCCESS = 116;
    private static final int MSG_TRANSALT = 119;
    private static final int MSG_SUBSCRIBESUCCESS = 127;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CDK");
            t.setDaemon(true);
            return t;
        }
    });
    private final AtomicInteger nextSession = new AtomicInteger(1);
    private volatile XlinkCallBack orderBack;
    private volatile XlinkMediaCallBack mediaCallBack;
    private volatile boolean initialised;
    private volatile String account;
    private int[] decoderSize = {0, 0};

    public CDK() {
    }

    public void setCallback(XlinkMediaCallBack callback) {
        this.mediaCallBack = callback;
    }

    public void setOrderBack(XlinkCallBack orderBack) {
        this.orderBack = orderBack;
    }

    private void report(final int msg, final int hParam, final int lParam, final String text) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                XlinkCallBack cb = orderBack;
                if (cb != null) {
                    cb.xcloudMsgCallBack(msg, hParam, lParam, text, text == null ? 0 : text.length());
                }
            }
        });
    }

    public int XBroadcastOpen(int receivePort, int sendPort) {
        return 0;
    }

    public int XBroadcast(String address, String content, int length) {
        return length;
    }

    public int XBroadcastClose() {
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
        try {
            JSONObject jo = new JSONObject(message);
            if ("set".equals(jo.optString("msg_type"))) {
                jo.put("msg_type", "report");
                report(MSG_TRANSALT, 0, 0, jo.toString());
            }
        } catch (JSONException e) {
            // not JSON: delivered, nothing to report
        }
        return 0;
    }

    public int SendMediaData(int session, int resType, int speed, int time, byte[] data, int length) {
        return length;
    }

    public int OpenSession(String deviceId, int resType, int mode) {
        int session = nextSession.getAndIncrement();
        report(MSG_SESSIONSUCCESS, session, resType, deviceId);
        return session;
    }

    public int OpenXCloudFile(String deviceId, String fileName, int resType, int mode) {
        return OpenSession(deviceId, resType, mode);
    }

    public int CloseSession(int session, int resType) {
        return 0;
    }

    public int CloseXCloudFile(int session, int resType) {
        return 0;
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

    /** 0: no picture decoded */
    public int VideoDecode(int decoder, byte[] in, int length, byte[] out) {
        return 0;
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
