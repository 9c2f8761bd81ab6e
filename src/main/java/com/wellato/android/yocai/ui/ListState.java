package com.wellato.android.yocai.ui;

/** 结果列表的状态；新的搜索开始时清为 null */
final class ListState {
}
