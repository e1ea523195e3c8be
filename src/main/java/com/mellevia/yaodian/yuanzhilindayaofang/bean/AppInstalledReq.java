/*
 * Holds one installed flag, serialised to JSON such as {"installed":false}.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.bean;

public class AppInstalledReq {
    private boolean installed;

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
