/*
 * Reads the installed version name and manages a pinned launcher shortcut. Both shortcut methods
 * act only from API 26, where ShortcutManager exists; on older systems hasShortcut returns false
 * and addShortcut does nothing.
 */
package com.velrovel.community.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.velrovel.community.R;

import java.util.List;

/**
 * 版本号和桌面快捷方式。
 */
public class AppUtil {

    /** 当前版本名，取不到时为空串 */
    public static String getVerName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName becomes an empty string, so callers can compare the result
            // without a null check.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 系统的SDK版本 */
    public static int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** 桌面上是否已有名为 name 的快捷方式 */
    public static boolean hasShortcut(Context context, String name) {
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager sm = context.getSystemService(ShortcutManager.class);
            if (sm == null) return false;
            List<ShortcutInfo> list = sm.getPinnedShortcuts();
            for (ShortcutInfo info : list) {
                // Matches on the short label, which addShortcut sets to the same name, so both
                // methods must be given the same string.
                if (info.getShortLabel() != null && name.contentEquals(info.getShortLabel())) return true;
            }
        }
        return false;
    }

    /** 添加打开本应用的桌面快捷方式 */
    public static void addShortcut(Context context, String name) {
        // 快捷方式回到首页并打开开门页（MainActivity 读 needgotoDoor）
        Intent launch = new Intent().setClassName(context, "com.velrovel.community.main.home.MainActivity");
        launch.putExtra("needgotoDoor", true);
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager sm = context.getSystemService(ShortcutManager.class);
            if (sm != null && sm.isRequestPinShortcutSupported()) {
                // The name is also the shortcut id, so pinning again with the same name refers to
                // the same shortcut.
                ShortcutInfo info = new ShortcutInfo.Builder(context, name)
                        .setShortLabel(name)
                        .setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher))
                        .setIntent(launch.setAction(Intent.ACTION_MAIN))
                        .build();
                // This only asks the launcher; the user may decline, and with no callback the
                // outcome is not reported back.
                sm.requestPinShortcut(info, null);
            }
        }
    }
}
