/*
 * Holds the two strings of an Alipay binding. The constructor sets both together, and each setter
 * replaces one of them, with no check for null or empty values.
 */
package com.torsavio.module.rpc.request;

/**
 * Body of accounts/alipay/binding: the Alipay login id and the SMS verify code.
 */
public class BindAliPayAccountRequest {
    private String alipayLoginId;
    private String verifyCode;

    public BindAliPayAccountRequest(String alipayLoginId, String verifyCode) {
        this.alipayLoginId = alipayLoginId;
        this.verifyCode = verifyCode;
    }

    public String getAlipayLoginId() {
        return alipayLoginId;
    }

    public void setAlipayLoginId(String alipayLoginId) {
        this.alipayLoginId = alipayLoginId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
