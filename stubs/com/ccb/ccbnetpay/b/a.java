// Stand-in for CCB pay SDK's listener (not served): a(msg) on an error, a(result) with the pay result.
package com.ccb.ccbnetpay.b;

import java.util.Map;

public interface a {
    void a(String msg);

    void a(Map<String, String> result);
}
