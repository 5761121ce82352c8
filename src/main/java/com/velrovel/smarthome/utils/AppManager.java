/*
 * Tracks open activities in a static stack so screens can be closed by class, all at once, or all
 * but the main and login screens. addActivity pushes an activity, and on first use it registers an
 * application lifecycle callback that removes each activity from the stack when it is destroyed.
 * The finish methods work on a copy or a collected subset, and they remove the entries they finish
 * themselves. Nothing here synchronizes access to the stack.
 */
package com.velrovel.smarthome.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * 记录打开过的Activity，按类关闭、全部关闭或只留主页和登录页。
 */
public class AppManager {

    /**
     * Static, so every caller shares one stack whether it goes through the instance or the static
     * methods.
     */
    private static final Stack<Activity> activityStack = new Stack<Activity>();

    private static AppManager instance;

    /**
     * Ensures the lifecycle callback is registered only once. Only addActivity sets it.
     */
    private static boolean lifecycleRegistered;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Removing first moves an already tracked activity to the top instead of storing it twice.
        activityStack.remove(activity);
        activityStack.add(activity);
        if (!lifecycleRegistered) {
            lifecycleRegistered = true;
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    // Runs for every destroyed activity in the app, including ones never added;
                    // for those, remove changes nothing.
                    activityStack.remove(a);
                }
            });
        }
    }

    /** 栈中是否有该类且未在结束中的Activity */
    public static boolean activityIsOpen(Class<?> cls) {
        for (Activity activity : activityStack) {
            // Matches the exact class, not subclasses. An activity that is already finishing
            // counts as closed.
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** 结束该类的所有Activity */
    public static void finishActivity(Class<?> cls) {
        // Matches are collected first because removing from activityStack while iterating over it
        // would throw ConcurrentModificationException.
        Stack<Activity> found = new Stack<Activity>();
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                found.add(activity);
            }
        }
        for (Activity activity : found) {
            if (!activity.isFinishing()) activity.finish();
        }
        activityStack.removeAll(found);
    }

    /** 结束所有Activity */
    public static void finishAllActivity() {
        Stack<Activity> copy = new Stack<Activity>();
        copy.addAll(activityStack);
        // Finishes from a copy and then clears the live stack in one step, so the loop never
        // iterates over a collection it changes.
        for (Activity activity : copy) {
            if (activity != null && !activity.isFinishing()) activity.finish();
        }
        activityStack.clear();
    }

    /** 结束除 cls 以外的所有Activity */
    public void finishAllActivity(Class<?> cls) {
        Stack<Activity> copy = new Stack<Activity>();
        copy.addAll(activityStack);
        for (Activity activity : copy) {
            // Class objects are unique per class, so != here works like !equals. Activities of cls
            // stay open and stay tracked.
            if (activity != null && activity.getClass() != cls) {
                if (!activity.isFinishing()) activity.finish();
                activityStack.remove(activity);
            }
        }
    }

    /**
     * 结束主页和登录页以外的Activity；notkill 为 true 时，从快捷方式打开的开门页也保留。
     */
    public static void finishNotInMain(boolean notkill) {
        Stack<Activity> copy = new Stack<Activity>();
        copy.addAll(activityStack);
        for (Activity activity : copy) {
            if (activity == null) continue;
            String name = activity.getClass().getName();
            // Matches on a substring of the fully qualified name, so any class whose name contains
            // MainActivity or LoginActivity is kept, whatever its package.
            if (name.contains("MainActivity") || name.contains("LoginActivity")) continue;
            if (notkill && name.contains("DoorDeviceVideoActivity")) continue;
            if (!activity.isFinishing()) activity.finish();
            activityStack.remove(activity);
        }
    }
}
