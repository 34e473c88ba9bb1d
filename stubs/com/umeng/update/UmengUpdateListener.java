/*
 * Stand-in for Umeng update's listener: status 0 an update, 1 none, 2 not on Wi-Fi, 3 no answer.
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int status, UpdateResponse response);
}
