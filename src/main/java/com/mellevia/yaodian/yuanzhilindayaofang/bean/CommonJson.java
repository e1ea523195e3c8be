/*
 * Generic reply envelope that Gson writes as {"success":true,"data":...}, with data of any type.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.bean;

public class CommonJson<T> {
    private boolean success;
    private T data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(T data) {
        this.data = data;
    }
}
