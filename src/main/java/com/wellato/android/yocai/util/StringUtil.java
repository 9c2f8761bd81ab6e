package com.wellato.android.yocai.util;

import android.text.TextUtils;

public final class StringUtil {
    
    public static String GetUrlFileName(String strurl) {  
        String strAllFileName = null;  
        if( !TextUtils.isEmpty(strurl)) {  
        	strAllFileName = strurl.substring(strurl.lastIndexOf('/') + 1);
        }  
        return strAllFileName;  
        }  
}
