/*
 * Shows the logged-in user's followed stocks, merges the local list with the server's copy, and
 * reconciles the two by sending add and delete requests. Requests go out as numbered messages
 * through getDataManager().send, and every reply comes back through handleMessage. onResume starts
 * each round: without a user it only requests the local list and refreshes. With a user it sets
 * loading, requests the local list (reply 2029/2033) and the server list (reply 5273), and the
 * 5273 branch merges them and draws the merged list. The same handler also serves search
 * suggestions (5102), realtime quotes (5291) and two quote snapshots (5293/5294).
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.ContentAct;
import com.wellato.android.yocai.data2.AttentionItem;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.home2.list.AddListAdapter;
import com.wellato.android.yocai.home2.list.HomeDataManager;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.pushmsg.PushManager;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class HomeStockAct extends AbsListHome implements View.OnClickListener
{
    /**
     * Set as listKey in onResume for a logged-in user, and passed as the "key" extra to the add
     * and delete screens.
     */
    private static final int KEY_REALTIME = 1;
    private TextWatcher searchWatcher;
    private ImageView clearButton;
    AutoCompleteTextView searchText;
    private SuggestAdapter searchAdapter;
    /**
     * Holds the last non-empty suggestion result from reply 5102; an empty reply leaves it
     * unchanged.
     */
    ArrayList searchResults;
    String listType;
    private RealtimeAdapter realtimeAdapter;
    private AddListAdapter listAdapter;
    private HomeDataManager dataManager2;
    /**
     * The local followed list, stored newest-first by splitPinned from a 2029/2033 reply; the 5273
     * merge edits it in place and then draws it, so it must be filled before that reply arrives.
     */
    private ArrayList attentionList;
    /**
     * The server's list from reply 5273, reversed by splitPinned; it is only read during that
     * merge.
     */
    private ArrayList fetchedList;
    /**
     * Rebuilt on every splitPinned call, so a 5273 reply overwrites the pinned list taken from the
     * local reply.
     */
    private ArrayList pinnedList;
    int selectedCount = 0;
    boolean firstLoad = true;
    /**
     * Today's date in Constants.DATE_FORMATS[9], set in onResume; 5293/5294 store it with
     * Integer.parseInt, so the format must yield only digits that fit an int or parseInt throws.
     */
    private String dateText;
    private boolean isMetal = false;
    String pendingCode;
    private boolean dirty = false;
    private int listKey = 0;
    /**
     * True while the server list is being fetched; the 2029/2033 branch then skips drawing so that
     * the merged list from 5273 is what the user sees.
     */
    private boolean loading = false;
    /**
     * Read from the boolean "TYPE" extra in onCreate; when it is false, act_list_layout is hidden.
     */
    private boolean showList = false;

    /**
     * Opens ContentAct for the clicked entry, tagged metal or stock by isMetal.
     */
    private void startContent(MenuItem2 item)
    {
        Intent intent = new Intent(this, ContentAct.class);
        if (isMetal)
        {
            intent.putExtra("TYPE", ContentType.metal);
        }
        else
        {
            intent.putExtra("TYPE", ContentType.stock);
        }
        intent.putExtra("data", item);
        startActivity(intent);
    }

    /**
     * Asks for one item to be deleted (message 2034, key 1, id = code) and carries the item itself
     * as the message object.
     */
    private void requestDelete(HomeItem stock)
    {
        Message msg = Message.obtain(null, 2034, stock);
        RequestParams.put("key", 1, msg);
        RequestParams.put("id", stock.code, msg);
        getDataManager().send(msg);
    }

    /**
     * Joins the codes into one comma list and sends it to the server as a removal (opttype "0");
     * with no current user nothing is sent.
     */
    private void removeStocks(final ArrayList stocks)
    {
        StringBuilder codes = new StringBuilder();

        int count = 0;
        for (HomeItem item : (ArrayList<HomeItem>)stocks)
        {
            // The last element gets no trailing comma: for codes A, B, C the loop builds "A,B,C",
            // and an empty list sends "".
            if (count == stocks.size() - 1)
            {
                codes.append(item.code);
            }
            else
            {
                codes.append(item.code).append(",");
            }
            count++;
        }
        UserInfo user = UserManager.getInstance(getApplicationContext()).getCurrentUser();
        if (user != null)
        {
            Message msg = Message.obtain(null, 5274, null);
            RequestParams.put("account", user.account, msg);
            RequestParams.put("opttype", "0", msg);
            RequestParams.put("code", codes.toString(), msg);
            getDataManager().send(msg);
        }
        codes.substring(0, codes.length());
    }

    /**
     * For each stock that is new from the server, builds an AttentionItem and stores it locally;
     * the code doubles as symbol and the name as displayName.
     */
    private void saveNewStocks(ArrayList stocks)
    {
        for (HomeItem stock : (ArrayList<HomeItem>)stocks)
        {
            AttentionItem item = new AttentionItem();
            item.code = stock.code;
            item.displayName = stock.name;
            item.name = stock.name;
            item.symbol = stock.code;
            Message msg = Message.obtain(null, 2023, item);
            RequestParams.put("type", stock.type, msg);
            getDataManager().send(msg);

            String newId = stock.code;

            // Records the add under today's date through both saveAddRecord and syncAddRecord,
            // using the same code for each.
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA);
            String date = sdf.format(new Date(System.currentTimeMillis()));
            DataManager.saveAddRecord(date, newId, getDataManager());

            String oldId = stock.code;
            DataManager.syncAddRecord(date, oldId, getDataManager());
        }
        // Push registration is synced once, after the whole batch is stored.
        syncPush();
    }

    /**
     * Requests the local list again, then refreshes the shared HomeDataManager; it is used when no
     * user is logged in or when fetching the server list fails.
     */
    final void showUserGuide()
    {
        this.requestAttentionList();
        dataManager2.refresh();
    }

    /**
     * Same comma joining as removeStocks, but sent as an add (opttype "1") for items the server
     * has to take back.
     */
    private void addStocks(ArrayList stocks)
    {
        StringBuilder codes = new StringBuilder();
        int count = 0;
        for (HomeItem item : (ArrayList<HomeItem>)stocks)
        {
            if (count == stocks.size() - 1)
            {
                codes.append(item.code);
            }
            else
            {
                codes.append(item.code).append(",");
            }
            count++;
        }
        UserInfo user = UserManager.getInstance(getApplicationContext()).getCurrentUser();
        if (user != null)
        {
            Message msg = Message.obtain(null, 5274, null);
            RequestParams.put("account", user.account, msg);
            RequestParams.put("code", codes.toString(), msg);
            RequestParams.put("opttype", "1", msg);
            getDataManager().send(msg);
        }
        codes.substring(0, codes.length());
    }

    /**
     * Returns a reversed copy of all items and rebuilds pinnedList with the items whose info.state
     * is below 2, also reversed. Example: A(state 0), B(2), C(1) returns C, B, A and leaves
     * pinnedList as C, A. A null or empty input returns an empty list and empties pinnedList.
     */
    private ArrayList splitPinned(final ArrayList stocks)
    {
        ArrayList<HomeItem> globalList = new ArrayList<>();
        pinnedList = new ArrayList<HomeItem>();
        if (stocks != null && stocks.size() > 0)
        {
            for (int i = 0; i < stocks.size(); i++)
            {
                globalList.add(0, (HomeItem)stocks.get(i));
                if (((HomeItem)stocks.get(i)).info.state < 2)
                {
                    pinnedList.add(0, (HomeItem)stocks.get(i));
                }
            }
            return globalList;
        }
        return globalList;
    }

    /**
     * The delete button and its separator line are shown only when there is at least one item to
     * delete.
     */
    private void toggleDeleteBar(ArrayList stocks)
    {
        if (stocks != null && stocks.size() > 0)
        {
            findViewById(R.id.item_bar_del).setVisibility(View.VISIBLE);
            findViewById(R.id.item_add_del_bar_line).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.item_bar_del).setVisibility(View.GONE);
            findViewById(R.id.item_add_del_bar_line).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter on each call and shares it and its items with HomeDataManager;
     * listAdapter keeps it so that item clicks can look up positions.
     */
    private void showAdapter(ArrayList localList)
    {
        AddListAdapter adapter = new AddListAdapter(this);
        adapter.setItems(localList);
        getListView().setAdapter(adapter);
        registerForContextMenu(getListView());
        dataManager2.setAdapter(adapter);
        dataManager2.setItems(localList);
        listAdapter = adapter;
    }

    /**
     * Message 2033 carries no payload; its reply fills attentionList through the 2029/2033 branch.
     */
    private void requestAttentionList()
    {
        Message msg = Message.obtain(null, 2033, null);
        getDataManager().send(msg);
    }

    /**
     * Registers the device id with the application's push ids, passing an empty string as the
     * sixth argument.
     */
    private void syncPush()
    {
        // 同步推送信息
        MainApplication application = (MainApplication)getApplicationContext();
        PushManager.register(DeviceInfo.getDeviceId(this), application.getPushUserId(), application.getPushChannelId(),
                application.getPushAppId(), application.getPushApiKey(), "", getDataManager());
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 2029:
        case 2033:
            // Keeps the full reversed list for the later merge, but draws only the pinned subset,
            // and only when no server merge is pending.
            attentionList = this.splitPinned((ArrayList)msg.obj);
            if (!loading)
            {
                showAdapter(pinnedList);
                toggleDeleteBar(pinnedList);
            }
            findViewById(R.id.act_myattention_list_progressbar).setVisibility(View.GONE);
            break;

        case 2030:
            // 删除单个自选股成功或者失败后
            if (RequestParams.isSuccess(msg))
            {
                // On success, realtime quotes whose code equals the name of the first returned
                // item are removed, and the delete bar is hidden once no quotes are left.
                ArrayList data = (ArrayList)msg.obj;
                String id = ((HomeItem)data.get(0)).name;
                HomeItem item = new HomeItem();
                item.name = id;
                if (realtimeAdapter != null)
                {

                    ArrayList stocks = realtimeAdapter.getData();
                    for (int i = 0; i < stocks.size(); i++)
                    {
                        StockQuote q = (StockQuote)stocks.get(i);
                        if (TextUtils.equals(id, q.code))
                        {
                            stocks.remove(q);
                        }

                    }
                    realtimeAdapter.setData(stocks);
                    realtimeAdapter.notifyDataSetChanged();
                    if (stocks.size() == 0)
                    {
                        findViewById(R.id.item_bar_del).setVisibility(View.GONE);
                        findViewById(R.id.item_add_del_bar_line).setVisibility(View.GONE);
                    }
                }
                syncPush();
                break;
            }
            // Reached only when the result is not a success, because the success path ends with
            // its own break.
            ToastUtil.show(R.string.delete_failed);
            break;
        case 5102:
            // A null response is treated the same as an empty result, so the current suggestions
            // stay.
            ResponseData data = (ResponseData)msg.obj;
            ArrayList results = data == null ? null : (ArrayList)data.data;
            // An empty or missing suggestion result keeps the previous suggestions. The adapter is
            // created once and reused after that.
            if (results != null && results.size() > 0)
            {
                if (searchAdapter == null)
                {
                    searchAdapter = new SuggestAdapter(this, results);
                    searchText.setAdapter(searchAdapter);
                }
                else
                {
                    searchAdapter.setItems(results);
                    searchAdapter.notifyDataSetChanged();

                }
                searchResults = results;
            }
            break;
        case 5273:
            ResponseData s = (ResponseData)msg.obj;
            if (s != null && TextUtils.equals(s.code, "200") && s.data != null)
            {
                // splitPinned reverses the server list and also resets pinnedList from server data
                // as a side effect.
                fetchedList = this.splitPinned((ArrayList)s.data);
                ArrayList addList = new ArrayList<>();
                ArrayList newList = new ArrayList<>();
                ArrayList reAddList = new ArrayList<>();
                ArrayList deleteList = new ArrayList<>();
                if (fetchedList != null && !fetchedList.isEmpty())
                {
                    // For each server item: a local match in state 2 must be added back on the
                    // server and dropped locally; a local match in state 0 gets a delete request;
                    // a code with no local match counts as new.
                    for (HomeItem remote : (ArrayList<HomeItem>)fetchedList)
                    {
                        boolean isNew = true;

                        for (HomeItem local : (ArrayList<HomeItem>)attentionList)
                        {
                            if (TextUtils.equals(remote.code, local.code))
                            {
                                isNew = false;
                                if (local.info.state == 2)
                                {
                                    // 需要重新添加
                                    reAddList.add(local);
                                    addList.add(local);
                                }
                                else if (local.info.state == 0)
                                {
                                    // 需要删除
                                    this.requestDelete(local);
                                }
                            }
                        }

                        // 本地没有该股票
                        if (isNew)
                        {
                            newList.add(remote);
                        }

                    }

                    // The flag becomes true when the local code is also on the server. Local items
                    // missing there are queued for server removal if in state 0, and otherwise
                    // dropped locally.
                    for (HomeItem local : (ArrayList<HomeItem>)attentionList)
                    {
                        boolean removed = false;
                        for (HomeItem remote : (ArrayList<HomeItem>)fetchedList)
                        {
                            if (TextUtils.equals(local.code, remote.code))
                            {
                                removed = true;
                            }
                        }
                        if (!removed)
                        {
                            if (local.info.state == 0)
                            {
                                // 需要删除
                                deleteList.add(local);
                                this.requestDelete(local);
                            }
                            else
                            {
                                addList.add(local);
                            }
                        }
                    }

                }
                else
                {
                    // With an empty server list, local items in state 0 are queued for server
                    // removal and every other item is dropped locally.
                    for (HomeItem local : (ArrayList<HomeItem>)attentionList)
                    {
                        if (local.info.state == 0)
                        {
                            deleteList.add(local);
                        }
                        else
                        {
                            addList.add(local);
                        }
                    }
                }

                // Example: local A(2), B(0), C(1) against server A, D gives addList A, C; newList
                // D; reAddList A; deleteList B. attentionList becomes B, D, the server gets "A"
                // added back and "B" removed, and D is stored locally.
                if (addList.size() > 0)
                {
                    for (int i = 0; i < addList.size(); i++)
                    {
                        attentionList.remove(addList.get(i));
                    }

                    // Items dropped locally are handed on as one 2030 message; remove(Object)
                    // takes out the first equal element.
                    Message message = Message.obtain(null, 2030, addList);
                    getDataManager().send(message);
                }
                if (newList.size() > 0)
                {
                    for (int i = 0; i < newList.size(); i++)
                    {
                        attentionList.add((HomeItem)newList.get(i));
                    }
                    saveNewStocks(newList);
                }
                if (reAddList.size() > 0)
                {
                    addStocks(reAddList);
                }
                if (deleteList.size() > 0)
                {
                    removeStocks(deleteList);
                }
                // The merged list is drawn in full, not only its pinned subset, and the delete bar
                // follows its size.
                showAdapter(attentionList);
                toggleDeleteBar(attentionList);
                findViewById(R.id.act_myattention_list_progressbar).setVisibility(View.GONE);
                break;
            }
            // A reply that is missing, has a code other than "200", or has no data falls back to a
            // fresh attention request and a refresh, whose reply then draws the list.
            loading = false;
            this.showUserGuide();
            break;
        case 5291:
            s = (ResponseData)msg.obj;
            if (s != null && TextUtils.equals(s.code, "200") && s.data != null)
            {
                ArrayList stocks = (ArrayList)s.data;
                if (stocks.size() > 0)
                {
                    findViewById(R.id.act_myattention_list_progressbar).setVisibility(View.GONE);
                    // The first non-empty quote list creates the adapter and binds it to the list
                    // view; later lists replace its data.
                    if (realtimeAdapter == null)
                    {
                        ListView listView = getListView();
                        realtimeAdapter = new RealtimeAdapter(this, listView, stocks);
                        listView.setAdapter(realtimeAdapter);
                    }
                    else
                    {
                        realtimeAdapter.getData().clear();
                        realtimeAdapter.setData(stocks);
                    }
                }
                else
                {
                    ToastUtil.show(R.string.realtime_data_null);
                    findViewById(R.id.act_myattention_list_progressbar).setVisibility(View.GONE);
                }
            }
            else
            {
                // On a failed reply only the toast is shown; the progress bar stays visible.
                ToastUtil.show(R.string.network_error);
            }
            break;

        case 5293:
            s = (ResponseData)msg.obj;
            // Selects the cache and preference key by isMetal.
            String key = isMetal ? "auusd" : "sh600001";
            if (s != null && TextUtils.equals(s.code, "200"))
            {
                ArrayList quotes = (ArrayList)s.data;
                if (quotes == null || quotes.size() == 0)
                {
                    // An empty server result falls back to the quotes cached under the same key.
                    quotes = DataManager.getInstance(this).getStocks(key);
                }
                if (quotes != null && quotes.size() != 0)
                {
                    SharedPreferences sp = this.getSharedPreferences("INIT_DATA", Context.MODE_PRIVATE);
                    // Stores today's date under the key only when there are quotes from either
                    // source; commit writes synchronously.
                    sp.edit().putInt(key, Integer.parseInt(dateText)).commit();
                }
            }
            else
            {
                // Only a failed reply hides this progress bar here; a successful one leaves it
                // unchanged.
                findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
            }
            break;
        // Same handling as 5293, with its own key pair.
        case 5294:
            s = (ResponseData)msg.obj;
            key = isMetal ? "agusd" : "sz399001";
            if (s != null && TextUtils.equals(s.code, "200"))
            {
                ArrayList quotes = (ArrayList)s.data;
                if (quotes == null || quotes.size() == 0)
                {
                    quotes = DataManager.getInstance(this).getStocks(key);
                }
                if (quotes != null && quotes.size() != 0)
                {
                    SharedPreferences sp = this.getSharedPreferences("INIT_DATA", Context.MODE_PRIVATE);
                    sp.edit().putInt(key, Integer.parseInt(dateText)).commit();
                }
            }
            else
            {
                findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
            }
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

    @Override
    protected final void setupContent(FrameLayout parent)
    {
        View header = getLayoutInflater().inflate(R.layout.act_myattention_stock_tab, null);
        parent.addView(header, fullScreenParams);
    }

    @Override
    protected final void onListItemClick(ListView l, View v, int position)
    {
        // Clicks are ignored until showAdapter has installed a non-empty adapter, because onResume
        // clears listAdapter.
        if (listAdapter == null || listAdapter.isEmpty())
        {
            return;
        }
        HomeItem item = (HomeItem)listAdapter.getItem(position);
        MenuItem2 data = new MenuItem2();
        data.name = item.name;
        data.code = item.code;
        // 来源
        data.source = "1";
        // Only item types 8 and 10 set data.type; any other type leaves it at MenuItem2's default.
        if (item.type == 8)
        {
            data.type = "gegu";
        }
        else if (item.type == 10)
        {
            data.type = "dapan";
        }
        this.startContent(data);
    }

    @Override
    public final void handleError(Message msg)
    {
        int what = msg.what;
        // A failed server request falls back like a failed reply: a fresh attention request
        // and a refresh, which then draw the list.
        if (what == 5273)
        {
            loading = false;
            this.showUserGuide();
        }
        // Every error, 5273 included, is passed on to the base class as well.
        super.handleError(msg);
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
        case R.id.search_bar_text_clean:
            searchText.getText().clear();
            break;
        case R.id.item_bar_add:
            // The add and delete screens both receive TYPE 8 and the current listKey.
            intent = IntentFactory.create(this, "com.wellato.android.yocai.homeadd");
            intent.putExtra("search_type", SearchType.xw);
            intent.putExtra("TYPE", 8);
            intent.putExtra("key", listKey);
            startActivity(intent);
            break;

        case R.id.item_bar_del:
            intent = IntentFactory.create(this, "com.wellato.android.yocai.del_home");
            intent.putExtra("TYPE", 8);
            intent.putExtra("key", listKey);
            startActivity(intent);
            break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        findViewById(R.id.item_add_del_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.item_bar_add).setOnClickListener(this);
        findViewById(R.id.item_bar_del).setOnClickListener(this);
        this.initTitleBar();

        listType = "stock";
        // The boolean "TYPE" extra decides whether the list layout is shown.
        showList = this.getIntent().getBooleanExtra("TYPE", false);
        if (!showList)
        {
            findViewById(R.id.act_list_layout).setVisibility(View.GONE);
        }

        // handler15 is created in a field initializer, so it already exists when onCreate posts to
        // it.
        handler15.sendEmptyMessage(2298133);

        TextView t = (TextView)findViewById(R.id.act_list_title);
        t.setText("我的个股");

        // Stores the manager in the inherited dataManager field before any search input can send
        // requests.
        dataManager = this.getDataManager();
        // HomeDataManager is a shared instance tied to the application context, not to this
        // screen.
        dataManager2 = HomeDataManager.getInstance(getApplicationContext());

        searchText = (AutoCompleteTextView)findViewById(R.id.search_bar_text);
        searchText.setHint(this.getResources().getString(R.string.key_add_stock));
        searchWatcher = new SearchWatcher(this);
        searchText.addTextChangedListener(searchWatcher);
        searchText.setOnItemClickListener(new SearchItemClickListener(this));

        clearButton = (ImageView)findViewById(R.id.search_bar_text_clean);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected final void onDestroy()
    {
        if (attentionList != null)
        {
            attentionList.clear();
            attentionList = null;
        }
        if (listAdapter != null)
        {
            listAdapter.release();
            listAdapter = null;
        }
        if (handler15 != null)
        {
            // Only pending messages whose what is 0 are removed.
            handler15.removeMessages(0);
        }
        dataManager2 = null;
        super.onDestroy();
    }

    /**
     * When the enclosing stock tab exists, it handles keys for this screen.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        StockTabAct tab = StockTabAct.getInstance();
        if (tab != null)
        {
            return tab.onKeyDown(keyCode, event);
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs the load round each time the screen comes back.
     */
    @Override
    protected final void onResume()
    {
        super.onResume();

        UserInfo info = UserManager.getInstance(getApplicationContext()).getCurrentUser();
        // Without a user only the local list is requested, and it is drawn directly because
        // loading is false.
        if (info == null)
        {
            loading = false;
            this.showUserGuide();
        }
        else
        {
            // loading is set before the local request is sent, so that its reply does not draw the
            // unmerged pinned list.
            loading = true;
            this.requestAttentionList();
            listKey = KEY_REALTIME;

            findViewById(R.id.act_myattention_list_progressbar).setVisibility(View.VISIBLE);
            Message msg = Message.obtain(null, 5273, null);
            RequestParams.put("account", info.account, msg);
            // The server list is fetched uncached so that the merge sees current server state.
            RequestParams.setCacheable(msg, false);
            RequestParams.prepare(msg);
            getDataManager().send(msg);
        }

        // Cleared so that clicks wait for the adapter of this round.
        listAdapter = null;
        SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA);
        // Computed on each resume so that the stored snapshot dates follow the current day.
        dateText = sdf.format(new Date(System.currentTimeMillis()));
        dataManager2.refresh();
    }

    /**
     * Releases the shared manager, which onResume refreshes again.
     */
    @Override
    protected final void onStop()
    {
        super.onStop();
        dataManager2.release();
    }

    /**
     * HandlerCallback is given this activity as its constructor argument.
     */
    final Handler handler15 = new HandlerCallback(this);
}
