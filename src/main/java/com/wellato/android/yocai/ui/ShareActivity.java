/*
 * Builds a custom share chooser. onCreate writes a plain-text ACTION_SEND intent from the passed
 * news item, or a picture caption when no item is given, and sets an adapter over the share
 * targets. queryShareTargets resolves the apps that can handle that intent, sorts them by label,
 * moves this app to the front, and wraps each one in a ShareTarget that shares one
 * ShareTargetCache. When the user picks a row, onListItemClick adjusts the intent for a few known
 * packages, starts it and closes the chooser.
 */
package com.wellato.android.yocai.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.SearchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * android默认分享界面。
 * 
 */
public final class ShareActivity extends ListActivity 
{
	/**
	 * This is the template send intent. Its component is cleared so package queries match every
	 * handler.
	 */
	Intent shareIntent;
	ShareTargetAdapter targetAdapter;
	NewsItem shareItem;
	@Override
	protected final void onCreate(Bundle savedInstanceState) 
	{
		// The orientation is requested before super.onCreate when sharing comes from the chart
		// screen.
		String from = getIntent().getStringExtra("detail");  
		if (TextUtils.equals(from, "from_deduce_chart")) {
		   // 设置横屏
		   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		super.onCreate(savedInstanceState);
		// packageManager must be set before queryShareTargets runs, because that method uses it.
		packageManager = getPackageManager();
		// 使标题有进度条功能
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(true);

		// 设置资源布局，
		setContentView(R.layout.page_share);

		// 分享内容初始化
		shareItem = (NewsItem) getIntent().getSerializableExtra("pack_item");
		String shareContent;
		// With no item, the text is the picture caption. If the item's type equals SearchType.dx's
		// name, only the title is formatted in. Any other type gets both title and source.
		if(shareItem == null){
			shareContent = getString(R.string.share_picture);
		}else{
			if(shareItem.type.equals(SearchType.dx.name())){
				shareContent = String.format(getString(R.string.share_content2),shareItem.title);
			}else{
				shareContent = String.format(getString(R.string.share_content1), shareItem.title,shareItem.source);
			}			
		}
		Intent item = new Intent(Intent.ACTION_SEND);
		item.setType("text/plain");
		item.putExtra(android.content.Intent.EXTRA_TEXT, shareContent);
		// 接收分享数据
		item.putExtra(Intent.EXTRA_STREAM, (Parcelable) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
		// 短信内容
		item.putExtra("sms_body", shareContent);

		shareIntent = new Intent(item);
		shareIntent.setComponent(null);
		targetAdapter = new ShareTargetAdapter(this);
		setListAdapter(targetAdapter);
		// 启用列表文本过滤
		getListView().setTextFilterEnabled(true);
		setProgressBarIndeterminateVisibility(false);
		// 设置标题头
		setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
	}

	// 查询分享渠道
	public final List queryShareTargets() 
	{	List apps = packageManager.queryIntentActivities(shareIntent, 0);
		// Sorting by display label happens first, so the later move of this app to index 0 keeps
		// the rest in alphabetical order.
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));

		ShareTargetCache targetCache = new ShareTargetCache(this);
		List targets = new ArrayList(apps.size());
		for (int i = 0, count = apps.size(); i < count; i++) 
		{	ResolveInfo info = (ResolveInfo) apps.get(i);
			// 本应用排在分享渠道第一位
			if (TextUtils.equals(info.activityInfo.packageName, getApplicationContext().getPackageName())) 
			{	targets.add(0, new ShareTarget(packageManager, info, targetCache));
			} 
			else 
				targets.add(new ShareTarget(packageManager, info, targetCache));
		}
		return targets;
	}

	@Override
	protected final void onListItemClick(ListView l, View v, int position, long id) 
	{
		Intent intent = targetAdapter.getIntent(position);
		// The chosen target's package decides the adjustments. For the two messaging packages,
		// every "@" is removed from sms_body, so "see @x" becomes "see x", and the type is set to
		// image/jpeg. For com.tencent.WBlog, one fixed handle in the text is replaced with
		// another.
		String pkname = intent.getComponent().getPackageName();
		// 按目标应用调整分享内容
		if (TextUtils.equals(pkname, "com.android.mms")||TextUtils.equals(pkname, "com.motorola.blur.conversations"))
		{	intent.putExtra("sms_body", ((String) intent.getStringExtra(Intent.EXTRA_TEXT)).replace("@", ""));
			intent.setType("image/jpeg");
			
		} 
		else if (TextUtils.equals(pkname, "com.tencent.WBlog")) 
		{	intent.putExtra(Intent.EXTRA_TEXT, ((String) intent.getStringExtra(Intent.EXTRA_TEXT)).replace("@示例账号","@exampleaccount"));
		}
		startActivity(intent);
		// finish removes the chooser from the back stack once the target app has started.
		finish();
	}

	
	PackageManager packageManager;

}
