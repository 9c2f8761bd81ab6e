/*
 * Shows weibo objects in two-line rows without depending on their class. Every field is read by
 * calling a named no-argument getter through reflection, and a missing getter or a failed call
 * reads as null, which the row shows as empty text. Batches are appended with addItems, and
 * onNoMoreData hides the footer.
 */
package com.wellato.android.yocai.weibo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.ui.ListAdapterBase;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.util.TimeFormatter;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 微博列表：每行为作者的昵称与时间、微博的文字；末尾一行翻到下一页，没有更多时（onNoMoreData）去掉它。
 * 行中的内容取自微博（weibo.model.Weibo）的 getUser().getNick()、getTime()（没有时 getCreatedAt()）与 getText()
 */
public final class MessageListAdapter extends ListAdapterBase {

	public MessageListAdapter(Context context) {
		super(context);
	}

	/** 接上一批微博 */
	public void addItems(ArrayList list) {
		addData(list);
	}

	public void onNoMoreData() {
		hideFooter();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final View view = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		final Object weibo = getItem(position);
		// get returns null for a null target, so a missing getUser yields a null nick instead of
		// throwing.
		final Object nick = get(get(weibo, "getUser"), "getNick");
		Object time = get(weibo, "getTime");
		// Falls back to getCreatedAt when getTime is absent or returns null; either value is
		// formatted by TimeFormatter using the weibo's getPlatform.
		if (time == null) {
			time = get(weibo, "getCreatedAt");
		}
		((TextView) view.findViewById(android.R.id.text1)).setText((nick == null ? "" : nick + "  ") + (time == null ? "" : TimeFormatter.format(String.valueOf(time), (WeiboPlatform) get(weibo, "getPlatform"))));
		final Object text = get(weibo, "getText");
		((TextView) view.findViewById(android.R.id.text2)).setText(text == null ? "" : String.valueOf(text));
		return view;
	}

	/** target 的 getter 的值；没有这个 getter 时为 null */
	private static Object get(Object target, String getter) {
		if (target == null) {
			return null;
		}
		try {
			// getMethod finds only public methods, so a non-public getter also reads as null.
			final Method method = target.getClass().getMethod(getter);
			return method.invoke(target);
		} catch (Exception e) {
			return null;
		}
	}
}
