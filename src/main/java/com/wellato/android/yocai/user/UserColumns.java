/*
 * Names the columns of the locally stored user record, from identity and credentials through
 * contact, payment and score data to login status. The query, upgrade and row-mapping code reads
 * cursor columns by these names.
 */
package com.wellato.android.yocai.user;

import android.provider.BaseColumns;

/**
 * Extending BaseColumns also brings in _ID, which the provider's single-row URI selection compares
 * against. That is a different name from COLUMN_ID below.
 */
public interface UserColumns extends BaseColumns {
	//唯一ID
	public static final String COLUMN_ID = "id";
	//用户类型
	public static final String COLUMN_TYPE = "type";
	//账号
	public static final String COLUMN_ACCOUNT = "account";
	//密码
	public static final String COLUMN_PASSWORD = "password";
	//用户昵称
	public static final String COLUMN_NICK = "nick";
	//邮箱
	public static final String COLUMN_EMAIL = "email";
	//手机
	public static final String COLUMN_PHONE = "phone";
	//QQ
	public static final String COLUMN_QQ = "qq";
	//该用户问题
	public static final String COLUMN_ASK = "ask";
	//该用户是否付费
	public static final String COLUMN_ISPAY = "ispay";
	//使用期限
	public static final String COLUMN_DEALINE = "deadline";
	//卖家帐户余额
	public static final String COLUMN_MONEY = "money";
	//卖家积分
	public static final String COLUMN_SCORE = "score";
	//买家积分
	public static final String COLUMN_BUYSCORE = "buyScore";
	//该用户所在市场
	public static final String COLUMN_MARKET = "market";
	//已发布的货盘数量
	public static final String COLUMN_SEND = "send";
	//用户等级
	public static final String COLUMN_LEVEL = "level";
	//注册时间
	public static final String COLUMN_REGIST = "regist";
	//充值次数
	public static final String COLUMN_PAY = "pay";
	//用户处于登录或登出状态
	public static final String COLUMN_STATUS = "status";

}
