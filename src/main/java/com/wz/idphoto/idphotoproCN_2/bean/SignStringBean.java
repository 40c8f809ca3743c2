/*
 * Mutable holder of two Strings, a code and a sign_string, each with a plain getter and setter;
 * both stay null until set.
 */
package com.wz.idphoto.idphotoproCN_2.bean;

public class SignStringBean {

    private String code;
    private String sign_string;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSign_string() {
        return sign_string;
    }

    public void setSign_string(String sign_string) {
        this.sign_string = sign_string;
    }
}
