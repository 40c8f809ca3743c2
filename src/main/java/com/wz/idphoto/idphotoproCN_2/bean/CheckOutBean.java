package com.wz.idphoto.idphotoproCN_2.bean;

/**
 * The checkout answer. code is a String and null until set. Compare it as text.
 */
public class CheckOutBean {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
