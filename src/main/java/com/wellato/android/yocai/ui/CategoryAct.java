package com.wellato.android.yocai.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.home.Theme;
import com.wellato.android.yocai.home.util.MarketStatusProvider;
import com.wellato.android.yocai.home.ui.HomePager;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.ConfigManager;

import java.util.ArrayList;

/**
 * Market category pager. It first shows the categories held by ConfigManager, then replaces them
 * when the server returns a non-empty list.
 */
public class CategoryAct extends AbsHome {

    private MarketPagerAdapter pagerAdapter = null;
    private final MessageCallback callback = new CategoryMessageCallback(this);

    /**
     * Requests all categories (5002). If there is no data manager, nothing is sent and the
     * configured categories stay.
     */
    private void showUserGuide() {
    	Message msg = Message.obtain(null, 5002, null);
        //获取所有类目
    	RequestSender dataManager = getDataManager();
        if(dataManager != null){
        	dataManager.send(msg);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
    	switch (msg.what) {
	        case 5002:
	        {
	            ResponseData resp = (ResponseData)msg.obj;
	            if(resp != null && resp.data != null) {
                    ArrayList data = (ArrayList)resp.data;
                    // An empty or missing reply leaves the categories already shown in place, so a
                    // failed refresh never blanks the pager.
                    if (data != null && !data.isEmpty()) {
                        pagerAdapter.setItems(data, true);
                    }
	            }
	            break;
	        }
	        default:
	            super.handleMessage(msg);
	            break;
        }
    }
    
    @Override
    protected final void setupContent(FrameLayout parent){
    	LayoutInflater inflater = this.getLayoutInflater();
        View content = inflater.inflate(R.layout.page_information_market, null);
        parent.addView(content, fullScreenParams);
    }

    @Override
    protected final void onEmptyClick() {
    }

    @Override
    protected final void reload() {
        // Pull-to-reload and the first load both use the same category request.
        showUserGuide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle(R.string.news_market);
        setRefreshVisible(false);

        HomePager viewPager = (HomePager) findViewById(R.id.view_pager);
        pagerAdapter = new MarketPagerAdapter(getApplicationContext());
        
    	MarketPagerAdapter.init();
		// These categories are shown at once, before the 5002 reply arrives, so the pager is never
		// empty while waiting.
		ArrayList list = ConfigManager.getInstance(getApplicationContext()).getCategories(true);
		pagerAdapter.setItems(list, true);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnScrollChangedListener(new MarketScrollListener(this));
        pagerAdapter.setCallback(callback);

        this.showUserGuide();
        Theme style = MarketStatusProvider.getTheme(getApplicationContext());
        switch (style) {
            case ALPHA:
            case DARK:
            case LIGHT:
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is destroyed and dropped before super.onDestroy.
        pagerAdapter.destroy();
        pagerAdapter = null;
        super.onDestroy();
    }
}//class
