package com.velrovel.smarthome.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;
import android.widget.Toast;

import com.velrovel.community.common.Common;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 智能家居的公共方法：校验、土司等与社区的 Common 相同（继承自它），这里加上智能家居自己用的。
 */
public class SmartCommon extends Common {

    /**
     * 生成一个土司，由调用处决定何时显示
     *
     * @param isLong 是否长时间显示
     */
    public static Toast showToast(Context context, boolean isLong, String str) {
        return Toast.makeText(context, str, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * 截图保存后的提示
     */
    public static void ToastView(Context context, String str) {
        if (str == null || str.equals("")) {
            str = "截图已保存到相册";
        }
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 是否含有中文
     */
    public static boolean isCh(String str) {
        return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * 当前是否为横屏
     */
    public static boolean isScreenChange(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 当前是否使用移动网络（2G/3G/4G），是则播放视频前先提示用户
     */
    public static boolean getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 观看视频时保持屏幕常亮
     */
    public static void powerManager(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 记录RegistrationID是否已上传到服务器
     */
    public static void bindJPush(Context context, boolean isBind) {
        SmartSharedPreferences.getSharedPreferencesUser(context).edit().putBoolean("is_bind_jpush", isBind).apply();
    }

    public static boolean isBindJPush(Context context) {
        return SmartSharedPreferences.getSharedPreferencesUser(context).getBoolean("is_bind_jpush", false);
    }

    /**
     * 程序是否在前台
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * IP地址校验，如192.168.1.10
     */
    public static boolean ipCheck(String ip) {
        if (ip == null) {
            return false;
        }
        String num = "(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)";
        return ip.matches(num + "(\\." + num + "){3}");
    }

    /**
     * 子网掩码校验：合法的IP，且二进制为连续的1后接连续的0
     */
    public static boolean netmaskCheck(String netmask) {
        if (!ipCheck(netmask)) {
            return false;
        }
        long mask = 0;
        for (String part : netmask.split("\\.")) {
            mask = (mask << 8) | Integer.parseInt(part);
        }
        long inverted = ~mask & 0xFFFFFFFFL;
        return mask != 0 && (inverted & (inverted + 1)) == 0;
    }

    /**
     * 隐藏手机号中间四位，如138****1234
     */
    public static String getHidePhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
