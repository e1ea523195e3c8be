// Stand-in for an OkGo cookie store (com.lzy.net:okgo, not served); keeps cookies in memory.
package com.lzy.okgo.cookie.a;

import android.content.Context;

import com.lzy.okgo.cookie.store.MemoryCookieStore;

public class d extends MemoryCookieStore {
    public d(Context context) {
    }
}
