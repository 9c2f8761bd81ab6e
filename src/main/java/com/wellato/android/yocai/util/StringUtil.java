/*
 * Provides two string helpers. One takes the file name from the end of a URL, and the other passes
 * a fixed server address with a path appended through HttpRequestUtil.toServer.
 */
package com.wellato.android.yocai.util;

import android.text.TextUtils;

public final class StringUtil {
    
    /**
     * Returns the text after the last slash, so a/b.apk gives b.apk and a trailing slash gives an
     * empty string. Without any slash, lastIndexOf returns -1 and the whole string is returned.
     * Null or empty input gives null.
     */
    public static String GetUrlFileName(String strurl) {  
        String strAllFileName = null;  
        if( !TextUtils.isEmpty(strurl)) {  
        	strAllFileName = strurl.substring(strurl.lastIndexOf('/') + 1);
        }  
        return strAllFileName;  
        }  

    /** 服务器上的网页：path 接在服务器地址后（地址按设置 yocai.server 替换） */
    public static String buildUrl(android.content.Context context, String path) {
        return com.wellato.android.yocai.httpRequest.HttpRequestUtil.toServer("http://203.0.113.10:9882/" + path);
    }
}
