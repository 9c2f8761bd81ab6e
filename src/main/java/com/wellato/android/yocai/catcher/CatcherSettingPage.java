/*
 * Shows a screen that creates or edits one CatcherEntry: onCreate reads the "CATCHER" extra, where
 * null means add mode with a fresh entry and anything else means edit mode with a pre-edit copy
 * kept in originalCatcher. It then fills the name, keyword, order, category, location,
 * update-interval and notification widgets from the entry, showing or hiding groups by the entry's
 * type. It also fills a keyword-history drawer from KeywordValidator.CONTENT_URI, filtered by
 * type. On OK the widgets are read back into the entry and passed to CatcherManager.add or update;
 * only if that succeeds are the keywords saved to history, the notification flags stored in
 * ImageSettings and RESULT_OK returned. Category and city choices return through onActivityResult.
 */
package com.wellato.android.yocai.catcher;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.ui.CityType;
import com.wellato.android.yocai.util.ImageSettings;
import com.wellato.android.yocai.util.LocationUtil;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 舌尖设置页面，用于完成舌尖的新增和修改
 * </p>
 *
 */
public final class CatcherSettingPage extends AbsHome implements View.OnClickListener, AdapterView.OnItemClickListener, CatcherSettingListener, CatcherNavigationListener
{
	/** 当前正在处理的舌尖 */
	private CatcherEntry catcher = null;

	/** 编辑前舌尖的副本（编辑模式）。-- 请千万不要修改这个实例的内容 */
	private CatcherEntry originalCatcher = null;

	/** 舌尖设置页的模式 */
	private CatcherMode mode = CatcherMode.ADD;

	/** 舌尖名称 */
	private EditText nameInput = null;

	/** 关键字输入框 */
	private EditText keywordsInput = null;

	private EditText extraInput = null;

	private EditText spareInput = null;

	/** 排序规则 */
	private Spinner orderSpinner = null;
	
	/** 地区规则 */
	private TextView locationView = null;

	/** 刷新间隔选择 */
	private SeekBar updateTimeSeek = null;

	/**
	 * Drawer holding the history keywords; the pick button toggles it, and the back key closes it
	 * before the page itself handles back.
	 */
	private SlidingDrawer keywordsDrawer = null;

	/**
	 * These three boxes are copied into the entry on save and, after a successful save, also into
	 * ImageSettings by toggleMenu.
	 */
	private CheckBox vibrateCheck = null;
	private CheckBox soundCheck = null;
	private CheckBox lightCheck = null; 

	/** 设置更新时间文字 */
	private void showUpdateTime(TextView display, final int index)
	{
		int number = 3;
		String unit = "";

		// Maps a seek-bar index to a label: indexes 0 to 4 are fixed minute steps, and anything
		// below 0 falls into the 3-minute case.
		if (index <= 0)
		{
			// 3分钟
			number = 3;
			unit = getString(R.string.catcher_time_minute);
		}
		else if (index == 1)
		{
			// 5分钟
			number = 5;
			unit = getString(R.string.catcher_time_minute);
		}
		else if (index == 2)
		{
			// 10分钟
			number = 10;
			unit = getString(R.string.catcher_time_minute);
		}
		else if (index == 3)
		{
			// 20分钟
			number = 20;
			unit = getString(R.string.catcher_time_minute);
		}
		else if (index == 4)
		{
			// 30分钟
			number = 30;
			unit = getString(R.string.catcher_time_minute);
		}
		else
		{
			// Above index 4 the value is index minus 4 hours, so index 10 shows 6 hours.
			int tmp = index - 4;

			number = tmp;
			unit = getString(R.string.catcher_time_hour);

			// Whole days only: index 28 is 24 hours and shows 1 day, and index 29 is 25 hours,
			// which integer division also shows as 1 day.
			if (number >= 24)
			{
				// 满24小时按天计
				number /= 24;
				unit = getString(R.string.catcher_time_day);
			}
		}

		// The number is followed directly by the unit string, with no separator added here.
		display.setText(new StringBuilder().append(number).append(unit));
	}

