/*
 * Serializable type with no fields or methods, so it carries no data.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 版本信息，由启动页经引导页传给主页
 */
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
