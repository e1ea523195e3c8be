/*
 * Pay order whose uppercase field names match the keys of the decrypted order JSON.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.bean;

public class PayData {
    public String MERCHANTID;
    public String POSID;
    public String BRANCHID;
    public String ORDERID;
    public String PAYMENT;
    public String PUB;
    public String MAC;
    public String THIRDAPPINFO;
}
