package com.wz.idphoto.idphotoproCN_2.utils;

import java.util.Map;

/**
 * Reads the map that PayTask.payV2 returns. Both fields are Strings, null when the key is absent.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
