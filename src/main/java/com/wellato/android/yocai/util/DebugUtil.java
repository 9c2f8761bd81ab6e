/*
 * Holds a debug switch, set on, for other code to test.
 */
package com.wellato.android.yocai.util;

public final class DebugUtil {
    
    public static final boolean DEBUG = true;
    
}
