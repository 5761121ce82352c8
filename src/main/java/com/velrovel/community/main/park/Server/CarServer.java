/*
 * Runs a worker thread that sleeps ten minutes, then posts the one shared NotifyCarBean on the
 * default EventBus, looping while isStart is true. onCreate starts a worker, and onBind starts a
 * new one only if that worker has ended. onDestroy clears the volatile flag, so each loop ends
 * after its current sleep and post.
 */
package com.velrovel.community.main.park.Server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velrovel.community.main.park.bean.NotifyCarBean;

import org.greenrobot.eventbus.EventBus;

public class CarServer extends Service {
    private volatile Boolean isStart = true;
    private NotifyCarBean bean = new NotifyCarBean();
    private MyThread worker;

    @Override
    public IBinder onBind(Intent intent) {
        if (worker == null || !worker.isAlive()) {
            MyThread myThread = new MyThread();
            myThread.start();
            worker = myThread;
        }
        return null;
    }

    @Override
    public void onCreate() {
        MyThread myThread = new MyThread();
        myThread.start();
        worker = myThread;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        isStart = false;
        super.onDestroy();
    }

    private class MyThread extends Thread {

        @Override
        public void run() {
            while (isStart) {
                try {
                    // An interrupted sleep is only logged; the post still follows.
                    Thread.sleep(10 * 60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                EventBus.getDefault().post(bean);

            }
        }
    }
}
