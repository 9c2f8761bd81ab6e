package com.wellato.android.user;

/**
 * 积分请求（5909 积分记录、5910 积分转赠）的结果（主线程）；UserManager 同时只有一个
 */
interface ScoreListener {

	void onScoreResult(int code, boolean success, Object result);
}