	/**
	 * 用于监听刷新时间方案改变的事件，当事件发生时需要在界面上显示出相应的刷新时间
	 *
	 */
	final class UpdateTimeListener implements SeekBar.OnSeekBarChangeListener
	{
		/**
		 * Label that shows the interval for the current seek position.
		 */
		private TextView display = null;

		/**
		 * The parent argument is not stored; showUpdateTime is reached through the enclosing page
		 * instance.
		 */
		public UpdateTimeListener(final CatcherSettingPage parent, final TextView display)
		{
			this.display = display;
		}

		@Override
		public void onProgressChanged(SeekBar buddy, int index, boolean fromUser)
		{
			// fromUser is ignored, so any progress change that reaches this listener rewrites the
			// label.
			showUpdateTime(display, index);
		}

		@Override
		public void onStartTrackingTouch(SeekBar buddy)
		{
			// do nothing
		}

		@Override
		public void onStopTrackingTouch(SeekBar buddy)
		{
			// do nothing
		}

	}

	@Override
	protected final void setupContent(final FrameLayout parent)
	{
		// Inflated without a root, so the layout params come only from fullScreenParams when it is
		// added.
		View content = getLayoutInflater().inflate(R.layout.page_catcher_add_edit_setting, null);
		parent.addView(content, fullScreenParams);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// 初始化页面
		initTitleBar();
		setBackExitEnabled(false);

		// 获取要处理的舌尖（如果没有，则表明是新增模式）
		catcher = (CatcherEntry) getIntent().getSerializableExtra("CATCHER");

		// A missing extra means add mode; in edit mode the copy made below is later passed to
		// update as the pre-edit state and supplies the keyword-history type.
		if (catcher == null)
		{
			// 新增模式
			catcher = new CatcherEntry();

			// 获取新增的类型
			CatcherKind catcherType = (CatcherKind) getIntent().getSerializableExtra("type");
			if (catcherType != null)
			{
				// The type is stored as the enum constant's name; without a "type" extra the new
				// entry keeps its default type.
				catcher.type = catcherType.name();
			}
			mode = CatcherMode.ADD;
		}
		else
		{
			// 编辑模式
			mode = CatcherMode.EDIT;

			// 创建该舌尖的副本
			originalCatcher = catcher.copy();
		}

		// 初始化标题栏
		Context context = getApplicationContext();

		findViewById(R.id.title_icon).setVisibility(View.GONE);

		String typeName = CatcherTypes.getName(context, catcher.type);

		// Add mode sets both the title bar text and the header, while edit mode sets only the
		// header, which includes the entry's name.
		if (mode == CatcherMode.ADD)
		{
			((TextView) findViewById(R.id.title_text)).setText(String.format(getString(R.string.catcher_add_what), typeName));
			setHeaderTitle(String.format(getString(R.string.catcher_add_what), typeName));
		}
		else
		{
			setHeaderTitle(String.format(getString(R.string.catcher_who), typeName, catcher.name));
		}

		// 初始化舌尖设置界面
		CatcherEntry _catcher = catcher;

		// 初始化确定按钮
		findViewById(R.id.item_button_ok).setOnClickListener(this);

		// 初始化取消按钮
		findViewById(R.id.item_button_cancel).setOnClickListener(this);

		// 初始化舌尖名称输入框
		EditText nameInput = (EditText) findViewById(R.id.catcher_name_input);
		nameInput.setText(_catcher.name);

		this.nameInput = nameInput;

		// 初始化关键字输入框
		EditText keywordsInput = (EditText) findViewById(R.id.catcher_keywords_input1);
		keywordsInput.setText(_catcher.keywords);

		this.keywordsInput = keywordsInput;

		// 初始化排序方式
		if (findViewById(R.id.catcher_order_group).getVisibility() == View.VISIBLE)
		{
			Spinner orderSpinner = (Spinner) findViewById(R.id.catcher_order_spinner);

			OrderAdapter adapter = new OrderAdapter(context);

			String[] orders = getResources().getStringArray(R.array.tuangou_order_name);
			adapter.add(new OrderOption(1, orders[0]));
			adapter.add(new OrderOption(2, orders[1]));

			orderSpinner.setAdapter(adapter);

			int selectPosition = 0;

			// The order options are added with values 1 and 2 in that order, so a stored order of
			// 2 selects position 1 and any other value, such as 0 or 1, selects position 0.
			switch (_catcher.order)
			{
				case 2:
					selectPosition = 1;
					break;

				default:
					selectPosition = 0;
			}

			orderSpinner.setSelection(selectPosition);

			this.orderSpinner = orderSpinner;
		}
		
		// 初始化商品分类规则
		if (TextUtils.equals(catcher.type, CatcherKind.CATEGORIZED.name()))
		{
			findViewById(R.id.catcher_category_group).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.catcher_category_group).setVisibility(View.GONE);
		}
		
