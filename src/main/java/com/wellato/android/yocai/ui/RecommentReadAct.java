package com.wellato.android.yocai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.paging.PageRequestListener;

public class RecommentReadAct extends AbsListHome implements PageRequestListener {

	private int pageIndex;

	@Override
	public final void requestPage(int index) {
		// Only records the index; no request is sent from here.
		this.pageIndex = index;
	}

	@Override
	protected final void inflateContent(FrameLayout content) {
		// Replaces the whole content view instead of adding to the given frame.
		setContentView(R.layout.act_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitle();
		setTitleBarEnabled(false);
		
		View listLayout = findViewById(R.id.act_list_layout);
		listLayout.setVisibility(View.GONE);
	}

}
