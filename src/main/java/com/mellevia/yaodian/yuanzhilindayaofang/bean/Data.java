/*
 * Field names match the JSON keys of an encrypted pay request.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.bean;

public class Data {
    public String encrypt_public_key;
    public String encrypt_data;
}
