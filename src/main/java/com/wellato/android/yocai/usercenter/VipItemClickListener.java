/*
 * Reuses SystemItemClickListener's behavior unchanged for the VIP message list.
 */
package com.wellato.android.yocai.usercenter;

/** 用户中心：点一条 VIP 消息，在对话框里显示它（与系统消息的相同） */
final class VipItemClickListener extends SystemItemClickListener {

	VipItemClickListener(UserCenterAct act) {
		super(act);
	}
}
