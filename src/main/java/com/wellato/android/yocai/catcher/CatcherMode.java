/*
 * Two values that tell the catcher settings page whether it creates a catcher or edits one.
 */
package com.wellato.android.yocai.catcher;

/** 设置页的模式：新增或编辑一个捕手 */
enum CatcherMode {
	ADD, EDIT
}
