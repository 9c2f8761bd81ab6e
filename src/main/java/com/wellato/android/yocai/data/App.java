/*
 * Holds one client update record read from the server, and turns the server's update-mode text
 * into an UpdateMode value.
 */
package com.wellato.android.yocai.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * App
 * 客户端版本更新数据
 *
 */
public final class App implements Serializable {
    private static final long serialVersionUID = 1175309748266125530L;

    public String icon;
    public String product;        // 产品名称
    public String agency;         // 代理商名称
    public String filename;       // app的文件名称
    public String url;            // app的url
    public String size;           // app的大小
    public UpdateMode updateMode; // 更新模式
    public String description;    // 版本描述
    public int    versionCode;    // 版本号Code
    public String versionName;    // 版本号Name

    public enum UpdateMode {
        ignore, // 用户可选择忽略当前版本
        advise, // 友情建议升级一下(对于小的优化,小功能改动等等,但是带有version name)
        force   // 效于变更了协议或者数据结构，不更新ACTIVITY无法正常使用
    }
    /**
     * Matches the text exactly and case-sensitively against the constant names. Null, empty or any
     * other text gives ignore, so "advise" gives advise, while "Advise" or "later" gives ignore.
     */
    public static final UpdateMode makeUpdateMode(String updateMode) {
        UpdateMode um = UpdateMode.ignore;
        if(!TextUtils.isEmpty(updateMode)) {
            if(TextUtils.equals(updateMode, UpdateMode.advise.name()))
                um = UpdateMode.advise;
            else if(TextUtils.equals(updateMode, UpdateMode.force.name()))
                um = UpdateMode.force;
            else
                um = UpdateMode.ignore;
        }
        return um;
    }
}
