// Stand-in for the sound-wave encoder's DataEncoder (native in the original; provisioning a device by
// sound). Turns the Wi-Fi name and password into the hex text VoicePlayer plays: the length and
// UTF-8 bytes of each, then a one-byte sum.
package voice.encoder;

import java.nio.charset.Charset;

public class DataEncoder {

    public static String encodeSSIDWiFi(String ssid, String password) {
        Charset utf8 = Charset.forName("UTF-8");
        byte[] s = (ssid == null ? "" : ssid).getBytes(utf8);
        byte[] p = (password == null ? "" : password).getBytes(utf8);
        StringBuilder sb = new StringBuilder();
        int sum = 0;
        sum += hex(sb, s.length);
        for (byte b : s) {
            sum += hex(sb, b & 0xff);
        }
        sum += hex(sb, p.length);
        for (byte b : p) {
            sum += hex(sb, b & 0xff);
        }
        hex(sb, sum & 0xff);
        return sb.toString();
    }

    private static int hex(StringBuilder sb, int v) {
        sb.append(Character.forDigit((v >> 4) & 0xf, 16)).append(Character.forDigit(v & 0xf, 16));
        return v;
    }
}
