package com.wellato.android.yocai.calendar.ui;

/** 既要点日子又要知道换页的月历页面（SubCalendarHome）用的监听 */
public interface OnDateItemClickListener2 extends OnSwitcherChangeListener {
}
