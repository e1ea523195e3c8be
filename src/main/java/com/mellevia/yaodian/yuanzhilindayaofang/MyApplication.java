/*
 * Records itself in a static field when created and leaves network setup to initNetwork, which
 * StartActivity calls once the user agrees. initNetwork starts the X5 core preload service,
 * initialises OkGo with this application and installs an OkHttp client with a cookie jar.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import android.app.Application;
import android.content.Intent;

import com.mellevia.yaodian.yuanzhilindayaofang.service.X5CorePreLoadService;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.a.b;
import com.lzy.okgo.cookie.a.d;
import com.lzy.okgo.cookie.store.MemoryCookieStore;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {
    public static boolean enabled = true;
    private static MyApplication instance;

    public static MyApplication getInstance() {
        // Returns null if called before onCreate has run.
        return instance;
    }

    private void startX5Service() {
        startService(new Intent(this, X5CorePreLoadService.class));
    }

    public void initNetwork() {
        // Must run after onCreate; each call sends another start request to the service and
        // replaces OkGo's client.
        startX5Service();
        OkGo.getInstance().init(this);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(new CookieJarImpl(new d(this)));
        builder.cookieJar(new CookieJarImpl(new b(this)));
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        OkGo.getInstance().setOkHttpClient(builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

    }


}
