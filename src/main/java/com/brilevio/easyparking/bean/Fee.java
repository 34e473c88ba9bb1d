/*
 * Carries the fee of one parking session as plain fields with paired accessors, and can be written
 * whole by Java serialization.
 */
package com.brilevio.easyparking.bean;

import java.io.Serializable;

/**
 * The fee of a parking session; times are "yyyy-MM-dd HH:mm:ss".
 */
public class Fee implements Serializable {

    /**
     * Changing this value makes earlier serialized fees unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Spelled orderID, unlike Bill's orderId, so a mapping by property name treats the two as
     * different keys.
     */
    private String orderID;
    private double totalFee;
    private double should;
    private double freeMoney;
    /**
     * Both times are text; a duration needs both parsed with the yyyy-MM-dd HH:mm:ss pattern
     * first.
     */
    private String startTime;
    private String endTime;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getShould() {
        return should;
    }

    public void setShould(double should) {
        this.should = should;
    }

    public double getFreeMoney() {
        return freeMoney;
    }

    public void setFreeMoney(double freeMoney) {
        this.freeMoney = freeMoney;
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
}
