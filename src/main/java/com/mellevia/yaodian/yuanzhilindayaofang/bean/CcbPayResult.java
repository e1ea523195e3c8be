/*
 * Pay result whose uppercase field names match JSON keys like SUCCESS.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.bean;

public class CcbPayResult {
    public String SUCCESS;
    public String MSG;
}
