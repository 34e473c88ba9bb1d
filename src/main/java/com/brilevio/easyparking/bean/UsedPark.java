/*
 * Holds one park of the used-park list as flat fields. It is not a ParkingInfo subclass, so a
 * ParkingInfo's values must be copied field by field to become one. It is not serializable.
 */
package com.brilevio.easyparking.bean;

/**
 * A park the user keeps in the used-park list.
 */
public class UsedPark {

    /**
     * Holds parkID but neither companyID nor key, the other values by which ParkSuggestionInfo
     * identifies a park.
     */
    private int parkID;
    private String parkName;
    private String rateInfo;
    private String address;
    /**
     * Defaults to 0 when never set, like the counts of ParkingInfo.
     */
    private int spaceCount;
    /**
     * The coordinates default to 0.0 when never set, which would place the park at latitude 0,
     * longitude 0.
     */
    private double bdLatitude;
    private double bdLongitude;

    public int getParkID() {
        return parkID;
    }

    public void setParkID(int parkID) {
        this.parkID = parkID;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getRateInfo() {
        return rateInfo;
    }

    public void setRateInfo(String rateInfo) {
        this.rateInfo = rateInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSpaceCount() {
        return spaceCount;
    }

    public void setSpaceCount(int spaceCount) {
        this.spaceCount = spaceCount;
    }

    public double getBdLatitude() {
        return bdLatitude;
    }

    public void setBdLatitude(double bdLatitude) {
        this.bdLatitude = bdLatitude;
    }

    public double getBdLongitude() {
        return bdLongitude;
    }

    public void setBdLongitude(double bdLongitude) {
        this.bdLongitude = bdLongitude;
    }
}
