/*
 * Identifies one park for its detail request by two numeric ids, a key and a name. ParkingInfo
 * extends it, so a full park record can go wherever only this identity is needed.
 */
package com.brilevio.easyparking.bean;

import java.io.Serializable;

/**
 * What identifies a park for its detail request.
 */
public class ParkSuggestionInfo implements Serializable {

    /**
     * Versions only this class's fields; ParkingInfo declares its own.
     */
    private static final long serialVersionUID = 1L;

    private int parkID;
    private int companyID;
    private String key;
    private String parkName;

    /**
     * Leaves parkID and companyID at 0 and key and parkName null until the setters fill them.
     */
    public ParkSuggestionInfo() {
    }

    /**
     * Sets all four identifying fields at once.
     */
    public ParkSuggestionInfo(int parkID, int companyID, String key, String parkName) {
        this.parkID = parkID;
        this.companyID = companyID;
        this.key = key;
        this.parkName = parkName;
    }

    public int getParkID() {
        return parkID;
    }

    public void setParkID(int parkID) {
        this.parkID = parkID;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }
}
