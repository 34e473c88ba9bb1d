/*
 * Holds the three identifiers of a WeChat Pay prepay order as plain text, read back through the
 * getters.
 */
package com.brilevio.easyparking.bean;

/**
 * The prepay order the back end made for WeChat Pay.
 */
public class WXPrePayInfo {

    private String appId;
    private String mchId;
    /**
     * Null until set; an order without it has no prepay id to pay against.
     */
    private String prePayId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getPrePayId() {
        return prePayId;
    }

    public void setPrePayId(String prePayId) {
        this.prePayId = prePayId;
    }
}
