/*
 * A stock-review screen built on AbsListHome that shows three data sets, each fetched through the
 * shared RequestSender and delivered back to handleMessage by message code. Code 5252 fills the
 * main list of stocks to assess, code 5102 feeds search suggestions into the AutoCompleteTextView,
 * and code 5256 fills ten hot-stock slots. The hot-stock names and codes are cached in the
 * "hot_stock" preferences together with a date stamp, so they are fetched at most once per day.
 * Tapping a list row, a hot-stock slot or a suggestion leads to EveryOpinionAct with the stock's
 * code and name.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.model.StockInfo;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public class AssessStockAct extends AbsListHome implements View.OnClickListener {

    /**
     * Holds the list from the latest successful 5252 reply, which is also handed to the adapter;
     * onDestroy empties and drops it.
     */
    private ArrayList stockList;
    private AssessStockAdapter assessAdapter;
    private ListView resultList;
    private RequestSender requester;

    AutoCompleteTextView searchBar;
    private TextWatcher searchWatcher;
    String searchKey;
    private SharedPreferences prefs;
    private SuggestAdapter suggestAdapter;

    private TextView hotStockView1;
    private TextView hotStockView2;
    private TextView hotStockView3;
    private TextView hotStockView4;
    private TextView hotStockView5;
    private TextView hotStockView6;
    private TextView hotStockView7;
    private TextView hotStockView8;
    private TextView hotStockView9;
    private TextView hotStockView10;

    /**
     * The ten slots in display order; index i matches the preference keys "name"+i and "code"+i
     * and the i-th hot-stock case in onClick.
     */
    private TextView[] hotStockViews;

    boolean active = true;
    Handler messageHandler = new AssessStockHandler(this);

    /**
     * Opens the opinion screen for one stock; unlike a list-row tap, it also sets
     * assess_stock_flag to true.
     */
    private void openOpinion(MenuItem2 m){
        Intent intent = new Intent(this, EveryOpinionAct.class);
        intent.putExtra("assessStockCode", m.code);
        intent.putExtra("assessStockName", m.name);
        intent.putExtra("assess_stock_flag",true);
        startActivity(intent);
    }

    /**
     * With null input the slots are redrawn from the cached preferences; with a fetched list each
     * slot's text is set and its name and code are saved, along with today's date.
     */
    private void refreshHotStocks(ArrayList delta) {
        if(delta == null){
            for( int i =0;i<10;i++){
                String name  = prefs.getString("name"+i,"");
                // "".endsWith(name) is true only when name is empty, so a slot that was saved
                // blank, or never saved, is hidden.
                if("".endsWith(name)){
                    hotStockViews[i].setVisibility(View.GONE);
                }else{
                    hotStockViews[i].setText(prefs.getString("name"+i,""));
                }
            }
        }else{
            SharedPreferences.Editor editor = prefs.edit();
            // This stamp is what onCreate compares with today's date to decide between the cache
            // and a new fetch.
            editor.putString("date", Constants.getDate());
            // Example: eight items returned fill slots 0 to 7 and keys name0..name7, and the loop
            // below hides slots 8 and 9. More than ten items would run past the end of
            // hotStockViews.
            for (int i = 0; i < delta.size(); i++) {
                hotStockViews[i].setText(((StockInfo) (delta.get(i))).name);
                editor.putString("name"+i,((StockInfo) (delta.get(i))).name);
                editor.putString("code"+i,((StockInfo) (delta.get(i))).code);
            }
            // Slots past the returned count are hidden and saved as empty strings, so the
            // cached path hides them as well on a later start.
            for(int i=delta.size();i<hotStockViews.length;i++){
                hotStockViews[i].setVisibility(View.GONE);
                editor.putString("name"+i,"");
                editor.putString("code"+i,"");
            }
            editor.commit();
        }
    }

    /**
     * The adapter is created once, on the first suggestion reply, and attached to the search bar.
     * Later calls only swap its items, so the dropdown keeps the same adapter.
     */
    private void showSuggestions(final ArrayList suggestedStock) {
        if (suggestAdapter == null) {
            suggestAdapter = new SuggestAdapter(this, suggestedStock);
            searchBar.setAdapter(suggestAdapter);
        } else {
            suggestAdapter.setItems(suggestedStock);
            suggestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // Reply to a suggestion query: a non-empty list replaces the dropdown items, and an
            // empty one only shows a no-match toast. A null response is ignored silently.
            case 5102:
                ResponseData resp = (ResponseData) message.obj;
                if (resp == null || resp.data == null) {
                    break;
                }
                ArrayList stockList1 = (ArrayList) resp.data;
                if (stockList1.size() > 0) {
                    showSuggestions(stockList1);
                } else {
                    ToastUtil.show("没有与之相关的股票");
                }
                break;
            // Reply to the onResume request. The progress bar is hidden first, so it also
            // disappears when the reply is rejected because the code is not "200" or the data is
            // missing.
            case 5252:
                findViewById(R.id.act_assess_stock_progressbar).setVisibility(View.GONE);
                ResponseData resp2 = (ResponseData) message.obj;
                if (resp2 == null || !TextUtils.equals(resp2.code, "200") || resp2.data == null) {
                    ToastUtil.show(R.string.data_null);
                    break;
                }
                stockList = (ArrayList) resp2.data;
                ArrayList list = stockList;
                // The adapter is built on the first good reply and reused after that, so each
                // onResume refresh only replaces its data.
                if (assessAdapter == null) {
                    assessAdapter = new AssessStockAdapter(this);
                    assessAdapter.setData(list);
                    resultList.setAdapter(assessAdapter);
                } else {
                    assessAdapter.setData(list);
                }
                findViewById(R.id.act_assess_stock_progressbar).setVisibility(View.GONE);
                if (stockList.size() == 0) {
                    ToastUtil.show(R.string.data_null);
                }
                break;
            // Reply to the daily hot-stock request. Only a non-empty list reaches
            // refreshHotStocks, so an empty or failed reply leaves the slots as the layout first
            // drew them.
            case 5256:
                ResponseData resp3 = (ResponseData) message.obj;
                if(resp3 == null || !TextUtils.equals(resp3.code, "200") || resp3.data == null) {
                    ToastUtil.show(R.string.network_error);
                } else {
                    ArrayList delta = (ArrayList) resp3.data;
                    if (delta.size() > 0) {
                        refreshHotStocks(delta);
                    } else {
                        ToastUtil.show(R.string.data_null);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void handleError(Message msg) {
        // Only the 5252 request gets its own failure handling, which must hide the progress bar
        // that onResume showed; every other code falls through to the superclass.
        switch(msg.what) {
            case 5252:
                ToastUtil.show(R.string.network_error);
                findViewById(R.id.act_assess_stock_progressbar).setVisibility(View.GONE);
                break;
            default:
                super.handleError(msg);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        MenuItem2 menu = new MenuItem2();
        switch (v.getId()) {
            // Besides clearing the text, this empties the suggestion dropdown by passing an empty
            // list, creating the adapter if none exists yet.
            case R.id.search_bar_text_clean:
                searchBar.getText().clear();
                showSuggestions(new ArrayList(1));
                break;
            case R.id.tv_hot_stock_content1:
            	// Each slot reads its name and code back from preferences rather than from the
            	// view, so a tap uses whatever the last refresh saved for that index.
            	menu.name = prefs.getString("name"+"0",null);
            	menu.code = prefs.getString("code"+"0",null);
            	openOpinion(menu);
            	break;
            case R.id.tv_hot_stock_content2:
            	menu.name = prefs.getString("name"+"1",null);
            	menu.code = prefs.getString("code"+"1",null);
            	openOpinion(menu);
            	break;
            case R.id.tv_hot_stock_content3:
            	menu.name = prefs.getString("name"+"2",null);
            	menu.code = prefs.getString("code"+"2",null);
            	openOpinion(menu);
            	break;
            case R.id.tv_hot_stock_content4:
            	menu.name = prefs.getString("name"+"3",null);
            	menu.code = prefs.getString("code"+"3",null);
            	openOpinion(menu);
            	break;
            case R.id.tv_hot_stock_content5:
            	menu.name = prefs.getString("name"+"4",null);
            	menu.code = prefs.getString("code"+"4",null);
            	openOpinion(menu);
            	break;
            case R.id.tv_hot_stock_content6:
            	menu.name = prefs.getString("name"+"5",null);
            	menu.code = prefs.getString("code"+"5",null);
            	openOpinion(menu);
            	break;
            case R.id.tv_hot_stock_content7:
            	menu.name = prefs.getString("name"+"6",null);
            	menu.code = prefs.getString("code"+"6",null);
            	openOpinion(menu);
            	break;
            case R.id.tv_hot_stock_content8:
            	menu.name = prefs.getString("name"+"7",null);
            	menu.code = prefs.getString("code"+"7",null);
            	openOpinion(menu);
            	break;
            case R.id.tv_hot_stock_content9:
            	menu.name = prefs.getString("name"+"8",null);
            	menu.code = prefs.getString("code"+"8",null);
            	openOpinion(menu);
            	break;
            case R.id.tv_hot_stock_content10:
            	menu.name = prefs.getString("name"+"9",null);
            	menu.code = prefs.getString("code"+"9",null);
            	openOpinion(menu);
            	break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setRefreshEnabled(false);
        ((TextView) findViewById(R.id.act_list_title)).setText("评股");
        findViewById(R.id.act_list_layout).setVisibility(View.GONE);

        hotStockView1 = (TextView)findViewById(R.id.tv_hot_stock_content1);
        hotStockView2 = (TextView)findViewById(R.id.tv_hot_stock_content2);
        hotStockView3 = (TextView)findViewById(R.id.tv_hot_stock_content3);
        hotStockView4 = (TextView)findViewById(R.id.tv_hot_stock_content4);
        hotStockView5 = (TextView)findViewById(R.id.tv_hot_stock_content5);
        hotStockView6 = (TextView)findViewById(R.id.tv_hot_stock_content6);
        hotStockView7 = (TextView)findViewById(R.id.tv_hot_stock_content7);
        hotStockView8 = (TextView)findViewById(R.id.tv_hot_stock_content8);
        hotStockView9 = (TextView)findViewById(R.id.tv_hot_stock_content9);
        hotStockView10 = (TextView)findViewById(R.id.tv_hot_stock_content10);

        // Array order must match the preference indices 0 to 9 that refreshHotStocks writes and
        // onClick reads.
        hotStockViews = new TextView[] {hotStockView1, hotStockView2, hotStockView3,
                hotStockView4, hotStockView5, hotStockView6, hotStockView7,
                hotStockView8,hotStockView9,hotStockView10};
        for (TextView hotStockView : hotStockViews) {
            hotStockView.setOnClickListener(this);
        }

        // The requester must be set before the hot-stock request below and before onResume sends
        // the list request.
        requester = getDataManager();

        searchBar = (AutoCompleteTextView) findViewById(R.id.search_bar_text);
        searchBar.setHint(getResources().getString(R.string.key_add_stock));
        View clean = findViewById(R.id.search_bar_text_clean);
        clean.setOnClickListener(this);

        searchWatcher = new SearchTextWatcher2(this);
        searchBar.addTextChangedListener(searchWatcher);
        searchBar.setOnItemClickListener(new SearchItemClickListener(this));

        resultList = getListView();

        //判断是否是新的一天是则删除之前缓存的热门股票点评
        prefs = getSharedPreferences("hot_stock", Context.MODE_PRIVATE);
        // A missing stamp falls back to "0", and any stamp that differs from today's date sends a
        // fresh hot-stock request instead of reading the cache.
        String date = prefs.getString("date", "0");
        String now = Constants.getDate();
        if (TextUtils.isEmpty(date) || !TextUtils.equals(now, date)) {
            Message msg = Message.obtain(null, 5256, null);
            // Only eight items are requested for ten slots, so a full reply leaves the last two
            // slots hidden and saved as empty.
            RequestParams.put("limit", "8", msg);
            requester.send(msg);
        } else {
            // The same-day path draws from preferences without touching the network; prefs and
            // hotStockViews must already be set at this point.
            refreshHotStocks(null);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the list that the adapter also received, then drops the reference before the
        // superclass teardown.
        if (this.stockList != null) {
            stockList.clear();
            stockList = null;
        }
        super.onDestroy();
    }

    @Override
    protected final void onListItemClick(ListView list, View view, int position) {
        // Guards against taps that come before the first 5252 reply has built the adapter, or
        // while it holds no rows.
        if (assessAdapter == null || assessAdapter.isEmpty()) return;

        String name = assessAdapter.getStock(position).name;
        String code = assessAdapter.getStock(position).code;
        Intent intent = new Intent(this, EveryOpinionAct.class);
        intent.putExtra("assessStockName", name);
        intent.putExtra("assessStockCode", code);
        startActivity(intent);
    }

    @Override
    protected final void setupContent(FrameLayout parent) {
        LayoutInflater inflater = this.getLayoutInflater();
        View content = inflater.inflate(R.layout.act_assess_stock_tab, null);
        parent.addView(content, fullScreenParams);
    }

	@Override
	protected void onResume() {
		super.onResume();
        //首先加载让用户点评的股票
        findViewById(R.id.act_assess_stock_progressbar).setVisibility(View.VISIBLE);
        // Runs on every resume, so returning from the opinion screen always refetches up to 30
        // stocks. Caching is turned off so the reply is not served from a stored copy, and the
        // parameters are prepared before sending.
        Message msg = Message.obtain(null, 5252, null);
        RequestParams.put("limit","30",msg);
        RequestParams.setCacheable(msg,false);
        RequestParams.prepare(msg);
        requester.send(msg);
	}
}//class
