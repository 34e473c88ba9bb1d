/*
 * Holds one ad as plain fields with paired accessors. It implements Serializable so that ads can
 * be written whole into the ad cache and read back.
 */
package com.brilevio.easyparking.bean;

import java.io.Serializable;

/**
 * An ad of the carousels and the travel lists (Java-serialized into the ad cache).
 */
public class Ad implements Serializable {

    /**
     * Kept fixed: a different value makes ads already in the cache fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String img;
    private String name;
    private String phone;
    private String address;
    private String discount;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
