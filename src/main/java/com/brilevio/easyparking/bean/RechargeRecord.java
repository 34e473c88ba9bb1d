/*
 * Carries one recharge as plain fields with paired accessors, and can be written whole by Java
 * serialization.
 */
package com.brilevio.easyparking.bean;

import java.io.Serializable;

/**
 * A recharge; tradeType is "alipay" or another pay method.
 */
public class RechargeRecord implements Serializable {

    /**
     * Changing this value makes earlier serialized records unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String orderId;
    private String phone;
    /**
     * A double here, where Bill keeps its paid as a String.
     */
    private double paid;
    private String paidTime;
    /**
     * Lowercase "alipay" here against Bill's "ALiPay".
     */
    private String tradeType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getPaid() {
        return paid;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    public String getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(String paidTime) {
        this.paidTime = paidTime;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
