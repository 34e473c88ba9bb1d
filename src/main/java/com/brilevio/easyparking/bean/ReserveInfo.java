/*
 * Holds the user's current reservation as plain text fields. Unlike the serializable beans, it
 * cannot be written by Java serialization.
 */
package com.brilevio.easyparking.bean;

/**
 * The user's current reservation.
 */
public class ReserveInfo {

    private String parkName;
    private String plate;
    /**
     * Both times are kept as text; any comparison needs parsing first.
     */
    private String reserveTime;
    private String failureTime;

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    public String getFailureTime() {
        return failureTime;
    }

    public void setFailureTime(String failureTime) {
        this.failureTime = failureTime;
    }
}
