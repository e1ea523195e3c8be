// Stand-in for OkGo's MemoryCookieStore (com.lzy.net:okgo, not served): cookies in memory, per host.
package com.lzy.okgo.cookie.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore {
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        Map<String, Cookie> hostCookies = cookies.computeIfAbsent(url.host(), host -> new LinkedHashMap<>());
        list.forEach(cookie -> hostCookies.put(cookie.name(), cookie));
    }

    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        for (Cookie cookie : cookies.getOrDefault(url.host(), Collections.emptyMap()).values()) {
            if (cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                list.add(cookie);
            }
        }
        return list;
    }
}
