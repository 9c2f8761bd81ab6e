/*
 * Shows the user's collected items in a list and lets the user switch to a box of categories shown
 * in a pager. onCreate fills the pager from the categories in ConfigManager and sends message
 * 5002. A non-empty 5002 response in handleMessage then replaces those categories. The list
 * adapter is created here and also handed to the shared HomeDataManager. showCollections fills the
 * list and the manager with the same item list. The add button swaps the list and the category box
 * with two ViewAnimators. The delete button opens a separate screen for a result.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.home.ui.HomePager;
import com.wellato.android.yocai.home2.anim.ViewAnimator;
import com.wellato.android.yocai.home2.list.AddListAdapter;
import com.wellato.android.yocai.home2.list.HomeDataManager;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.ConfigManager;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public final class PackageCollectAct extends Activity implements View.OnClickListener, MessageListener {
	private View categoryBox = null;
	private MarketPagerAdapter pagerAdapter = null;
	private MarketPagerAdapter categoryAdapter = null;
	private RequestSender requestClient = null;
	private ViewAnimator listAnimator = null;
	private ViewAnimator boxAnimator = null;
	HomeDataManager collectManager = null;
	/**
	 * Set in onDestroy before super.onDestroy runs, so any code that checks it sees true from the
	 * start of teardown.
	 */
	boolean destroyed = false;
	AddListAdapter collectAdapter = null;
	ListView contentList = null;
	final Handler handler = new CollectHandler(this);

	private final MessageCallback pagerListener = new PagerChangeListener(this);
	private final ResumeTask resumeTask = new ResumeTask(this);

	/**
	 * Uses an empty list when the result has none and always puts a header row at index 0. For
	 * example, 3 collected items give 4 rows, the delete button is shown and the last row (index
	 * 3) is selected. With no items there is only the header, size is 1 and the button is hidden.
	 * The same list goes to both the adapter and collectManager, and only after that is the result
	 * released.
	 */
	final void showCollections(final CollectLoadResult result) {
		ArrayList items = result.items != null ? result.items : new ArrayList();
		// the collection header is always the first row
		HomeItem header = new HomeItem();
		header.iconUri = "res://ic_category_sz_white";
		header.title = getString(R.string.home_package_news_collect);
		header.type = 2;
		items.add(0, header);
		if (items.size() > 1) {
			findViewById(R.id.item_bar_del).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.item_bar_del).setVisibility(View.GONE);
		}
		collectAdapter.setItems(items, true);
		// Scrolls to the last row, whose index is the adapter count minus one.
		contentList.setSelection(contentList.getAdapter().getCount() - 1);
		collectManager.setItems(items);
		result.release();
	}

	/**
	 * The indicator group is hidden when the pager adapter reports one entry or none, and shown
	 * for two or more.
	 */
	private void updateIndicator() {
		if (1 >= pagerAdapter.getCount()) {
			categoryBox.findViewById(R.id.home_add_market_pager_indicator_group).setVisibility(View.GONE);
		} else {
			categoryBox.findViewById(R.id.home_add_market_pager_indicator_group).setVisibility(View.VISIBLE);
		}
	}

	protected final void openCustomUrl() {
		Intent intent = new Intent(getApplicationContext(), CustomUrlAct.class);
		// These flags reuse an existing CustomUrlAct at the top of a task rather than stacking
		// another copy. NEW_TASK is needed because the intent is built from the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("pick_package", 1);
		startActivity(intent);
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Codes 2003 and 2014 share one outcome toast. A 5002 response only replaces the
		// categories when it holds a non-empty list, so otherwise the categories loaded from
		// config in onCreate stay. Both adapter fields point to the same object, so that object
		// gets setItems twice.
		switch (msg.what) {
		case 2003:
		case 2014:
			if (RequestParams.isSuccess(msg)) {
				ToastUtil.show(R.string.delete_success);
			} else {
				ToastUtil.show(R.string.delete_failed);
			}
			break;

		case 5002:
			ResponseData rd = (ResponseData) msg.obj;

			if (rd != null && rd.data != null) {
				ArrayList cats = (ArrayList) rd.data;
				if (!cats.isEmpty()) {
					categoryAdapter.setItems(cats, true);
					pagerAdapter.setItems(cats, true);
					updateIndicator();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Starts the intent stored on the item, so def.intent must be non-null. The flag and extra are
	 * added to that stored intent object itself.
	 */
	public final void openItem(final HomeItem def) {
		Intent intent = def.intent;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("fromHome", true);
		startActivity(intent);
	}

	/**
	 * Request errors are ignored on this screen.
	 */
	@Override
	public final void handleError(final Message msg) {
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.item_bar_add:
			// The current visibility of the category box decides the direction. When the box is
			// showing, it is hidden and the list returns with the add label. Otherwise the list
			// hides, the box shows and the label switches to the return text.
			if (View.VISIBLE == categoryBox.getVisibility()) {
				findViewById(R.id.item_bar_add_icon).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.item_bar_add_text)).setText(getString(R.string.text_add));
				boxAnimator.hide();
				listAnimator.show();
			} else {
				findViewById(R.id.item_bar_add_icon).setVisibility(View.GONE);
				((TextView) findViewById(R.id.item_bar_add_text)).setText(getString(R.string.return_back));
				listAnimator.hide();
				boxAnimator.show();
			}

			break;
		case R.id.item_bar_del:
			// A count of 1 or less means only the header row added by showCollections is present,
			// so there is nothing to delete.
			if (1 >= collectAdapter.getCount()) {
				ToastUtil.show(R.string.collect_is_empty);
			} else {
				Intent delIntent = IntentFactory.create(this, "com.wellato.android.yocai.del_home");
				delIntent.putExtra("TYPE", 2);
				this.startActivityForResult(delIntent, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.page_home_add2);

		findViewById(R.id.item_bar_del).setOnClickListener(this);
		findViewById(R.id.item_bar_add).setOnClickListener(this);

		requestClient = RequestSender.getInstance(this);
		collectManager = HomeDataManager.getInstance(getApplicationContext());

		categoryBox = findViewById(R.id.home_add_market_category_box);

		HomePager pager = (HomePager) categoryBox.findViewById(R.id.home_add_market_pager);

		final MarketPagerAdapter pa = new MarketPagerAdapter(getApplicationContext());
		// Static init runs after the adapter is constructed and before it is filled with the
		// config categories.
		MarketPagerAdapter.init();
		pa.setItems(ConfigManager.getInstance(getApplicationContext()).getCategories(false), true);

		// Both fields share one adapter, so any change through either field affects the pager.
		categoryAdapter = pa;
		pagerAdapter = pa;

		pager.setAdapter(pa);
		// Called after setItems so the indicator reflects the config categories before the 5002
		// response arrives.
		updateIndicator();
		pa.setCallback(pagerListener);

		// request data
		Message msg = Message.obtain(null, 5002, null);
		requestClient.send(msg);

		// content
		final ListView list = (ListView) findViewById(R.id.home_add_content_list);
		contentList = list;

		final AddListAdapter adapter = new AddListAdapter(getApplicationContext());
		collectAdapter = adapter;

		list.setAdapter(adapter);
		// Registering the adapter with the shared manager lets it drive this list as well as
		// showCollections.
		collectManager.setAdapter(adapter);

		list.setOnItemClickListener(new ItemClickListener2(this, adapter));

		// Both animators use the platform's medium animation time, so the two views move in step.
		int dur = this.getResources().getInteger(android.R.integer.config_mediumAnimTime);
		boxAnimator = new ViewAnimator(categoryBox, dur);
		listAnimator = new ViewAnimator(list, dur);
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.menu, menu);

		return true;
	}

	@Override
	protected final void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		return MenuHandler.handle(this, item);
	}

	@Override
	protected final void onResume() {
		// resumeTask runs before super.onResume.
		resumeTask.resume();
		super.onResume();
	}
}
