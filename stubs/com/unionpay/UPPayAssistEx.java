// Stand-in for UnionPay's pay SDK (billing, not served): it pays nothing and logs the order it got.
package com.unionpay;

import android.content.Context;
import android.util.Log;

public class UPPayAssistEx {

    /**
     * Nothing is returned to the caller's onActivityResult, unlike UnionPay's SDK.
     */
    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Log.i("UPPayAssistEx", "stand-in, unpaid: order " + orderInfo + ", mode " + mode);
    }
}
