/*
 * Passes each loaded page's items to the topic activity's styleTabs with 1. The act field is
 * transient, so it is not serialized and is null in a deserialized copy.
 */
package com.wellato.android.yocai.ui;

import java.util.ArrayList;

/** 话题的相关内容取到后：有内容时显示第 3 个标签（评论） */
class TopicSearchPackListener implements SearchPackListener {

	private static final long serialVersionUID = 1L;

	private final transient TopicTabAct act;

	TopicSearchPackListener(TopicTabAct act) {
		this.act = act;
	}

	public void onPageLoaded(int count, ArrayList items) {
		act.styleTabs(1, items);
	}
}
