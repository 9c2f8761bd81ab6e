/*
 * Loads the varieties related to one menu item from the server and shows them in an expandable
 * list grouped by relation type. onCreate reads the "menu" and "key" extras, prepares one empty
 * list per group name, and sends request 5146 with the menu code. handleMessage then sorts each
 * returned MenuItem2 into its group by relationType and builds the adapter once. The "key" extra
 * decides which groups are visible: "finance relative" shows the two correlation groups, and any
 * other value shows only the market-influence group. Failures and empty results hide the progress
 * bar and show a toast.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsExpandableListHome;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相关品种页：按正相关、负相关、影响市场分组显示
 */
public final class CjRelationAct extends AbsExpandableListHome {
    
    /**
     * Created on the first successful non-empty response and never replaced, so later responses
     * only add items to the group lists.
     */
    private CategoryAdapter adapter6;
    /**
     * Maps each group name to an ArrayList of MenuItem2. All three names get an empty list in
     * onCreate, and the groups not shown are removed from the map when the adapter is built.
     */
    HashMap groups;
    /**
     * Index i holds the group for relationType i + 1, so relationType must be 1, 2 or 3. For
     * example, relationType 2 lands in "负相关".
     */
    String[] groupNames = {"正相关","负相关","影响市场"};
    private MenuItem2 menu;
    /**
     * Value of the "key" extra. Only the exact string "finance relative" selects the two
     * correlation groups.
     */
    String sourceKey;
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
       
        case 5146: 
            ResponseData result = (ResponseData)msg.obj;
            // A response counts only when its code is "200" and its data is non-null. Anything
            // else is handled like an empty result below.
            if(result != null && TextUtils.equals(result.code, "200") && result.data != null){
                ArrayList menus = (ArrayList)result.data;
                if(menus.size() > 0){
                    for(MenuItem2 tmp : (ArrayList<MenuItem2>)menus){
                        ArrayList list = (ArrayList)groups.get(groupNames[tmp.relationType - 1]);
                        list.add(tmp);
                    }
                    
                    // The unused groups are removed from the map before it is handed to
                    // CategoryAdapter, together with the names to display.
                    if(adapter6 == null){  
                        if("finance relative".equals(sourceKey)){
                            groups.remove(groupNames[2]);
                            adapter6 = new CategoryAdapter(new String[]{groupNames[0],groupNames[1]}, groups);
                            getExpandableListView().setAdapter(adapter6);
                        	// Both remaining groups are expanded so their items appear without a
                        	// tap.
                        	getExpandableListView().expandGroup(0);
        	                getExpandableListView().expandGroup(1);
                        }
                        else{
                            groups.remove(groupNames[0]);
                            groups.remove(groupNames[1]);
                            adapter6 = new CategoryAdapter(new String[]{groupNames[2]}, groups);
                            getExpandableListView().setAdapter(adapter6);
    	                    getExpandableListView().expandGroup(0);
                        }
                    }
                    // The progress bar is hidden on every outcome, including when the adapter
                    // already exists.
                    findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                }
                else{
                    findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                    ToastUtil.show(R.string.data_null);
                }
            }
            else{
                findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                ToastUtil.show(R.string.data_null);
            }
            break;
            
        default:
            super.handleMessage(msg);
            break;
        }
    }
    
    @Override
    protected final void setupContent(FrameLayout currCtn) {
        currCtn.addView(getLayoutInflater().inflate(R.layout.act_expend_list, null), fullScreenParams);
    }
    
    @Override
    public final void handleError(final Message msg) {
        switch (msg.what) {
           
        // Network failure for the same request code. The toast differs from the empty-data one,
        // but the progress bar is hidden the same way.
        case 5146: 
            ToastUtil.show(R.string.network_error);
            findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
            break;
        
        default:
            super.handleError(msg);
            break;
        }
    }
    
    
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setTitleBarVisible(false);
        
        Intent intent = getIntent();
        // menu must be non-null here, since its code is read when the request is built below.
        menu = (MenuItem2)intent.getSerializableExtra("menu");
        sourceKey = intent.getStringExtra("key");
        
        ((TextView)findViewById(R.id.act_list_title)).setVisibility(View.GONE); 
        findViewById(R.id.act_list_layout).setVisibility(View.GONE);  
        findViewById(R.id.title_button_search).setVisibility(View.GONE);
       
        // One empty list per group name must exist before the response arrives, because
        // handleMessage adds to these lists without creating them.
        groups = new HashMap();
        for(int i = 0; i < 3; i++){
            ArrayList child = new ArrayList();                          
            groups.put(groupNames[i], child);
        }
        
        CjExpandableListener adptListener = new CjExpandableListener(this);
        getExpandableListView().setOnChildClickListener(adptListener);  
        
        /**
    	 * 向服务器请求相关品种数据
    	 */
        Message request = Message.obtain(null, 5146, null);
        // The request carries only the menu code. The reply comes back to handleMessage with what
        // set to 5146.
        RequestParams.put("code", menu.code, request);
        getDataManager().send(request);    
    }
    
    @Override
    protected final void onDestroy() {
        // Drops the item lists when the activity ends. A late response arriving after this would
        // find groups null.
        if(groups != null){
            groups.clear();
            groups = null;
        }
        adapter6 = null;
        super.onDestroy();
    }
}
