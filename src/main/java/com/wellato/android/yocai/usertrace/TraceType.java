package com.wellato.android.yocai.usertrace;

/**
 * 用户轨迹的类型（表 userTraces 的 traceType 列存它的名字）
 */
public enum TraceType {
	Log
}
