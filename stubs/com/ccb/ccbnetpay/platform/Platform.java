// Stand-in for CCB's pay SDK (billing, not served): it pays nothing. a() logs the order's parameters
// and answers the listener unpaid, SUCCESS N.
package com.ccb.ccbnetpay.platform;

import android.util.Log;

import java.util.Collections;

public class Platform {

    public enum PayStyle {
        APP_OR_H5_PAY
    }

    private final com.ccb.ccbnetpay.b.a listener;
    private final String params;

    public Platform(com.ccb.ccbnetpay.b.a listener, String params) {
        this.listener = listener;
        this.params = params;
    }

    public void a() {
        Log.i("CcbPay", "stand-in, unpaid: " + params);
        listener.a(Collections.singletonMap("SUCCESS", "N"));
    }
}
