/*
 * Hosts the month calendar. A CalendarSwitcher shows one month at a time, reports date taps to
 * onDateSelected and month changes to onMonthChanged, and the title above it follows the current
 * month view. Day markers come from CalendarRepository: the return value is applied once in
 * onCreate, and dataCallback, a CalendarDataListener bound to this page, is handed to the
 * repository, while updateCalendarDays is the static entry for applying day maps to a page. A
 * title tap opens a drop-down user menu and the add button opens a dialog of menu items, both
 * built from static lists shared by all instances. The options menu offers an account chooser, a
 * switcher snap and a date picker.
 */
package com.wellato.android.yocai.calendar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.calendar.data.CalendarCallback;
import com.wellato.android.yocai.calendar.data.CalendarRepository;
import com.wellato.android.yocai.calendar.ui.CalendarSwitcher;
import com.wellato.android.yocai.calendar.ui.CalendarView;
import com.wellato.android.yocai.calendar.ui.OnDateItemClickListener;
import com.wellato.android.yocai.calendar.ui.OnSwitcherChangeListener;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CalendarHome extends AbsHome implements View.OnClickListener,
	OnDateItemClickListener,
	OnSwitcherChangeListener{
	/**
	 * Assigned in onCreate, so applyCalendarDays, updateMonthTitle and the click handlers all
	 * depend on onCreate having run.
	 */
	CalendarSwitcher switcher;
	private Animation slideUpIn;
	Animation slideUpOut;
	TextView titleName;
	boolean menuRequested;
	FrameLayout dropMenuLayout;
	MenuAdapter menuAdapter;
	private CalendarCallback dataCallback;
	SharedPreferences prefs;
	private ListView userMenuList;
	/**
	 * Both lists are static, so they are shared across instances. onClick treats null or empty as
	 * not loaded yet and shows the progress bar instead of a menu.
	 */
	static ArrayList menuItems;
	static ArrayList dropMenuItems;

	public CalendarHome()
	{
        switcher = null;
        menuRequested = false;
        // Created in the constructor so it already exists when onCreate hands it to the
        // repository.
        dataCallback = new CalendarDataListener(this);
    }

    // Applies loaded calendar days to the given page.
    static void updateCalendarDays(CalendarHome home, HashMap hashmap)
    {
        home.applyCalendarDays(hashmap);
    }

	/**
	 * Hands the day map to the switcher and redraws it so the markers show right away.
	 */
	private void applyCalendarDays(HashMap hashmap)
    {
        switcher.setCalendarDays(hashmap);
        switcher.invalidate();
    }

    private void showUserGuide()
    {
        ArrayList arraylist = UserManager.getInstance((Context) this).getUsers();
        if(arraylist != null && !arraylist.isEmpty())
        {
            String userId = ((UserInfo)arraylist.get(0)).userId;
        }
    }

    /**
     * Only closes the menu: if the drop-down is showing, it slides out and is hidden, and
     * otherwise nothing happens. Opening is done in onClick.
     */
    private void toggleMenu()
    {
        if(dropMenuLayout.isShown())
        {
            dropMenuLayout.startAnimation(slideUpOut);
            dropMenuLayout.setVisibility(View.GONE);
        }
    }

    private void updateMonthTitle()
    {
        // Reads the title from whichever month view the switcher is showing now, so it must be
        // called again after each page change.
        CalendarView calendarview = (CalendarView)switcher.getCurrentView();
        ((TextView)findViewById(R.id.calendar_switcher_control_month_name)).setText(calendarview.getTitle());
    }

    @Override
    protected final void setupContent(FrameLayout framelayout)
    {
        framelayout.addView(getLayoutInflater().inflate(R.layout.page_calendar, null), fullScreenParams);
    }

    @Override
    public final void onDateSelected(Date date, String s)
    {
        if(date != null)
        {
            (new StringBuilder("currentDate   = ")).append(Constants.formatDate(date.getTime(), Constants.DATE_FORMATS[3])).append("    monthString = ").append(s);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based,
            // hence the +1.
            int i = calendar.get(1);
            int j = calendar.get(2) + 1;
            int k = calendar.get(5);
            Intent intent = new Intent(getApplicationContext(), CalendarContent.class);
            // Builds a year-month-day key with two-digit month and day: month 3 and day 5 become
            // "03" and "05", while 11 and 12 stay as they are. The same key looks up the DayInfo
            // in the switcher.
            intent.putExtra("data", String.format("%d%s%s", Integer.valueOf(i),
                    j > 9 ? String.valueOf(j) : String.format("0%d", Integer.valueOf(j)),
                    k > 9 ? String.valueOf(k) : String.format("0%d", Integer.valueOf(k))));
            intent.putExtra("menu", "menu_id");
            // CalendarContent uses this DayInfo to choose its tabs. With TYPE stock and no today
            // flag, a null result makes that screen finish at once.
            intent.putExtra("day", switcher.getCalendarDay(intent.getStringExtra("data")));
            // The code and TYPE are fixed, so every date opens content for the same stock code.
            intent.putExtra("code", "sh600029");
            intent.putExtra("TYPE", ContentType.stock);
            startActivity(intent);
        }
    }

    @Override
    public final void onMonthChanged(Date date, Date date1, Date date2)
    {
        String s = Constants.formatDate(date.getTime(), Constants.DATE_FORMATS[3]);
        String s1 = Constants.formatDate(date1.getTime(), Constants.DATE_FORMATS[3]);
        String s2 = Constants.formatDate(date2.getTime(), Constants.DATE_FORMATS[8]);
        (new StringBuilder("firstDate   = ")).append(s);
        (new StringBuilder("endDate     = ")).append(s1);
        (new StringBuilder("currentDate = ")).append(s2);
        // A month change only refreshes the title; no day data is requested here.
        updateMonthTitle();
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        // Any activity result, whatever its request or result code, re-runs the user check.
        showUserGuide();
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.calendar_title_name:
            // A title tap toggles the drop-down: if it is open it closes, and otherwise it opens
            // and fills the list.
            if(dropMenuLayout.isShown())
            {
                toggleMenu();
                break;
            }
            dropMenuLayout.setVisibility(View.VISIBLE);
            dropMenuLayout.startAnimation(slideUpIn);
            // With items loaded, the spinner is hidden, and a new adapter and new click and
            // long-click listeners are set each time the menu opens. Without items only the
            // spinner is shown.
            if(dropMenuItems != null && !dropMenuItems.isEmpty())
            {
                findViewById(R.id.progressbar).setVisibility(View.GONE);
                menuAdapter = new MenuAdapter(this, dropMenuItems);
                userMenuList.setAdapter(menuAdapter);
                userMenuList.setOnItemClickListener(new UserMenuClickListener(this));
                userMenuList.setOnItemLongClickListener(new UserMenuLongClickListener(this));
                break;
            }
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
            break;

        case R.id.calendar_add_menu:
            // An open drop-down is closed first, and then the add dialog or the spinner is shown.
            toggleMenu();
            menuRequested = true;
            if(menuItems != null && !menuItems.isEmpty())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.add_menu));
                // -1 means no item is checked when the dialog opens.
                builder.setSingleChoiceItems(new MenuAdapter(this, menuItems), -1, new AddMenuClickListener(this));
                builder.create().show();
                break;
            }
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
            break;

        case R.id.calendar_switcher_control_last_month:
            // Month navigation also closes the drop-down before the switcher changes page.
            toggleMenu();
            switcher.showPrevious();
            break;

        case R.id.calendar_switcher_control_next_month:
            toggleMenu();
            switcher.showNext();
            break;

        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        initTitleBar();
        setBackVisible(false);
        findViewById(R.id.calendar_title_group);
        findViewById(R.id.calendar_user_menu_spinner);
        ((ImageView)findViewById(R.id.calendar_add_menu)).setOnClickListener(this);
        dropMenuLayout = (FrameLayout)findViewById(R.id.ll_drop_user_menu);
        userMenuList = (ListView)findViewById(R.id.lv_page_calendar_usermenu);
        titleName = (TextView)findViewById(R.id.calendar_title_name);
        titleName.setOnClickListener(this);
        CalendarSwitcher calendarswitcher = (CalendarSwitcher)findViewById(R.id.calendar_switcher);
        switcher = calendarswitcher;
        // The switcher is stored in the field before init, so updateMonthTitle and
        // applyCalendarDays can reach it later in this method.
        calendarswitcher.init(this);
        findViewById(R.id.calendar_switcher_control_last_month).setOnClickListener(this);
        findViewById(R.id.calendar_switcher_control_next_month).setOnClickListener(this);
        calendarswitcher.setOnSwitcherChangeListener(this);
        calendarswitcher.setOnDateItemClickListener(this);
        updateMonthTitle();
        // The repository call gets a fixed category, user, code and date range. Its return value
        // is applied at once, and dataCallback is passed along with the request.
        applyCalendarDays(CalendarRepository.getInstance(getApplicationContext()).loadCalendarDays("cjcal", "0", "sh600029", "20120701", "20120731", dataCallback));
        slideUpIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_in);
        slideUpOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_out);
        showUserGuide();
        // The title shows the saved current user menu from the private INIT_DATA preferences, or
        // the default menu string when none is saved.
        prefs = getSharedPreferences("INIT_DATA", 0);
        String menuName = prefs.getString("CURRENT_USER_MENU", getString(R.string.default_user_menu));
        titleName.setText(menuName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Ids 1, 2 and 3 are the values onMenuItemSelected switches on. The third argument is the
        // sort order, so the item with id 2 sorts first.
        menu.add(0, 1, 2, R.string.logout);
        menu.add(0, 2, 1, "\u4eca\u5929");
        menu.add(0, 3, 2, "\u8df3\u8f6c");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int i, MenuItem menuitem)
    {
        switch(menuitem.getItemId())
        {
        default:
            break;

        case 2:
            switcher.snapToPage();
            break;

        // Id 1 lists the account of each stored user in a dialog, or shows a toast when there are
        // none. AccountChoiceListener gets the users and the labels in the same index order.
        case 1:
            {
                ArrayList users = UserManager.getInstance((Context) this).getUsers();
                int size = users.size();
                if(size == 0)
                {
                    ToastUtil.show("no user login!!");
                    break;
                }
                String as[] = new String[size];
                for(int n = 0; n < size; n++)
                {
                    as[n] = ((UserInfo)users.get(n)).account;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("choose an account");
                builder.setItems(as, new AccountChoiceListener(this, users, as));
                builder.create().show();
                break;
            }

        // Id 3 opens a date picker set to the switcher's displayed date. The month stays
        // zero-based, which is what DatePickerDialog expects.
        case 3:
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(switcher.getDisplayedDate());
                int year = calendar.get(1);
                int month = calendar.get(2);
                int dayOfMonth = calendar.get(5);
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickListener(this), year, month, dayOfMonth);
                dialog.show();
                break;
            }
        }
        // Every case, handled or not, still goes on to the superclass handler.
        return super.onMenuItemSelected(i, menuitem);
    }
}
