/*
 * Shows the timeline of one topic name chosen from a spinner, loaded through the shared request
 * sender, which calls back into handleMessage or handleError with the result. onCreate uses the
 * saved spinner index from preferences to pick the starting name. loadPage sends nothing while
 * currentAccount is null, and only onActivityResult sets it, when it gets request code 200 with
 * data and finds a Sina token. Every response of code 6001 or 7001 appends to one lazily built
 * adapter, and the adapter asks for further pages through loadPage(int). Tapping a row opens the
 * detail screen for that item.
 */
package com.wellato.android.yocai.weibo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.weibo.SinaWeiboApi;
import com.wellato.android.yocai.weibo.TencentWeiboApi;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.model.Weibo;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;

import java.util.ArrayList;

public class WeiboBroadcastingAct extends AbsListHome implements android.widget.AdapterView.OnItemClickListener, MessageListener, PageListener
{
    private ArrayList weibos;
    MessageListAdapter adapter;
    OAuthToken currentAccount;
    private Button refreshButton;
    private RequestSender helper;
    private ListView listView;
    ProgressBar progressBar;
    private TextView titleView;
    private Spinner titleSpinner;
    OAuthToken sinaAccount;
    String selectedName;
    private int selectedIndex;
    /**
     * Tencent paging cursors: sinceId goes from "0" to "1" after the first non-empty response, and
     * maxId then holds the time of the last item received.
     */
    private String sinceId = "0";
    /**
     * Last page number asked for; onActivityResult reloads this page.
     */
    int page = 1;
    private String maxId = "0";
    WeiboPlatform platform;

    public WeiboBroadcastingAct()
    {
        weibos = new ArrayList();
        currentAccount = null;
        // Starts as Tencent, but onCreate sets it to Sina.
        platform = WeiboPlatform.tencent;
        // Registers this activity as the listener, so responses arrive in handleMessage and
        // handleError.
        helper = RequestSender.getInstance(this);
    }

    private void loadPage(final WeiboPlatform type, int nextPage)
    {
        // With no account, no request is sent.
        if(currentAccount == null)
        {
            return;
        }
        switch(type)
        {
            case sina:
                // Sina pages by number and by the selected topic name.
                SinaWeiboApi.loadUserTimeline(helper, selectedName, nextPage, currentAccount);
                break;
            case tencent:
                // Tencent ignores nextPage and pages by the cursor pair, with a fixed name.
                TencentWeiboApi.loadUserTimeline(helper, sinceId, maxId, "umwant", currentAccount);
                break;
        }
    }

    @Override
    public final void loadPage(int nextPage)
    {
        // Stores the page before loading, so a later onActivityResult repeats the same page.
        page = nextPage;
        loadPage(platform, nextPage);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        ApiResponse response = (ApiResponse) msg.obj;
        // The progress bar is hidden for every message, whatever its code.
        progressBar.setVisibility(View.GONE);
        switch (msg.what)
        {
    	    case 6001:
    	    case 7001:
                // The response data replaces the field, so it holds only the latest batch, not the
                // whole list.
                weibos = (ArrayList)response.getData();
                if(weibos.size()>0){
                	ArrayList newWeibos = weibos;
                    response.getExtra();

                    refreshButton.setVisibility(View.GONE);
                    if(adapter == null)
                    {
                    	adapter = new MessageListAdapter(this);
                    	adapter.setPageListener(this);
                        listView.setAdapter(adapter);
                    }
                    adapter.addItems(newWeibos);
                    sinceId = "1";
                    // After a batch of 20 items, maxId becomes the time of the 20th, so the next
                    // Tencent request continues after it.
                    maxId = ((Weibo)weibos.get(weibos.size() - 1)).getTime();
                }
                else
                {
                	// An empty batch tells an existing adapter that paging has ended; with no
                	// adapter yet, nothing changes on screen.
                	if(adapter != null){
                		adapter.onNoMoreData();
                	}
                }
        }
    }
    
    @Override
	protected final void setupContent(FrameLayout paramFrameLayout) {
		paramFrameLayout.addView(this.getLayoutInflater().inflate(
				R.layout.act_weibo_list, null), this.fullScreenParams);
    }

    @Override
    public final void handleError(Message msg)
    {
        switch (msg.what)
        {
        	// Same request codes as handleMessage; showing the refresh button lets the user retry.
        	case 6001:
        	case 7001:
                ToastUtil.show(R.string.network_error);
                progressBar.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 200 with non-null data can switch to Sina; any other request code, or
        // code 200 with null data, closes the screen.
        if(requestCode == 200 && data != null)
        {
            sinaAccount = OAuthManager.getInstance().getToken(WeiboPlatform.sina);
            // A missing token leaves the screen open with nothing loaded.
            if(sinaAccount != null)
            {
                platform = WeiboPlatform.sina;
                currentAccount = sinaAccount;
                // Reloads the page last asked for, which is 1 if loadPage has not run.
                loadPage(platform, page);
            }
        } else
        {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
    			"INIT_DATA", Context.MODE_PRIVATE);
    	selectedIndex = preferences.getInt("CURRENT_YOWA_WEIBO", 0);

        sinaAccount = OAuthManager.getInstance().getToken(WeiboPlatform.sina);
        titleSpinner = (Spinner)findViewById(R.id.weibo_title_spinner);
        titleSpinner.setVisibility(View.VISIBLE);
        
    	ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(
				this, R.array.weibo_umwant_list,
				R.layout.simple_spinner_item2);
		dataAdapter
				.setDropDownViewResource(R.layout.simple_list_item_single_choose);
        
        titleSpinner.setAdapter(dataAdapter);
        String[] topics = this.getResources().getStringArray(R.array.weibo_umwant_name);
        titleSpinner.setOnItemSelectedListener(new UmwantSelectListener(this, topics));
        platform = WeiboPlatform.sina;
        listView = (ListView)findViewById(android.R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.act_item_list_progressbar);
        progressBar.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        titleView = (TextView)findViewById(R.id.weibo_title);
        titleView.setVisibility(View.GONE);
        // Caps the stored index at the last topic, so an index saved when the list was longer
        // still maps to a name; index 7 with five topics becomes 4.
        selectedIndex = Math.min(topics.length-1, selectedIndex);
        titleSpinner.setSelection(selectedIndex);
        selectedName = topics[selectedIndex];
        refreshButton = (Button)findViewById(R.id.act_weibo_list_refresh);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
    }

    protected void onDestroy()
    {
        super.onDestroy();
        adapter = null;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
    	// The position indexes the adapter directly; a row exists only after the adapter has been
    	// created.
    	WeiboDetailAct.start(this, (Weibo)adapter.getItem(position));
    }

}
