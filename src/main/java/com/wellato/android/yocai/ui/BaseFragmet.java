package com.wellato.android.yocai.ui;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 主页各标签页的基类
 */
public class BaseFragmet extends Fragment {

	/** onCreateView 中生成的页面 */
	protected View view;
}
