/*
 * Read-only request with no setters; fields come from JSON such as
 * {"userName":"gh_shop","path":"pages/index"}, and absent keys stay null.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.bean;

public class JumpWXXCXReq {
    private String userName;
    private String path;
    private String miniProgramType;

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public String getMiniProgramType() {
        return miniProgramType;
    }
}
