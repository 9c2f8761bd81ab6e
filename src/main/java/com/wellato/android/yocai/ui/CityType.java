package com.wellato.android.yocai.ui;

/**
 * 选城市的用途：全部、团购、优惠券、打折（城市列表按用途筛选）
 */
public enum CityType {
	ALL, TUANGOU, YOUHUIQUAN, DAZHE
}
