// Stand-in for the DateUtils the app's copy of EaseUI carried: getTime2 turns a time the server sends
// (milliseconds, seconds, or "yyyy-MM-dd HH:mm:ss") into "yyyy-MM-dd HH:mm" for display. Text in
// another form is returned as it is.
package com.hyphenate.easeui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getTime2(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        if (t.matches("\\d{1,13}")) {
            long v = Long.parseLong(t);
            return out.format(new Date(t.length() <= 10 ? v * 1000 : v));
        }
        try {
            return out.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(t));
        } catch (ParseException e) {
            return t;
        }
    }
}