		if (findViewById(R.id.catcher_category_group).getVisibility() == View.VISIBLE)
		{
			TextView categorySpinner = (TextView) findViewById(R.id.catcher_category_spinner);
			
			List<String> categories = Arrays.asList(CatcherKind.CATEGORY_NAMES);
			List<String> categoryCodes = Arrays.asList(CatcherKind.CATEGORY_CODES);
			
			String categoryNames = "";
			
			// categoryCodes is a comma list; each code is found by position in CATEGORY_CODES and
			// replaced by the name at the same index, so two codes give two names joined by a
			// comma. Each code must be present in CATEGORY_CODES, since indexOf gives -1 otherwise
			// and get(-1) throws. When the list is empty the text keeps its layout default.
			if (!TextUtils.isEmpty(_catcher.categoryCodes))
			{
				String[] actualCodes = _catcher.categoryCodes.split(",");

				for (int i = 0; i < actualCodes.length; i++)
				{
					if (TextUtils.isEmpty(categoryNames))
					{
						categoryNames += categories.get(categoryCodes.indexOf(actualCodes[i]));
					}
					else
					{
						categoryNames += "," + categories.get(categoryCodes.indexOf(actualCodes[i]));
					}
				}
				
				categorySpinner.setText(categoryNames);
			}
			
			categorySpinner.setOnClickListener(this);
		}

