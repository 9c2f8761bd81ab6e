/*
 * Callback reporting one finished run of a catcher with its count.
 */
package com.wellato.android.yocai.catcher;

/** 一个捕手捕完一次：count 为新捕到的资讯条数 */
interface CatcherListener {

	void onCaught(CatcherEntry entry, int count);
}
