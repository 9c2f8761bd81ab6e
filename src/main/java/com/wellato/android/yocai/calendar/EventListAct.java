/*
 * Loads and lists either data entries or events for one day. onCreate reads the date, code and
 * today flag, sets the title, and sends one request through dataManager. Code "data" sends what
 * 5115 with only the day, and any other code sends 5114 with user id, code and day. handleMessage
 * takes the ResponseData and, when its status is "200" and it holds a non-empty list, shows the
 * list through showList. Otherwise, and in handleError for these two codes, it shows a toast and
 * hides the progress bar. Other message codes go to the superclass.
 */
package com.wellato.android.yocai.calendar;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.calendar.ui.EventListAdapter;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public final class EventListAct extends AbsListHome implements android.widget.AdapterView.OnItemClickListener {

	private String date;
	private String code;
	private ResponseData response;
	private ArrayList events;
	private EventListAdapter adapter;
	private TextView titleView;
	private boolean today;
	private final String eventCode = "event";
	private final String dataCode = "data";

	public EventListAct()
	{
	}

	/**
	 * The flag is true for the data list (5115) and false for the event list (5114), and the today
	 * flag is passed along too. The spinner is hidden only once the list adapter is in place.
	 */
	private void showList(boolean flag)
	{
	    adapter = new EventListAdapter(events, flag, today);
	    getListView().setAdapter(adapter);
	    getListView().setOnItemClickListener(this);
	    findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
	}

	@Override
	protected final void setupContent(FrameLayout framelayout)
	{
	    framelayout.addView(getLayoutInflater().inflate(R.layout.act_list, null), fullScreenParams);
	}

	@Override
	protected final void onCreate(Bundle bundle)
	{
	    super.onCreate(bundle);
	    setTitleRes(R.string.home_package_news_collect);
	    initTitleBar();
	    setBackVisible(false);
	    date = getIntent().getStringExtra("date");
	    code = getIntent().getStringExtra("code");
	    today = getIntent().getBooleanExtra("isToday", false);
	    titleView = (TextView)findViewById(R.id.act_list_title);
	    // The launch intent must carry "code", because equals is called on it directly.
	    if(code.equals("data"))
	    {
	        titleView.setText(R.string.cj_data);
	        Message message = Message.obtain(null, 5115);
	        RequestParams.put("day", date, message);
	        // The reply is matched in handleMessage and handleError by this what code.
	        dataManager.send(message);
	    } else
	    {
	        titleView.setText(R.string.cj_event);
	        Message message = Message.obtain(null, 5114);
	        // Event requests always send the fixed user id "0" together with the code and day.
	        RequestParams.put("userid", "0", message);
	        RequestParams.put("code", code, message);
	        RequestParams.put("day", date, message);
	        dataManager.send(message);
	    }
	}

	@Override
	protected final void onDestroy()
	{
	    // Clears the loaded events and drops the adapter when the screen is destroyed.
	    if(events != null)
	    {
	        events.clear();
	        events = null;
	    }
	    adapter = null;
	    super.onDestroy();
	}

	@Override
	public final void handleError(Message message)
	{
	    switch(message.what)
	    {
	    default:
	        super.handleError(message);
	        return;

	    // Both requests fail the same way: a network error toast, the spinner hidden, and no list
	    // shown.
	    case 5114: 
	    case 5115: 
	        ToastUtil.show(R.string.network_error);
	        findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
	        return;
	    }
	}

	@Override
	public final void handleMessage(Message message)
	{
	    switch(message.what)
	    {
	    default:
	        super.handleMessage(message);
	        return;

	    case 5115:
	        response = (ResponseData)message.obj;
	        // Success needs a non-null response, status code "200" and non-null data, which is
	        // taken as the event list.
	        if(response != null && TextUtils.equals(response.code, "200") && response.data != null)
	        {
	            events = (ArrayList)response.data;
	            // An empty list is handled like a failed response: a toast, a hidden spinner and
	            // no adapter.
	            if(events.size() > 0)
	            {
	                ArrayList list = events;
	                showList(true);
	                return;
	            } else
	            {
	                ToastUtil.show(R.string.data_null);
	                findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
	                return;
	            }
	        } else
	        {
	            ToastUtil.show(R.string.data_null);
	            findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
	            return;
	        }

	    case 5114:
	        response = (ResponseData)message.obj;
	        if(response != null && TextUtils.equals(response.code, "200") && response.data != null)
	        {
	            events = (ArrayList)response.data;
	            if(events.size() > 0)
	            {
	                ArrayList list = events;
	                // Same handling as the data reply, but the list is shown in event mode.
	                showList(false);
	                return;
	            } else
	            {
	                ToastUtil.show(R.string.data_null);
	                findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
	                return;
	            }
	        } else
	        {
	            ToastUtil.show(R.string.data_null);
	            findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
	            return;
	        }
	    }
	}

	/**
	 * Item clicks are received but do nothing.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
	}
}
