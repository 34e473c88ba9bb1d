/*
 * Carries a paid parking bill as plain fields with paired accessors, and can be written whole by
 * Java serialization.
 */
package com.brilevio.easyparking.bean;

import java.io.Serializable;

/**
 * A paid parking bill; tradeType is "ALiPay", "WeChatApp", "JSAPI" or the balance.
 */
public class Bill implements Serializable {

    /**
     * Changing this value makes earlier serialized bills unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String orderId;
    private String plate;
    private String parkName;
    private String startTime;
    private String endTime;
    /**
     * The paid amount is a String while freeMoney is a double, so any sum of the two needs paid
     * parsed first.
     */
    private String paid;
    private double freeMoney;
    /**
     * The class comment spells the Alipay value "ALiPay", while RechargeRecord uses "alipay". A
     * case-sensitive match written for one type misses the other.
     */
    private String tradeType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public double getFreeMoney() {
        return freeMoney;
    }

    public void setFreeMoney(double freeMoney) {
        this.freeMoney = freeMoney;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
