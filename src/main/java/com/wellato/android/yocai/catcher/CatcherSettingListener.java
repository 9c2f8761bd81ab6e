package com.wellato.android.yocai.catcher;

/** 捕手设置页（新增、编辑）的标记 */
interface CatcherSettingListener {
}
