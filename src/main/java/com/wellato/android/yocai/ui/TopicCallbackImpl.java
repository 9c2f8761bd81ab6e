/*
 * Serializable callback built by the search tab; it holds no fields, so serializing it carries no
 * state.
 */
package com.wellato.android.yocai.ui;

/** 搜索页（SearchTabAct）交给题材标签的回调 */
class TopicCallbackImpl implements TopicCallback {

	private static final long serialVersionUID = 1L;

	TopicCallbackImpl(SearchTabAct act) {
	}
}
