/*
 * Generic envelope that each parser here returns, with the parsed object or list in data.
 */
package com.wellato.android.yocai.data;

/**
 * Result
 * 请求结果
 */
public final class Result {
    public Boolean success;
    public String code;
    public String message;
    public int    returnCode;
    public Object data;
    public int add;     //加入自选的状态
    public int other;
}
