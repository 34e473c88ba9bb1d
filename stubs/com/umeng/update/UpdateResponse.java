/*
 * Stand-in for Umeng update's answer: the newer version offered.
 */
package com.umeng.update;

public class UpdateResponse {

    public String version;
    public String updateLog;
}
