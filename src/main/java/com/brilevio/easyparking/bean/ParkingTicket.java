package com.brilevio.easyparking.bean;

/**
 * A parking ticket: its amount in yuan, expiry and the park it is valid in.
 */
public class ParkingTicket {

    private int money;
    private String failureTime;
    private String parkName;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getFailureTime() {
        return failureTime;
    }

    public void setFailureTime(String failureTime) {
        this.failureTime = failureTime;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }
}
