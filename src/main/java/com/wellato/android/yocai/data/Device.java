/*
 * Holds a device ID and a return code from the server.
 */
package com.wellato.android.yocai.data;

/**
 * Device
 * 终端设备信息
 *
 */
public final class Device {
    public static final String INVALID_ID = "1111111111";
    // 终端唯一ID标识符
    public String deviceID;

    public String returnCode;
}
