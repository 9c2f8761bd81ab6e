/*
 * Names of HTTP request headers for the device ID, user ID, accepted encoding and network.
 */
package com.wellato.android.yocai.data;

public interface Header {
    public static final String deviceID = "deviceid";
    public static final String userID = "userid";
    public static final String Accept_Encoding = "Accept-Encoding";
    public static final String network = "network";
}
