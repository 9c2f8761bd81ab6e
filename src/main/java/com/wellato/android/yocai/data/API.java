/*
 * Shared string constants: the gzip encoding name and a version string.
 */
package com.wellato.android.yocai.data;

public interface API {
    String GZIP = "gzip";
    String VERSION = "1.0.0";
}
