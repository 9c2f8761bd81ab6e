/*
 * Builds a tabbed screen for one calendar day from the launch intent, where each tab hosts another
 * activity created through IntentFactory with its own extras. onCreate reads the date, code,
 * title, key flag, today flag, DayInfo and ContentType from the intent. It then adds a data tab,
 * an information tab, a news tab and an event tab, each only when its condition holds. addTab
 * records that a tab was added, and if no tab was added the activity finishes. Tab changes and
 * clicks are received but do nothing.
 */
package com.wellato.android.yocai.calendar;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.calendar.model.DayInfo;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.network.RequestParams;

public final class CalendarContent extends TabActivity implements View.OnClickListener, android.widget.TabHost.OnTabChangeListener
{

	private String date;
	private String code;
	private String title;
	private DayInfo day;
	private ContentType type;
	/**
	 * Set by addTab and checked at the end of onCreate to decide whether the screen stays open.
	 */
	private boolean tabAdded;
	private boolean today;
	private boolean hasKey;

	public CalendarContent()
	{
	    tabAdded = false;
	    today = false;
	}

	/**
	 * s is the tab tag and s1 is the indicator label. The tab shows the activity started from the
	 * intent under an inflated indicator view, and text colour -1 is opaque white as an ARGB int.
	 */
	private void addTab(TabHost tabhost, String s, String s1, Intent intent)
	{
	    android.widget.TabHost.TabSpec tabspec = tabhost.newTabSpec(s);
	    tabspec.setContent(android.R.id.text1);
	    tabspec.setContent(intent);
	    View view = View.inflate(this, R.layout.cal_tab_indicator, null);
	    TextView textview = (TextView)view.findViewById(R.id.textview);
	    textview.setText(s1);
	    textview.setTextColor(-1);
	    textview.setBackgroundResource(R.drawable.bg_text_indicator);
	    tabspec.setIndicator(view);
	    tabhost.addTab(tabspec);
	    tabAdded = true;
	}

	@Override
	public final void onClick(View view)
	{
	}

	@Override
	protected final void onCreate(Bundle bundle)
	{
	    super.onCreate(bundle);
	    setContentView(R.layout.page_calendar_content);
	    Intent launchIntent = getIntent();
	    // The date is read here from the "data" extra, but the child intents below pass it on as
	    // "date".
	    date = launchIntent.getStringExtra("data");
	    code = launchIntent.getStringExtra("code");
	    title = launchIntent.getStringExtra("title");
	    hasKey = getIntent().getBooleanExtra("key", false);
	    today = getIntent().getBooleanExtra("isToday", false);
	    day = (DayInfo)getIntent().getSerializableExtra("day");
	    type = (ContentType)getIntent().getSerializableExtra("TYPE");
	    // Without a date or a DayInfo the screen finishes. The one exception is a launch for today
	    // with the data content type: it returns early and stays open with no tabs.
	    if(TextUtils.isEmpty(date) || day == null)
	    {
	        if(today && type.equals(ContentType.data))
	            return;
	        finish();
	        return;
	    }
	    TabHost tabhost = getTabHost();
	    tabhost.setOnTabChangedListener(this);
	    tabhost.setPadding(0, 0, 0, 0);
	    // The data tab needs the data content type and a day that either has data or is today.
	    if(type != null && type.equals(ContentType.data) && day != null && (day.hasData || today))
	    {
	        Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.event");
	        intent.putExtra("date", date);
	        intent.putExtra("code", "data");
	        intent.putExtra("isToday", today);
	        addTab(tabhost, "calendar_data", getResources().getString(R.string.cj_data), intent);
	    }
	    // The information tab appears only when the caller set "key", and it passes key false on
	    // to that screen.
	    if(hasKey)
	    {
	        Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.his_information");
	        intent.putExtra("code", code);
	        intent.putExtra("TYPE", type);
	        intent.putExtra("date", date);
	        intent.putExtra("title", title);
	        intent.putExtra("key", false);
	        addTab(tabhost, "calendar_information", getResources().getString(R.string.cj_infor), intent);
	    }
	    if(day != null && day.hasNews)
	    {
	        // The news tab is given a prepared request Message instead of plain extras. Its code,
	        // day and search type parameters are filled here and handed over under "request".
	        Message message = Message.obtain(null, 5108);
	        RequestParams.put("code", code, message);
	        RequestParams.put("day", date, message);
	        RequestParams.put("type", SearchType.xw.toString(), message);
	        Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.quick_search");
	        intent.putExtra("request", message);
	        intent.putExtra("title", title);
	        addTab(tabhost, "calendar_news", getResources().getString(R.string.cj_news), intent);
	    }
	    if(day != null && day.hasEvent)
	    {
	        // For the metal content type the event screen gets the fixed code "finance" instead of
	        // the incoming code. This overwrites the field, and no later step reads it.
	        if(type.equals(ContentType.metal))
	            code = "finance";
	        Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.event");
	        intent.putExtra("date", date);
	        intent.putExtra("code", code);
	        addTab(tabhost, "calendar_event", getResources().getString(R.string.cj_event), intent);
	    }
	    // With no data, key, news or event the tab host would be empty, so the screen closes.
	    if(!tabAdded)
	    {
	        finish();
	        return;
	    } else
	    {
	        return;
	    }
	}

	@Override
	public final void onTabChanged(String s)
	{
	}
}
