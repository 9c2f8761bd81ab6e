/*
 * Maps strings to CatcherKind by exact match on the enum constant name, and maps kinds to display
 * names by ordinal.
 */
package com.wellato.android.yocai.catcher;

import android.content.Context;

import com.wellato.android.yocai.R;

/** 捕手类型的名称，和从类型名、标签名、intent 的 action 到 CatcherKind */
final class CatcherTypes {

	private CatcherTypes() {
	}

	static String getTypeName(Context context, CatcherKind type) {
		// The string array must list names in the same order as the CatcherKind constants.
		return context.getResources().getStringArray(R.array.catcher_type_names)[type.ordinal()];
	}

	static String getName(Context context, String type) {
		return getTypeName(context, toKind(type));
	}

	/** 类型名到类型；没有或不认识的为第一种 */
	static CatcherKind toKind(String type) {
		for (CatcherKind kind : CatcherKind.values()) {
			if (kind.name().equals(type)) {
				return kind;
			}
		}
		return CatcherKind.FIRST;
	}

	static CatcherKind fromTabId(String tabId) {
		return toKind(tabId);
	}

	/** action 的末段是类型名（如 ….catcher.TUANGOU） */
	static CatcherKind fromAction(String action) {
		// A null action passes null to toKind and so gives FIRST; an action with no dot is used
		// whole, since lastIndexOf returns -1.
		return toKind(action == null ? null : action.substring(action.lastIndexOf('.') + 1));
	}
}
