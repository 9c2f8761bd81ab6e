package com.wellato.android.yocai.home2.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.model.HomeItem;

import java.util.ArrayList;

/**
 * 首页列表（自选股、大盘指数、贵金属、收藏）的适配器：每行一个 HomeItem，显示图标、名称与代码。
 * 列表按引用持有（不复制），调用方与 HomeDataManager 改了同一个列表后，通知一下即可。
 */
public final class AddListAdapter extends BaseAdapter {

	private static final String RES_PREFIX = "res://";

	private final Context context;
	private final LayoutInflater inflater;
	private ArrayList items;

	public AddListAdapter(Context context) {
		// The application context is kept for resource lookups, while the inflater comes from the
		// context passed in.
		this.context = context.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
	}

	/** 换成这些项并刷新 */
	public void setItems(ArrayList items) {
		setItems(items, true);
	}

	/**
	 * 换成这些项
	 * @param notify 是否马上刷新列表
	 */
	public void setItems(ArrayList items, boolean notify) {
		this.items = items;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	/** 去掉与 item 为同一项的那一行（HomeDataManager 在删除成功后调用） */
	void remove(HomeItem item) {
		// Only the first matching row is removed and the list refreshed; nothing happens when no
		// row matches.
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			final Object o = items.get(i);
			if (o instanceof HomeItem && HomeDataManager.sameItem((HomeItem) o, item)) {
				items.remove(i);
				notifyDataSetChanged();
				return;
			}
		}
	}

	/** 放开所持有的列表（界面销毁时） */
	public void release() {
		items = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before setItems or after release, shows as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_add_list, parent, false);
		}
		final HomeItem item = (HomeItem) items.get(position);

		final TextView title = (TextView) view.findViewById(R.id.add_list_item_title);
		// An empty title falls back to the item name.
		title.setText(TextUtils.isEmpty(item.title) ? item.name : item.title);

		final TextView code = (TextView) view.findViewById(R.id.add_list_item_code);
		if (TextUtils.isEmpty(item.code)) {
			code.setVisibility(View.GONE);
		} else {
			code.setText(item.code);
			code.setVisibility(View.VISIBLE);
		}

		final ImageView icon = (ImageView) view.findViewById(R.id.add_list_item_icon);
		final int iconId = iconResource(TextUtils.isEmpty(item.iconUri) ? item.icon : item.iconUri);
		if (iconId == 0) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageResource(iconId);
			icon.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/** "res://名字" 对应的图片资源，没有时为 0 */
	private int iconResource(String uri) {
		if (uri == null || !uri.startsWith(RES_PREFIX)) {
			return 0;
		}
		return context.getResources().getIdentifier(uri.substring(RES_PREFIX.length()), "drawable",
				context.getPackageName());
	}
}
