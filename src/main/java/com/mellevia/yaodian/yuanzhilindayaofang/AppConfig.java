/*
 * Holds the shop server base URL and the WeChat app id, which the bridge and the web view read.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

public class AppConfig {

    public static String SERVER_URL = "http://m.shop.example";
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
}
