/*
 * Shows a month calendar for the item named by the launching intent and opens a CalendarContent
 * screen for a tapped day. onCreate sets the layout, reads the title, code and TYPE extras and
 * shows the progress bar. A message posted with a 50 ms delay then runs afterCreateView, which
 * wires up the CalendarSwitcher and starts the first load. Every month change, from the arrow
 * buttons or from the switcher's listener, refreshes the title and calls loadCalendarData, whose
 * days reach the switcher through applyCalendarDays. The options menu adds account choice, a today
 * item and jump to a picked date.
 */
package com.wellato.android.yocai.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.calendar.data.CalendarCallback;
import com.wellato.android.yocai.calendar.data.CalendarRepository;
import com.wellato.android.yocai.calendar.model.DayInfo;
import com.wellato.android.yocai.calendar.ui.CalendarAdapter;
import com.wellato.android.yocai.calendar.ui.CalendarSwitcher;
import com.wellato.android.yocai.calendar.ui.CalendarView;
import com.wellato.android.yocai.calendar.ui.OnDateItemClickListener;
import com.wellato.android.yocai.calendar.ui.OnDateItemClickListener2;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.ui.MenuHandler;
import com.wellato.android.yocai.ui.widget.WindowFloatView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SubCalendarHome extends Activity implements OnClickListener, 
		OnDateItemClickListener, OnDateItemClickListener2 {
	
	/**
	 * Null until afterCreateView runs, so nothing that uses it may run before the first delayed
	 * message is handled.
	 */
	CalendarSwitcher calendarSwitcher = null;
	private ContentType dataType;
	private SharedPreferences preferences;
	/**
	 * Passed unchanged to the repository as the load mode; nothing in this class changes it.
	 */
	private String mode = "0";
	private String title;
	/**
	 * Code extra from the launching intent; it keys the repository load and is forwarded to
	 * CalendarContent.
	 */
	String code;
	private String[] accountTypes = {"gold", "silver", "plat", "pall"};
	
	/**
	 * Every message, whatever its what value, runs afterCreateView; both senders post empty
	 * message 0 with a 50 ms delay.
	 */
	private Handler handler = new Handler(){
		 @Override
         public void handleMessage(Message msg) {
			 afterCreateView();
			 
			 super.handleMessage(msg);
         }
	};
	
	@Override
	 protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
		if (resultCode == Activity.RESULT_OK) {
			// An OK result rebuilds the calendar and reloads through the same delayed path as
			// onCreate; any other result closes this screen.
			handler.sendEmptyMessageDelayed(0, 50);
		} else {
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// The message is handled on the main thread only after onCreate returns, so the layout set
		// below is in place when afterCreateView looks up its views.
		handler.sendEmptyMessageDelayed(0, 50);
		
		setContentView(R.layout.sub_page_calendar);
		
		preferences = getSharedPreferences("INIT_DATA", 0);
		
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		code = intent.getStringExtra("code");

		// May be null when the extra is absent, and then the ContentType.data checks here and in
		// onDateSelected are simply false.
		dataType = (ContentType) intent.getSerializableExtra("TYPE");

		TextView textView = (TextView) findViewById(R.id.calendar_title_name);
		if (TextUtils.isEmpty(title)) {
			textView.setText(this.getResources().getString(R.string.home_package_exchange));
		} else {
			textView.setText(title);
		}
		
		if (dataType == ContentType.data) {
			// 不显示说明
			findViewById(R.id.calendar_switcher_instruction1).setVisibility(View.GONE);
			findViewById(R.id.calendar_switcher_instruction2).setVisibility(View.GONE);
			findViewById(R.id.calendar_switcher_instruction3).setVisibility(View.GONE);
			findViewById(R.id.calendar_switcher_image1).setVisibility(View.GONE);
			findViewById(R.id.calendar_switcher_image2).setVisibility(View.GONE);
			findViewById(R.id.calendar_switcher_image3).setVisibility(View.GONE);
		}
		
		// Stays visible until the repository callback hides it.
		showProgress();

	}

	// 初始化日历切换控件并加载数据
	private void afterCreateView() {
		// The arrows and listeners are bound before the first load, so later month changes trigger
		// reloads; the title is set from the current page before its data is fetched.
		calendarSwitcher = (CalendarSwitcher) findViewById(R.id.calendar_switcher);
		calendarSwitcher.init(this);
		findViewById(R.id.calendar_switcher_control_last_month).setOnClickListener(this);
		findViewById(R.id.calendar_switcher_control_next_month).setOnClickListener(this);
		calendarSwitcher.setOnSwitcherChangeListener(this);
		calendarSwitcher.setOnDateItemClickListener(this);
		updateMonthTitle();
		loadCalendarData();
	}
	
	/**
	 * The delivered days replace the switcher's data and the progress bar is hidden; no other code
	 * in this class hides it.
	 */
	private CalendarCallback callback = new CalendarCallback() {
		public void calendarCallback(HashMap<String, DayInfo> calendarDays) {
			applyCalendarDays(calendarDays);
			hideProgress();
		}
	};
	
	/**
	 * 取得日历数据 然后设置到UI中
	 */
	void loadCalendarData() {
		// The first-day key and the month key of the visible page define what is requested, so the
		// switcher must already be on the wanted page.
		CalendarRepository repository = CalendarRepository.getInstance(this.getApplicationContext());
		CalendarView calendarView = (CalendarView) calendarSwitcher.getCurrentView();
		String fkey = calendarView.getFirstDayKey();
		String mkey = calendarView.getMonthKey();
		// The returned map is applied at once; the callback passed here applies its delivered map
		// again and hides the progress bar.
		HashMap<String, DayInfo> calendarDays = repository.loadCalendarDays("cjcal", mode, code, fkey, mkey, callback);
		applyCalendarDays(calendarDays);
	}
	
	/**
	 * Relies on the current page holding a GridView with id calendar_grid whose adapter is a
	 * CalendarAdapter; the adapter redraws only after the switcher holds the new map.
	 */
	void applyCalendarDays(HashMap<String, DayInfo> calendarDays) {
		calendarSwitcher.setCalendarDays(calendarDays);
		View calendarView = calendarSwitcher.getCurrentView();
		GridView gridView = (GridView) calendarView.findViewById(R.id.calendar_grid);
		CalendarAdapter adapter = (CalendarAdapter) gridView.getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	void updateMonthTitle() {
		CalendarView calendarView = (CalendarView) calendarSwitcher.getCurrentView();
        TextView monthNameLabel = (TextView) findViewById(R.id.calendar_switcher_control_month_name);
        monthNameLabel.setText(calendarView.getTitle());
	}
	
	private void showProgress() {
		View progressbar = (View) findViewById(R.id.progressbar);
		progressbar.setVisibility(View.VISIBLE);
	}
	
	private void hideProgress() {
		View progressbar = (View) findViewById(R.id.progressbar);
		progressbar.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.calendar_switcher_control_last_month:
				// The page is switched before loading because loadCalendarData reads its keys from
				// whichever page is current at that moment.
				showProgress();
				calendarSwitcher.showPrevious();
				loadCalendarData();
				break;
			case R.id.calendar_switcher_control_next_month:
				showProgress();
				calendarSwitcher.showNext();
				loadCalendarData();
				
				break;

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1 to 3 are handled in onMenuItemSelected; with order values 2, 1, 2 the today item
		// is listed first. Items from R.menu.menu are added after them.
		menu.add(0, 1, 2, R.string.logout);
		menu.add(0, 2, 1, "今天");
		menu.add(0, 3, 2, "跳转");
		// 加载menu
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			// Lists every stored account name for the user to pick from; with no stored users no
			// dialog is shown.
			case 1 :
				ArrayList<UserInfo> userInfoArray = UserManager.getInstance(this).getUsers();
				int userCount = userInfoArray.size();
				if (userCount == 0) break;

				String[] userNames = new String[userCount];
				for (int i = 0; i < userCount; i++)
					userNames[i] = userInfoArray.get(i).account;
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.choose_account));
				builder.setItems(userNames, new AccountSelectListener(this, userInfoArray, userNames));
				
				AlertDialog dialog = builder.create();
				dialog.show();
			break;
			case 2: 
				calendarSwitcher.snapToPage();
				break;
			case 3: 
				// Item 3 presets a date picker with the date the switcher is showing.
				Date date = calendarSwitcher.getDisplayedDate();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog datePickerDialog = new DatePickerDialog(this, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months count from 0, so 1 is added before calling snapToDate;
						// month index 0 is passed as 1.
						calendarSwitcher.snapToDate(year, monthOfYear + 1, dayOfMonth);
					}
				}, year, month, day);
				datePickerDialog.show();
				break;
		}
		// The superclass also routes the item on to onOptionsItemSelected.
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
			case R.id.menu_exit:
				// Exit shows the floating window before closing this screen; any other item goes
				// to MenuHandler, and its result is returned.
				WindowFloatView.getInstance(this).show();
				finish();
				break;
				
			default:
				return MenuHandler.handle(this, item);
		}
		return true;
	}

	@Override
	public void onDateSelected(Date currentDate, String monthString) {
		// A null date opens nothing.
		if (null == currentDate) {
			return;
		}
		new StringBuilder("currentDate   = ").append(Constants.formatDate(currentDate.getTime(), Constants.DATE_FORMATS[3]))
				.append("    monthString = ").append(monthString);

		boolean key = false;

		Date currentDateTime = Calendar.getInstance().getTime();
		Calendar nowDateTime = Calendar.getInstance();
		nowDateTime.setTime(currentDate);
		// 这时的nowDateTime已经是currentDate了

		String now = DateFormat.format("yyyyMMdd", currentDateTime).toString();
		String current = DateFormat.format("yyyyMMdd", currentDate).toString();
		int curDay = 2;
		// Both dates become yyyyMMdd integers, which order like the dates because the digits run
		// from year down to day; curDay ends as 0 for a past day, 1 for today and 2 for a future
		// day.
		int nowDay = Integer.parseInt(now);
		int currentDay = Integer.parseInt(current);
		if (currentDay < nowDay) {// 过去的日历天
			curDay = 0;
		} else if (currentDay > nowDay) {// 将来的日历天
			curDay = 2;
		} else {
			curDay = 1;// 今天的日历天
		}

		Intent intent = new Intent(getApplicationContext(),
				CalendarContent.class);
		String date = DateFormat.format("yyyyMMdd", currentDate).toString();

		DayInfo dayInfo = calendarSwitcher.getCalendarDay(date);
		// key is true only for a past day that has a marked entry, and only when the type is not
		// data.
		if (curDay == 0 && dataType != ContentType.data && null != dayInfo
				&& true == dayInfo.marked) {// 历史
			key = true;
		}

		// 将来的日历天没有内容时不可点
		if (curDay > 1) {
			// A future day opens only if it has an entry that is selectable or available; today
			// and past days open even without an entry and then pass a null day extra.
			if (dayInfo == null || (dayInfo != null && (!dayInfo.selectable && !dayInfo.available ))) {
				return;
			}
		}

		// isToday is set only when the tapped day's yyyyMMdd string equals today's.
		if (new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())).equals(date)) {
			intent.putExtra("isToday", true);
		}
		
		
		intent.putExtra("data", date);
		intent.putExtra("code", code);
		intent.putExtra("key", key);
		intent.putExtra("day", dayInfo);
	
		intent.putExtra("TYPE", dataType);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@Override
	public void onMonthChanged(Date previousDate, Date currentDate, Date nextDate) {
		
		// Called by the switcher after it changes month; the title is updated, then the bar stays
		// up until the callback hides it.
		updateMonthTitle();
        showProgress();
        loadCalendarData();
	}
}
