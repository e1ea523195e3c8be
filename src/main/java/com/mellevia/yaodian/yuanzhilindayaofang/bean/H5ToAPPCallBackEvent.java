package com.mellevia.yaodian.yuanzhilindayaofang.bean;

/** An answer for the page: MainActivity runs javascript:name('json'). */
public class H5ToAPPCallBackEvent {
    public final String name;
    public final String json;

    public H5ToAPPCallBackEvent(String name, String json) {
        this.name = name;
        this.json = json;
    }
}
