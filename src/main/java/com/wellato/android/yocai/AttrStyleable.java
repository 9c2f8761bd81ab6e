package com.wellato.android.yocai;

/**
 * 自定义控件的属性表（声明在 res/values/attrs_styleable.xml），控件用 obtainStyledAttributes 按下标读取
 */
public final class AttrStyleable {

	/** 0 首页图片，1 第二页图片，2 刷新间隔，3 移动步长，4 固定高度 */
	public static final int[] FlashScreenView = R.styleable.FlashScreenView;

	/** 0 图标，1 文字 */
	public static final int[] ActionItem = R.styleable.ActionItem;

	/** 0 书架样式 */
	public static final int[] PackageView = R.styleable.PackageView;

	/** 0 拉手，1 内容，2 顶部偏移，3 底部偏移 */
	public static final int[] TopDrawer = R.styleable.TopDrawer;

	private AttrStyleable() {
	}
}
