package com.torsavio.module.rpc.request;

/**
 * Body of accounts/bindingCard: card number and, when the server asks for them, its province and city.
 */
public class BindBankCardRequest {
    private String cardNo;
    private String province;
    private String city;

    public BindBankCardRequest(String cardNo, String province, String city) {
        this.cardNo = cardNo;
        this.province = province;
        this.city = city;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
