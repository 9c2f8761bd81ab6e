package com.wellato.android.user;

import java.io.Serializable;

/**
 * 用户
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId;
	public String account;
	public String password;
	/** 已登录（UserManager.getCurrentUser 给出的用户） */
	public boolean loggedIn;
	/** 开通过 VIP（到期日见 deadline） */
	public boolean vip;
	/** 登录方式：t 为试用账户 */
	public String loginType;
	/** 策略达人的资料（5261） */
	public String nickName;
	public String introduction;
	public String photoUrl;
	public String registerTime;
	public String lastLoginTime;
	public int strategyCount;
	public int goodCount;
	public int middleCount;
	public int badCount;
	/** 用户类型：c 正式用户，t 试用用户 */
	public String userType;
	public String phone;
	public String email;
	/** 到期日 yyyy-MM-dd */
	public String deadline;
	/** 登录后服务器给的会话标识 */
	public String sessionId;
	/** 可用积分与金豆 */
	public float score;
	public float gold;
	/** 已用于兑换的积分（订单列表显示其总数） */
	public float payScore;
	/** 服务器的结果码："0" 为成功（三种拼写随接口而不同） */
	public String code;
	public String resultCode;
	public String returnCode;
	/** 登录状态：1 已登录 */
	public int status;
	/** 积分转赠、充值 VIP 两个商城按钮可用时为 1 */
	public int market2Flag;
	public int market3Flag;
}
