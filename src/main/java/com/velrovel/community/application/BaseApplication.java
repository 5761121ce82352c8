/*
 * Application subclass that sets up the community module on top of SmartBaseApplication. onCreate
 * registers this object on the default EventBus, gives the crash agent its context, and makes
 * CrashHandler the default handler for uncaught exceptions. The static preference getters rely on
 * the instance stored in onCreate. location takes one position fix, saves it to the general
 * preferences, and passes it to whichever single listener is registered.
 */
package com.velrovel.community.application;

import android.content.Context;
import android.content.SharedPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.testin.agent.crash.AgentSettings;
import com.testin.agent.crash.CrashHandler;
import com.velrovel.smarthome.application.SmartBaseApplication;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.utils.LogUtils;

/**
 * 社区应用入口：推送、环信、界面计数由 SmartBaseApplication 完成；
 * 这里提供社区代码用的偏好存储（与 SmartSharedPreferences 同一组文件，两个模块共用一次登录）和定位，并装上崩溃捕获（CrashHandler）。
 */
public class BaseApplication extends SmartBaseApplication {

    private static final String TAG = "BaseApplication";

    /**
     * Set before super.onCreate, so code run during the parent's setup can already reach it
     * through getMyApplication.
     */
    private static BaseApplication myApplication = null;
    /**
     * 启动页置 true，首页据此检查一次新版本后置回 false
     */
    public static boolean isCheck = false;

    /**
     * 只保留一个定位监听，后设的替换先设的
     */
    private static OnLocationListener listener;

    public interface OnLocationListener {
        void onLocationLinstener(AMapLocation location, String address, String province, String city, String district);
    }

    @Override
    public void onCreate() {
        myApplication = this;
        super.onCreate();
        // Registration is what lets onChatMessage receive smart-home chat events.
        EventBus.getDefault().register(this);
        // The crash agent reads its context from this field; for example, SysUtils.isWifi returns
        // false until it is set.
        AgentSettings.context = this;
        // Replaces whatever default handler was set before this line, including one installed
        // during super.onCreate.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(this));
    }

    /** The chat listener of SmartBaseApplication posts the smart-home event; the community screens wait for their own. */
    @Subscribe
    public void onChatMessage(com.velrovel.smarthome.eventbus.IMMessageBus bus) {
        // Each smart-home chat event is posted again as the community event type; nothing from the
        // incoming event is copied, so subscribers learn only that a message arrived.
        EventBus.getDefault().post(new com.velrovel.community.bus.IMMessageBus());
    }

    public static BaseApplication getMyApplication() {
        return myApplication;
    }

    /**
     * 通用存储：home_id、phone、定位结果等
     */
    public static SharedPreferences getSharedPreferences() {
        return SmartSharedPreferences.getSharedPreferences(myApplication);
    }

    /**
     * 用户存储：login 标记、账号信息等
     */
    public static SharedPreferences getSharedPreferencesUser() {
        return SmartSharedPreferences.getSharedPreferencesUser(myApplication);
    }

    /**
     * 授权存储：openid、access_token
     */
    public static SharedPreferences getSharedPreferencesAuthor() {
        return SmartSharedPreferences.getSharedPreferencesAuthor(myApplication);
    }

    /**
     * 商城存储：拼团订单号
     */
    public static SharedPreferences getSharedPreferencesShopping() {
        // Shopping data lives in its own private file, which is not shared through
        // SmartSharedPreferences.
        return myApplication.getSharedPreferences("com.jiuxiu.comingcommunity.shopping", Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return SmartSharedPreferences.isLogin(myApplication);
    }

    /**
     * 退出登录：清空用户与授权存储
     */
    public static void removeSharedPreferences() {
        SmartSharedPreferences.removeSharedPreferences(myApplication);
    }

    public static void setOnLocationLinstener(OnLocationListener onLocationListener) {
        listener = onLocationListener;
    }

    public static void removeOnLocationLinstener(OnLocationListener onLocationListener) {
        // The listener is cleared only if the given one is still current, so a screen removing
        // itself cannot drop a listener that another screen set later.
        if (listener == onLocationListener) {
            listener = null;
        }
    }

    /**
     * 定位一次，把经纬度、地址、区写入通用存储，再通知监听
     */
    public void location(Context context) {
        // A new client is made for each call, and each one is destroyed in its own callback.
        final AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Once-only mode, so the callback runs for a single fix rather than for continuous
        // updates.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Destroyed first so the client is released on every return path below.
                client.onDestroy();
                if (location == null) {
                    return;
                }
                // A nonzero error code means failure: nothing is saved, and the listener still
                // gets the location, a fixed failure text as the address, and null province, city
                // and district.
                if (location.getErrorCode() != 0) {
                    LogUtils.e(TAG, "定位失败，错误码:" + location.getErrorCode());
                    if (listener != null) {
                        listener.onLocationLinstener(location, "定位失败", null, null, null);
                    }
                    return;
                }
                String address = location.getAddress();
                String province = location.getProvince();
                String city = location.getCity();
                String district = location.getDistrict();
                // Latitude and longitude are saved as strings; province and city go only to the
                // listener. apply writes to disk in the background, but reads through the same
                // SharedPreferences see the new values at once.
                getSharedPreferences().edit()
                        .putString("my_latitude", String.valueOf(location.getLatitude()))
                        .putString("my_longitude", String.valueOf(location.getLongitude()))
                        .putString("locationAddress", address)
                        .putString("district", district)
                        .apply();
                LogUtils.e(TAG, "定位成功:" + address);
                // The listener is read when the fix arrives, so it is whichever listener is
                // registered then, not the one present when location was called.
                if (listener != null) {
                    listener.onLocationLinstener(location, address, province, city, district);
                }
            }
        });
        client.startLocation();
    }
}
