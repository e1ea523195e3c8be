/*
 * Started service that kicks off initialisation of the X5 web core in onCreate and logs both
 * progress callbacks under its tag. onBind returns null, so the service cannot be bound. StartTest
 * waits on these log lines.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public class X5CorePreLoadService extends Service {
    private static final String TAG = "X5CorePreLoadService";

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.i(TAG, "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                // isX5 is false when the X5 core did not load and the system WebView is used
                // instead.
                Log.i(TAG, "onViewInitFinished: " + isX5);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
