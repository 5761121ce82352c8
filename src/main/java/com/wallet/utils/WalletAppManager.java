/*
 * Keeps a process-wide stack of open activities so any screen can be found, finished alone,
 * finished by class, or finished in bulk before the app exits. Callers push each activity with
 * addActivity and take it off with removeActivity or one of the finish methods. The stack is a
 * static field shared by the singleton's methods and the static methods alike. It is created only
 * on the first addActivity, so every other method expects at least one activity to have been added
 * before it runs.
 */
package com.wallet.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Stack;

public class WalletAppManager {
    /**
     * Shared by instance and static methods and null until the first addActivity call; the last
     * element is the most recently added activity.
     */
    private static Stack<Activity> activityStack; // 定义一个栈

    private static WalletAppManager instance;

    private WalletAppManager() {
    }

    /**
     * 单例模式获取应用管理对象
     *
     * @return
     */
    public static WalletAppManager getAppManager() {
        if (instance == null) {
            instance = new WalletAppManager();
        }
        return instance;
    }

    /**
     * 将一个activity加入到栈中
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 获取栈顶的activity
     *
     * @return
     */
    public Activity currentActivity() {
        // lastElement throws NoSuchElementException when the stack is empty, so callers need at
        // least one activity on it.
        Activity activity = activityStack.lastElement();

        return activity;
    }

    /**
     * 结束栈顶的activity
     */
    public void finishActivity() {
        Activity activity = activityStack.lastElement();
        // Removes the top activity from the stack as well as finishing it, so the next call acts
        // on the activity beneath it.
        finishActivity(activity);
    }

    /**
     * 结束指定的activity
     *
     * @param activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();

        }
    }

    /**
     * 从栈中删除当前的activity
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            // Only drops the reference; unlike finishActivity it leaves the activity running.
            activityStack.remove(activity);
        }
    }

    /**
     * 判断某个activity是否已经打开
     *
     * @param cls 要判断的activity
     * @return
     */
    public static boolean activityIsOpen(Class<?> cls) {
        boolean isOpen = false;

        // Compares exact classes, so an instance of a subclass of cls does not count as open.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                isOpen = true;
                break;
            }
        }

        return isOpen;
    }

    /**
     * 结束指定的所有activity
     *
     * @param cls
     */
    public static void finishActivity(Class<?> cls) {
        try {
            Stack<Activity> activityStackTemp = new Stack<Activity>();
            for (Activity activity : activityStack) {
                // Activities already finishing are skipped, and matches are gathered first because
                // removing from activityStack inside this for-each loop would throw
                // ConcurrentModificationException.
                if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                    activityStackTemp.add(activity);
                    activity.finish();
                }
            }
            activityStack.removeAll(activityStackTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束所有的activity
     */
    public static void finishAllActivity() {
        Stack<Activity> activityStackTemp = new Stack<Activity>();
        if (activityStack != null) {
            // Iterating a copy keeps the loop independent of any change made to activityStack
            // while activities finish; the stack is cleared only after the loop.
            activityStackTemp.addAll(activityStack);
            try {
                for (int i = 0, size = activityStackTemp.size(); i < size; i++) {
                    if (activityStackTemp.get(i) != null && !activityStackTemp.get(i).isFinishing()) {
                        activityStackTemp.get(i).finish();
                    }
                }
                activityStack.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void finishNotInMain() {
        Stack<Activity> activityStackTemp = new Stack<Activity>();
        activityStackTemp.addAll(activityStack);
        try {
            for (int i = 0, size = activityStackTemp.size(); i < size; i++) {
                if (activityStackTemp.get(i) != null) {
                    String className = activityStackTemp.get(i).getClass().getCanonicalName();
                    // Matching is by substring of the canonical name, so any class whose name
                    // contains MainActivity or LoginActivity is kept, for example one named
                    // HomeMainActivityHelper.
                    if (!className.contains("MainActivity") && !className.contains("LoginActivity") && !activityStackTemp.get(i).isFinishing()) {
                        activityStackTemp.get(i).finish();
                        activityStack.remove(activityStackTemp.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束除指定的所有的activity
     */
    public void finishAllActivity(Class<?> cls) {
        Stack<Activity> activityStackTemp = new Stack<Activity>();
        activityStackTemp.addAll(activityStack);
        try {
            for (int i = 0, size = activityStackTemp.size(); i < size; i++) {
                if (activityStackTemp.get(i) != null && !activityStackTemp.get(i).isFinishing() && cls != activityStack.get(i).getClass()) {
                    activityStackTemp.get(i).finish();
                }
            }
            for (Activity activity : activityStackTemp) {
                // After finishing, every entry whose class is not exactly cls is dropped from the
                // stack, so only activities of type cls stay tracked.
                if (activity == null || cls != activity.getClass()) {
                    activityStack.remove(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context, Boolean isBackground) {
        try {
            // Activities are finished before killBackgroundProcesses is asked to end this
            // package's background processes; any failure is printed rather than thrown.
            finishAllActivity();
            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isBackground) {
            }
        }
    }
}
