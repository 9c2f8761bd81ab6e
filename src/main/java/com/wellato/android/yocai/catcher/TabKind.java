/*
 * The three tabs on the catcher home page, with lowercase constant names.
 */
package com.wellato.android.yocai.catcher;

/** 捕手首页的三个标签：资讯、记录、捕手 */
enum TabKind {
	news, history, catcher
}
