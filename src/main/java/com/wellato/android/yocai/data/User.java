/*
 * Serializable account and session record for one user, plus constants for the client user type
 * and for status values.
 */
package com.wellato.android.yocai.data;

import java.io.Serializable;

public final class User implements Serializable {
    private static final long serialVersionUID = 1175309748266125530L;
    public static final String TYPE_CLIENT = "c";
    public static final String STATUS_LEGAL = "0";
    /**
     * An int, unlike STATUS_LEGAL, which is a String; compare each against a field of the same
     * type.
     */
    public static final int STATUS_LOGIN = 1;


    public String userid;   // userID
    public String dateline; // 注册日期
    public String nick;
    public String account;
    public String password;
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean isVip;   // 0 非VIP 1 VIP
    public String email;
    public String userType; // c 代表客户
    public String phone;
    public boolean isLogin; // 是否登录成功
    public int type; //  1 使用用户信息自动登陆 2 注册 3 重置密码
    public int isPay;
}
