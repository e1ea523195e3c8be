// Stand-in for CCB pay SDK's builder (not served): collects what the app gives and builds the Platform.
package com.ccb.ccbnetpay.platform.b;

import android.app.Activity;

import com.ccb.ccbnetpay.platform.Platform;

public class a {
    private com.ccb.ccbnetpay.b.a listener;
    private String params;

    public a a(Activity activity) {
        return this;
    }

    public a a(com.ccb.ccbnetpay.b.a listener) {
        this.listener = listener;
        return this;
    }

    public a a(String params) {
        this.params = params;
        return this;
    }

    public a a(Platform.PayStyle payStyle) {
        return this;
    }

    public Platform a() {
        return new Platform(listener, params);
    }
}