		// 检测地区选项
		if ((TextUtils.equals(catcher.type, CatcherKind.TUANGOU.name())) || (TextUtils.equals(catcher.type, CatcherKind.YOUHUIQUAN.name())) || 
				TextUtils.equals(catcher.type, CatcherKind.DAZHE.name()))
		{
			findViewById(R.id.catcher_location_group).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.catcher_location_group).setVisibility(View.GONE);
		}
		
		// 初始化地区选择
		
		if (findViewById(R.id.catcher_location_group).getVisibility() == View.VISIBLE){
			TextView locationSpinner = (TextView) findViewById(R.id.catcher_location_spinner);
			
			locationView = locationSpinner;
			// An empty stored city falls back to the city from LocationUtil.
			locationSpinner.setText(TextUtils.isEmpty(_catcher.city) ? LocationUtil.getCityName(context) : _catcher.city);
			locationSpinner.setOnClickListener(this);
		}
		
		// A maximum of 29 gives indexes 0 to 29, which covers 3 minutes up to 25 hours.
		SeekBar updateTimeSeek = (SeekBar) findViewById(R.id.catcher_update_time_seek);
		// 0-4 表示3、5、10、20、30分钟，5及以上表示 (index - 4) 小时，满24小时按天显示
		updateTimeSeek.setMax(29);

		this.updateTimeSeek = updateTimeSeek;

		// 刷新时间显示
		TextView updateTime = (TextView) findViewById(R.id.catcher_update_time_seek_value);

		int updateTimeIndex = 0;
		long time = _catcher.updateInterval;

		// Whole hours give hours plus 4: one hour gives index 5 and 90 minutes truncates to 1
		// hour, also index 5.
		if (time >= 3600000L)
		{
			// 不小于一小时的值：index = 小时数 + 4
			updateTimeIndex = (int) (time / 3600000L) + 4;
		}
		else
		{
			// 小于一小时的值：5、10、20、30分钟，其他按3分钟处理
			if (time == 300000L)
			{
				updateTimeIndex = 1;
			}
			else if (time == 600000L)
			{
				updateTimeIndex = 2;
			}
			else if (time == 1200000L)
			{
				updateTimeIndex = 3;
			}
			else if (time == 1800000L)
			{
				updateTimeIndex = 4;
			}
			else
			{
				updateTimeIndex = 0;
			}
		}

		// The label is set directly because the listener is attached only after setProgress, so
		// that call cannot update it.
		showUpdateTime(updateTime, updateTimeIndex);
		updateTimeSeek.setProgress(updateTimeIndex);

		updateTimeSeek.setOnSeekBarChangeListener(new UpdateTimeListener(CatcherSettingPage.this, updateTime));

		// 初始化关键字输入面板之历史记录关键字
		this.keywordsDrawer = (SlidingDrawer) findViewById(R.id.catcher_history_keywords_drawer);
		GridView drawerContent = (GridView) findViewById(R.id.catcher_history_keywords_drawer_content);
		
		String keywordsType = "";
		
		// The history type follows the new entry in add mode and the pre-edit copy in edit mode,
		// the same choice showUserGuide makes when saving keywords.
		if (mode ==  CatcherMode.ADD)
		{
			keywordsType = catcher.type;
		}
		else
		{
			keywordsType = originalCatcher.type;
		}

		// The type is bound through the ? placeholder, and rows come newest first by addTime;
		// managedQuery ties the cursor to this activity's lifecycle.
		Cursor cursor = managedQuery(	KeywordValidator.CONTENT_URI, 
										new String[] {"_id", "keyword", "addTime"}, 
										String.format("%s = ?", "type"),
										new String[] {keywordsType}, 
										String.format("%s %s", "addTime", "DESC"));
		drawerContent.setAdapter(new KeywordHistoryAdapter(getApplicationContext(), cursor));
		// A tap on a history keyword is handled by onItemClick, which appends it to the keyword
		// field.
		drawerContent.setOnItemClickListener(this);

		findViewById(R.id.catcher_keywords_pick).setOnClickListener(this);
		
		// 初始化提醒方式
		vibrateCheck = (CheckBox) findViewById(R.id.catcher_notify_vibrate_turn);
		soundCheck = (CheckBox) findViewById(R.id.catcher_notify_sound_turn);
		lightCheck = (CheckBox) findViewById(R.id.catcher_notify_light_turn);
		
		vibrateCheck.setChecked(_catcher.vibrate);
		soundCheck.setChecked(_catcher.sound);
		lightCheck.setChecked(_catcher.light);
	}

	@Override
	protected final void onDestroy()
	{
		super.onDestroy();

		// Only these widget references are cleared; the drawer and the check boxes are not.
		nameInput = null;
		keywordsInput = null;
		extraInput = null;
		spareInput = null;
		updateTimeSeek = null;
		orderSpinner = null;
		locationView = null;
	}

	@Override
	public final void onClick(final View clicker)
	{
		switch (clicker.getId())
		{
			case R.id.catcher_keywords_pick:
			{
				final SlidingDrawer drawer = keywordsDrawer;
				if (drawer.isOpened())
				{
					drawer.animateClose();
				}
				else
				{
					drawer.animateOpen();
				}

				break;
			}
			
			case R.id.catcher_category_spinner:
			{
				Intent intent = new Intent(getApplicationContext(), CatcherCategorySelector.class);
				
				// 配置已选类别
				intent.putExtra("CATEGORY_CODES", TextUtils.isEmpty(catcher.categoryCodes) ? "all" : catcher.categoryCodes);
				
				startActivityForResult(intent, 4164);
				break;
			}	
			
			case R.id.catcher_location_spinner:
			{
				String type = catcher.type;
				// Any type other than these three asks for a city with CityType.ALL.
				CityType cType = CityType.ALL;
				
				if (TextUtils.equals(type, CatcherKind.TUANGOU.name()))
				{
					cType = CityType.TUANGOU;
				}
				else if (TextUtils.equals(type, CatcherKind.YOUHUIQUAN.name()))
				{
					cType = CityType.YOUHUIQUAN;
				}
				else if (TextUtils.equals(type, CatcherKind.DAZHE.name()))
				{
					cType = CityType.DAZHE;
				}

				LocationUtil.selectCity(this, cType);
				break;
			}

			// 确定按钮
			case R.id.item_button_ok:
			{
				// 判断模式
				if (mode == CatcherMode.ADD)
				{
					// 新增模式
					// An empty name field takes the keywords as the name.
					catcher.name = TextUtils.isEmpty(nameInput.getText()) ? keywordsInput.getText().toString() : nameInput.getText().toString();
					catcher.keywords = keywordsInput.getText().toString();
					// 保存地区信息
					catcher.city = locationView == null ? null : (String) locationView.getText();

					// With the order group hidden, the value comes from a default-constructed
					// OrderOption.
					OrderOption order = orderSpinner == null ? new OrderOption() : (OrderOption) orderSpinner.getSelectedItem();

					catcher.order = order.value;

					// 更新时间的处理
					int timeIndex = updateTimeSeek.getProgress();

					// Index 0 takes CatcherManager's default interval, while every other index is
					// converted by getInterval.
					if (timeIndex == 0)
					{
						catcher.updateInterval = CatcherManager.getDefaultInterval();
					}
					else
					{
						catcher.updateInterval = CatcherManager.getInterval(timeIndex);
					}
					
					catcher.vibrate = vibrateCheck.isChecked();
					catcher.sound = soundCheck.isChecked();
					catcher.light = lightCheck.isChecked();

					// Only add mode stamps a creation time, so an edited entry keeps its old
					// createTime.
					catcher.createTime = System.currentTimeMillis();

					// 保存新增的舌尖
					CatcherEntry _catcher = catcher;
					final Context context = getApplicationContext();

					final CatcherManager manager = CatcherManager.getInstance(context);
					// On failure the page stays open with the entered values, so the user can
					// press OK again.
					boolean newPushed = manager.add(context, _catcher);

					String typeName = CatcherTypes.getName(context, catcher.type);

					if (newPushed == true)
					{
						// Keyword history and notification settings are written only after the
						// entry itself was saved.
						showUserGuide();
						// 保存通知设置
						toggleMenu();

						ToastUtil.show(String.format(getString(R.string.catcher_add_success), new Object[] { typeName }));
						// 返回值
						setResult(RESULT_OK);

						// 返回上一级创建页面
						finish();
					}
					else
					{
						ToastUtil.show(String.format(getString(R.string.catcher_add_failed), new Object[] { typeName }));
					}
				}
				else if (mode == CatcherMode.EDIT)
				{
					// 编辑模式
					// An empty name field takes the keywords as the name.
					catcher.name = TextUtils.isEmpty(nameInput.getText()) ? keywordsInput.getText().toString() : nameInput.getText().toString();
					catcher.keywords = keywordsInput.getText().toString();
					// 保存地区信息
					catcher.city = locationView == null ? null : (String) locationView.getText();

					OrderOption order = orderSpinner == null ? new OrderOption() : (OrderOption) orderSpinner.getSelectedItem();

					catcher.order = order.value;

					// 更新时间的处理
					int timeIndex = updateTimeSeek.getProgress();

					if (timeIndex == 0)
					{
						catcher.updateInterval = CatcherManager.getDefaultInterval();
					}
					else
					{
						catcher.updateInterval = CatcherManager.getInterval(timeIndex);
					}
					
					catcher.vibrate = vibrateCheck.isChecked();
					catcher.sound = soundCheck.isChecked();
					catcher.light = lightCheck.isChecked();

					// The edited entry is marked as modified and goes to update together with the
					// untouched pre-edit copy.
					catcher.modified = true;

					
					CatcherEntry _catcher = catcher;
					CatcherEntry _originalCatcher = originalCatcher;
					final Context context = getApplicationContext();

					final CatcherManager manager = CatcherManager.getInstance(context);
					boolean editSuccess = manager.update(context, _catcher, _originalCatcher);

					if (editSuccess == true)
					{
						showUserGuide();
						// 保存通知设置
						toggleMenu();

						ToastUtil.show(R.string.catcher_setting_success);
						// 返回值
						setResult(RESULT_OK);

						// 返回上一级创建页面
						finish();
					}
					else
					{
						ToastUtil.show(R.string.catcher_setting_failed);
					}
				}

				break;
			}

			case R.id.item_button_cancel:
			{
				// The current values are discarded, although a category choice made earlier has
				// already been written into catcher.
				setResult(RESULT_CANCELED);
				finish();
				break;
			}

			default:
				break;
		}
	}

	// 保存用户输入的关键字历史
	private void showUserGuide()
	{
		CatcherEntry _catcher = catcher;

		// Keywords are split on single spaces, so "a  b" gives "a", "" and "b", and the empty
		// piece is skipped below.
		CharSequence keywordsText = keywordsInput.getEditableText().toString();

		if (!TextUtils.isEmpty(keywordsText))
		{
			String[] keywords = keywordsText.toString().split(" ");

			// 保存用户输入历史
			Context context = getApplicationContext();

			CatcherManager.getInstance(context);

			// 保存关键字
			String type = "";

			if (mode == CatcherMode.ADD)
			{
				type = _catcher.type;
			}
			else
			{
				type = originalCatcher.type;
			}

			for (String keyword : keywords)
			{
				if (!TextUtils.isEmpty(keyword))
				{
					// Each piece is saved separately with the type chosen above, so a word typed
					// twice is passed to saveKeyword twice.
					CatcherManager.saveKeyword(getApplicationContext(), keyword, type);
				}
			}
		}
	}

	/*
	 * 保存提醒方式设置
	 */
	private void toggleMenu()
	{
		Context context = getApplicationContext();

		// These are the same flags already copied into the entry, stored here as app-wide
		// settings.
		boolean vibrate = vibrateCheck.isChecked();
		boolean sound = soundCheck.isChecked();
		boolean light = lightCheck.isChecked();

		// 存储振动、声音和灯光
		ImageSettings.setVibrate(context, vibrate);
		ImageSettings.setSound(context, sound);
		ImageSettings.setLight(context, light);
	}
	
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results are ignored, leaving the city and categories as they were.
		if (resultCode == RESULT_OK){
			// Request code 4163 carries a city name into the location label, which exists only
			// when the location group is shown.
			if(requestCode == 4163){
				String locationName = data.getStringExtra("CITY_NAME");
				locationView.setText(locationName);
			}else if(requestCode == 4164){
				String categoryCodes = data.getStringExtra("CATEGORY_CODES");
				String categoryNames = data.getStringExtra("CATEGORY_NAMES");
				
				// The new codes go straight into the entry, but they reach storage only when OK
				// succeeds.
				catcher.categoryCodes = categoryCodes;
				
				TextView view = (TextView) findViewById(R.id.catcher_category_spinner);
				view.setText(categoryNames);
			}
		}
	}

	@Override
	public final void onItemClick(final AdapterView adapter, View view, final int position, final long id)
	{
		KeywordHistoryAdapter historyAdapter = (KeywordHistoryAdapter) adapter.getAdapter();
		// The adapter's item is its cursor, already moved to the tapped row.
		Cursor c = (Cursor) historyAdapter.getItem(position);

		String keyword = c.getString(c.getColumnIndex("keyword"));

		String currentKeywords = keywordsInput.getEditableText().toString();

		// 检查关键字是否已经存在
		CharSequence keywordsText = keywordsInput.getEditableText().toString();

		if (TextUtils.isEmpty(keywordsText))
		{
			// 关键字输入框为空
			keywordsInput.setText(keyword);

			ToastUtil.show(R.string.keyword_success);
		}
		else
		{
			// The duplicate test is a substring match on the whole text, so with "apple" present,
			// tapping "app" reports that it already exists.
			if (!currentKeywords.contains(keyword))
			{
				// 关键字输入框不为空
				keywordsInput.setText(TextUtils.concat(keywordsText, String.format(" %s", new Object[] { keyword })));

				ToastUtil.show(R.string.keyword_success);
			}
			else
			{
				ToastUtil.show(R.string.keyword_exsit);
			}
		}
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		boolean isConsumed = false;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				final SlidingDrawer drawer = keywordsDrawer;
				// An open drawer absorbs the back key; otherwise back goes to AbsHome.
				if (drawer.isOpened())
				{
					drawer.animateClose();

					isConsumed = true;
				}
				else
				{
					isConsumed = super.onKeyDown(keyCode, event);
				}

				break;
			}

			default:
			{
				isConsumed = super.onKeyDown(keyCode, event);
				break;
			}
		}

		return isConsumed;
	}
}
