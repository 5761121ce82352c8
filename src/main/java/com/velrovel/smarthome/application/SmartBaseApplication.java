/*
 * Sets up the app process: installs MultiDex, then in onCreate stores itself in a static field for
 * getContext and getMyApplication, starts JPush and EaseUI, registers an activity lifecycle
 * counter and adds a chat message listener. The lifecycle counter posts a BackBus event on
 * EventBus when the number of started activities rises from zero and again when it falls back to
 * zero. Each incoming chat batch posts an IMMessageBus event and, unless the static
 * CharActivityIsOpen flag is set, a system notification that opens CustomerActivity. A single
 * static OnLocationListener slot receives location results forwarded through backSuccessMessage or
 * backFailureMessage.
 */
package com.velrovel.smarthome.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.eventbus.BackBus;
import com.velrovel.smarthome.eventbus.IMMessageBus;
import com.velrovel.smarthome.main.shopping.im.CustomerActivity;
import com.velrovel.smarthome.utils.LogUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmartBaseApplication extends Application {


    private static final String TAG = "BaseApplication";
    /**
     * Set in onCreate; until then getMyApplication and getContext return null.
     */
    private static SmartBaseApplication myApplication = null;
    /**
     * Obtained in onCreate and used by postCustomNotification, so notifications can only be posted
     * once onCreate has run.
     */
    private NotificationManager notificationManager;
    /**
     * Read by the chat listener: while true, incoming messages still post an IMMessageBus event
     * but produce no system notification.
     */
    public static boolean CharActivityIsOpen = false;
    public static boolean ischeckupdate = false;
    public boolean auth;
    public static SharedPreferences sharedPreferences;

    public static SmartBaseApplication getMyApplication() {
        return myApplication;
    }

    public static Context getContext() {
        return myApplication;
    }

    /**
     * Number of activities that are between onActivityStarted and onActivityStopped; only the
     * lifecycle callbacks change it, and they run on the main thread.
     */
    private int count = 0;
    /**
     * Last id handed to notify by postCustomNotification.
     */
    private int NOTIFICATION_ID = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded by the
        // time any other startup code runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the static accessors work for everything that runs after this line,
        // including the SDK setup below.
        myApplication = this;

        LogUtils.e("SmartBaseApplication", "onCreate");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        //极光推送
        boolean isDebug = true;
        JPushInterface.setDebugMode(isDebug);
        JPushInterface.init(this);

        /**
         *
         * 环信初始化
         */
        EMOptions options = new EMOptions();
        options.setAutoLogin(false);// 关闭自动登录
        // 初始化
        EaseUI.getInstance().init(this, options);
        // Started and stopped calls are counted rather than resumed and paused, so moving between
        // two activities of this app produces no event: the new activity starts before the old one
        // stops, keeping the count above zero.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Checked before incrementing, so the event fires only on the 0 to 1 step;
                // starting A posts, then starting B (count 1 to 2) posts nothing.
                if (count == 0) {
                    BackBus backBus = new BackBus();
                    backBus.setStatus("onActivityStarted");
                    EventBus.getDefault().post(backBus);
                }
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Decrement comes first, so the event fires only on the 1 to 0 step: with A and B
                // started, stopping A leaves 1 and posts nothing, stopping B reaches 0 and posts.
                count--;
                if(count == 0){
                    BackBus backBus = new BackBus();
                    backBus.setStatus("onActivityStopped");
                    EventBus.getDefault().post(backBus);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        //消息监听器
        messageListener = createMessageListener();
        // Registered after the EaseUI init call above, so the chat client is set up before its
        // chat manager is fetched.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

    }

    /**
     * Holds the listener built by createMessageListener so the registered instance stays reachable
     * from this object.
     */
    EMMessageListener messageListener;

    /**
     * Only onMessageReceived acts; command messages, read and delivery acks and message changes
     * are ignored.
     */
    private EMMessageListener createMessageListener() {
        return new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //收到消息
            LogUtils.e("MainActivity", "新消息来了");
            // Posted for every batch and before the flag check, so IMMessageBus subscribers hear
            // about new messages even when no notification is shown.
            EventBus.getDefault().post(new IMMessageBus());
            if (!CharActivityIsOpen) {
                postCustomNotification(messages);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //收到透传消息
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
            //收到已读回执
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
            //收到已送达回执
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //消息状态变动
        }
    };
    }

    /**
     * The annotation only marks the API level assumed for Notification.Builder.build; it does not
     * stop the method from running on older devices.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void postCustomNotification(List<EMMessage> messages) {
        try {
            if (messages != null) {
                String title;
                String content = null;
                // With exactly one message the title carries the count 1 and the text is that
                // message's own text when its body is text.
                if (messages.size() == 1) {
                    title = "您有" + messages.size() + "条未读消息";
                    // A body that is not text gets a generic content line.
                    if (messages.get(0).getBody() instanceof EMTextMessageBody) {
                        EMTextMessageBody txtBody = (EMTextMessageBody) messages.get(0).getBody();
                        content = txtBody.getMessage();
                    } else {
                        content = "新消息";
                    }
                } else {
                    // Zero or several messages take this branch: with 3 messages the fixed title
                    // is used and the text reads 您有3条未读消息.
                    title = "您有新的消息";
                    content = "您有" + messages.size() + "条未读消息";
                }

                Notification.Builder builder = new Notification.Builder(this);
                // Every notification opens CustomerActivity with no extras, whatever the messages
                // contain.
                Intent intent = new Intent(this, CustomerActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
                // PendingIntent; since the intent never varies, the update changes nothing.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder.setContentIntent(pendingIntent);
                builder.setSmallIcon(R.drawable.logo);
                builder.setContentTitle(title);
                builder.setContentText(content);
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);
                builder.setTicker("新消息");
                builder.setOngoing(true);

                Notification notification = builder.build();

                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // The OR keeps any defaults already set and adds the default sound.
                notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;

                // Incremented before notify, so ids run 1, 2, 3 and each call adds a notification
                // instead of replacing the previous one.
                NOTIFICATION_ID++;
                notificationManager.notify(NOTIFICATION_ID, notification);
            }

        } catch (Exception e) {
            // An Exception raised while building or posting is printed and not rethrown into the
            // chat listener.
            e.printStackTrace();
        }
    }

    // 根据进程ID查找进程名
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        this.getPackageManager();
        // Stops at the first process whose pid matches; if none matches the loop ends and
        // processName is still null.
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    private void restartApplication() {
        // Launch intent of this app's own package; with CLEAR_TOP, if that activity is already in
        // the task, the activities above it are finished.
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Holds one listener at a time; setting a new one replaces the old, and being static it stays
     * reachable after the object that set it is gone.
     */
    private static OnLocationListener listener;

    /**
     * Receives address, province, city and area as strings; a failed lookup arrives as fixed
     * failure text in address with the other three null.
     */
    public interface OnLocationListener {
        void onLocationLinstener(String address, String province, String city, String area);
    }

    public static void setOnLocationLinstener(OnLocationListener onLocationListener) {
        listener = onLocationListener;
    }

    /**
     * Forwards to the current listener when one is set; with none, the result is dropped.
     */
    public void backSuccessMessage(String address, String province, String city, String area) {
        if (listener != null)
            listener.onLocationLinstener(address, province, city, area);
    }


    /**
     * Reports failure through the same callback with 定位失败 as the address and null province, city
     * and area, so a listener tells failure apart by those values.
     */
    public void backFailureMessage() {
       if (listener!=null){
           listener.onLocationLinstener("定位失败",null,null,null);
       }
    }


}
