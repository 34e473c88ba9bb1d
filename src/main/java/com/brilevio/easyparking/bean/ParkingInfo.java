/*
 * Adds address, counts, rate, images and coordinates to the identity inherited from
 * ParkSuggestionInfo. One object can therefore both show a park and be handed on as the identity
 * for its detail request. Serializable comes from the superclass.
 */
package com.brilevio.easyparking.bean;

/**
 * A park with its counts, rate, images and coordinates.
 */
public class ParkingInfo extends ParkSuggestionInfo {

    /**
     * Each class in a serializable chain is versioned on its own. Changing this value breaks saved
     * ParkingInfo objects even when the superclass is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String address;
    /**
     * Both counts default to 0 when never set, so an unset count cannot be told apart from a real
     * zero.
     */
    private int totalCount;
    private int spaceCount;
    private String rateInfo;
    private String ad;
    private String outImage;
    /**
     * The coordinates default to 0.0 when never set. That is a real position, so an unfilled park
     * would plot at latitude 0, longitude 0.
     */
    private double bdLatitude;
    private double bdLongitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getSpaceCount() {
        return spaceCount;
    }

    public void setSpaceCount(int spaceCount) {
        this.spaceCount = spaceCount;
    }

    public String getRateInfo() {
        return rateInfo;
    }

    public void setRateInfo(String rateInfo) {
        this.rateInfo = rateInfo;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getOutImage() {
        return outImage;
    }

    public void setOutImage(String outImage) {
        this.outImage = outImage;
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
