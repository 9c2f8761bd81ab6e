/*
 * A list screen of saved news items. onCreate sends message 2006, and its reply supplies the
 * collected items; each change rebuilds the adapter through refreshList. A context-menu delete
 * sends message 2010 with the item and removes it locally. A message with code 5 adds a newly
 * collected item. Tapping a row opens one of two detail screens, chosen by the item's type.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;

import java.util.ArrayList;

public final class CollectAct extends AbsListHome {

    ArrayList collectList;

    private CollectListAdapter collectAdapter;

    /**
     * A new adapter is built over collectList on every call, not over the argument; the argument
     * only decides whether the empty prompt is shown.
     */
    void refreshList(ArrayList data) {

        collectAdapter = new CollectListAdapter(collectList);
        getListView().setAdapter(collectAdapter);
        if (data == null || data.isEmpty()) {
            findViewById(R.id.prompt).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.prompt).setVisibility(View.GONE);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
    	switch (msg.what) {
	        case 2006: {
	        		
	        	// The reply object itself is the list. Only a non-empty list triggers refreshList,
	        	// so an empty reply leaves the prompt in its layout state.
	        	collectList = (ArrayList)msg.obj;
	        	if (collectList.size()>0)
	                refreshList(collectList);
	            break;
	        }
	        default:
	            super.handleMessage(msg);
	            break;
        }
    }

    @Override
    protected final void setupContent(FrameLayout parent) {
        LayoutInflater inflater = this.getLayoutInflater();
        View content = inflater.inflate(R.layout.act_collect_list, null);
        parent.addView(content, fullScreenParams);
    }

    @Override
    protected final void onListItemClick(ListView list, View view, int position) {
    	// Items of type "quick" open the recommend-detail screen; every other type opens the
    	// item-detail screen. Both receive the adapter's detail data and the tapped position.
    	if(collectAdapter.getNews(position).type.equals("quick")){
    		Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.recommend_detail");
            intent.putExtra("detail", collectAdapter.getDetail());
            intent.putExtra("index", position);
            startActivity(intent);
    	}else{
	        Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.item_detail");
	        intent.putExtra("detail", collectAdapter.getDetail());
	        intent.putExtra("index", position);
	        startActivity(intent);
    	}
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.home_package_news_collect);
        initTitleBar();
        setRefreshVisible(false);

        Message msg = Message.obtain(null, 2006, null);
        getDataManager().send(msg);

        this.registerForContextMenu(getListView());
        // The clear-all button is handled by ClearCollectListener, which holds this activity.
        findViewById(R.id.act_collect_del).setOnClickListener(new ClearCollectListener(this));
    }

    @Override
    protected final void onDestroy() {
    	
        if (this.collectList != null) {
            this.collectList.clear();
            this.collectList = null;
        }
        
        this.collectAdapter = null;
        
        super.onDestroy();
    }
    
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, MENU_DEL, 1, getResources().getString(R.string.menu_remove));
        menu.setHeaderTitle(R.string.option);
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    private static final int MENU_DEL = 2;
    
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
    	
    	AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	int position = menuInfo.position;
    	
    	// The position from the context menu indexes collectList directly, which relies on the
    	// adapter rows keeping the same order as the list.
    	NewsItem data = (NewsItem) collectList.get(position);
	    switch (item.getItemId()) {
	    case MENU_DEL: 
	    		// The delete is sent before the local removal, and the screen is refreshed without
	    		// waiting for a reply, so a failed delete still leaves the row gone until the next
	    		// load.
	    		Message msg = Message.obtain(null, 2010, data);
	    		getDataManager().send(msg);
	        
	        collectList.remove(data);
	    	refreshList(collectList);
	        break;
	    default:
	        break;
	    }
	    
	    return true;
    }

    @Override
    public final void onMessageReceived(Message msg) {
    	switch (msg.what) {
        case 5:
        	if (msg.what == 5) {
        		NewsItem data = (NewsItem)msg.obj;
        		// A collect event can arrive before the 2006 reply has set the list, so the list
        		// is created on demand.
        		if(collectList == null){
                	collectList = new ArrayList();
                }
        		collectList.add(data);
        		refreshList(collectList);
        	}
        	break;
        default:
            super.onMessageReceived(msg);
            break;
    	}
    }
    
}//class
