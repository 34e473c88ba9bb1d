package com.brilevio.easyparking.bean;

/**
 * A plate bound to the user.
 */
public class MyCar {

    private String plate;

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }
}
