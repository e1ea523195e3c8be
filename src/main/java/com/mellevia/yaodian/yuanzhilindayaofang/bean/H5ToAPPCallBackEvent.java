/*
 * Immutable event naming a page JavaScript function and the JSON string passed to it.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.bean;

public class H5ToAPPCallBackEvent {
    public final String name;
    public final String json;

    public H5ToAPPCallBackEvent(String name, String json) {
        this.name = name;
        this.json = json;
    }
}
