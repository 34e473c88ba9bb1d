package com.brilevio.easyparking.bean;

/**
 * The account balance of a phone.
 */
public class Balance {

    private float balance;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }
}
