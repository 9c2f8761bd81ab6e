/*
 * Shows a selectable list of home items, or saved templates when the TYPE extra is 0, and deletes
 * the entries the user ticks. onCreate picks the mode. For home items it asks the data manager for
 * the list, by account when a user is logged in, and handleMessage filters the reply and builds
 * the adapter through showItems. For templates it reads them directly from HistoryStore. The
 * bottom bar's OK button passes the selection to deleteItems or deleteTempItems, which send delete
 * requests or remove stored rows and then close the screen; Cancel finishes with result 0. The
 * fields items and listAdapter stay null until a list reply arrives.
 */
package com.wellato.android.yocai.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.db.HistoryStore;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.data2.ChooseRequest;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.pushmsg.PushManager;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.LocalDataStore;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class HomeDelAct extends AbsListHome implements View.OnClickListener, AdapterView.OnItemClickListener {
    private DeleteItemAdapter listAdapter;
    private LinearLayout delBar;
    private LinearLayout addBar;
    private TextView addText;
    private TextView delText;
    /**
     * The list shown by listAdapter; deleteItems removes deleted entries from it so the adapter
     * refresh reflects them.
     */
    private ArrayList items;
    private TempItemAdapter tempAdapter;
    private ArrayList tempItems;
    ArrayList selectedItems;
    /**
     * Mode from the TYPE extra: 0 edits templates, 8 deletes without the cache cleanup thread, 11
     * changes which list request is sent when no user is logged in.
     */
    private int type;
    private int itemCode;
    /**
     * Holds the template selection in type 0 mode; deleteTempItems casts each entry to
     * ChooseRequest.
     */
    private ArrayList remoteItems;
    private HistoryStore tempStore;

    @Override
    protected final void onCreate(Bundle Bundle) {
        super.onCreate(Bundle);
        initTitleBar();
        ((TextView) findViewById(R.id.act_list_title))
                .setText(R.string.delete_home_item);
        // TYPE defaults to 2, so a missing extra takes the home-item path without the type 11
        // request.
        type = getIntent().getIntExtra("TYPE", 2);
        itemCode = getIntent().getIntExtra("code", 0);
        setTitleBarVisible(false);
        if (type != 0) {
            UserInfo userInfo = UserManager.getInstance(getApplicationContext()).getCurrentUser();
            if (userInfo == null) {
                // Without a logged-in user, type 11 sends request 2029 carrying the type and any
                // other non-zero type sends 2033; handleMessage treats both replies the same way.
                if (type == 11) {
                    Message msg = Message.obtain(null, 2029, null);
                    RequestParams.put("type", type, msg);
                    getDataManager().send(msg);
                } else {
                    Message msg = Message.obtain(null, 2033, null);
                    getDataManager().send(msg);
                }
            } else {
                // Logged-in users get their list through 5273, sent uncached so a stale list is
                // never shown; handleMessage accepts that reply only when its code is "200".
                Message msg = Message.obtain(null, 5273, null);
                RequestParams.put("account", userInfo.account, msg);
                RequestParams.setCacheable(msg, false);
                RequestParams.prepare(msg);
                getDataManager().send(msg);
            }
        } else {
            ((TextView) findViewById(R.id.act_list_title))
                    .setText(R.string.delete_temp_item);
            // Templates are read synchronously, so the progress bar is hidden at once. listAdapter
            // stays null, which makes onItemClick route toggles to tempAdapter.
            tempStore = HistoryStore.open(this);
            tempItems = tempStore.queryTemplates(itemCode);
            findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
            tempAdapter = new TempItemAdapter(this, tempItems);
            getListView().setAdapter(tempAdapter);
            getListView().setOnItemClickListener(this);
        }
        // The shared add/delete bar is reused as OK and Cancel, with both icons hidden.
        findViewById(R.id.item_add_del_bar).setVisibility(View.VISIBLE);
        addBar = (LinearLayout) findViewById(R.id.item_bar_add);
        addBar.setOnClickListener(this);
        delBar = (LinearLayout) findViewById(R.id.item_bar_del);
        delBar.setOnClickListener(this);
        addText = ((TextView) findViewById(R.id.item_bar_add_text));
        addText.setText(R.string.ok);
        delText = (TextView) findViewById(R.id.item_bar_del_text);
        delText.setText(R.string.cancel);
        findViewById(R.id.item_bar_add_icon).setVisibility(View.GONE);
        findViewById(R.id.item_bar_del_icon).setVisibility(View.GONE);
    }

    @Override
    protected final void setupContent(FrameLayout paramFrameLayout) {
        int id = R.layout.act_list;
        LayoutInflater from = getLayoutInflater();
        android.view.ViewGroup view = null;
        // Inflated with no parent, so the frame's fullScreenParams decide the layout.
        View localView = from.inflate(id, view);
        paramFrameLayout.addView(localView, fullScreenParams);
    }

    @Override
    public final void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.item_bar_add:
                if (type == 0) {
                    remoteItems = tempAdapter.getSelectedItems();
                    if (remoteItems != null && remoteItems.size() > 0) {
                        deleteTempItems(remoteItems);
                    } else {
                        ToastUtil.show(R.string.delete_no_data);
                    }
                } else if (type == 8) {
                    // listAdapter is null until a list reply arrives, so pressing OK earlier shows
                    // the no-data toast instead of failing.
                    selectedItems = listAdapter != null ? listAdapter.getSelectedItems() : null;
                    if (selectedItems != null && selectedItems.size() > 0) {
                        deleteItems(selectedItems);
                    } else {
                        ToastUtil.show(R.string.delete_no_data);
                    }
                } else {
                    selectedItems = listAdapter != null ? listAdapter.getSelectedItems() : null;
                    if (selectedItems != null && selectedItems.size() > 0) {
                        deleteItems(selectedItems);
                        // Only types other than 0 and 8 start CacheCleanupTask on a background
                        // thread, after the delete requests have been queued.
                        new Thread(new CacheCleanupTask(HomeDelAct.this)).start();
                    } else {
                        ToastUtil.show(R.string.delete_no_data);
                    }
                }

                break;
            case R.id.item_bar_del:
                setResult(0);
                finish();
                break;

        }
    }

    private void showItems(ArrayList items2) {
        findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);

        // A new adapter is built for each reply. items2 is the same list held in items, which
        // deleteItems later edits.
        listAdapter = new DeleteItemAdapter(this, items2);
        getListView().setAdapter(listAdapter);
        getListView().setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View paramView, int paramInt, long paramLong) {
        switch (adapterView.getId()) {
            case R.id.act_list_list:
                // listAdapter is checked first. In template mode it is never set, so tempAdapter
                // handles the toggle.
                if (listAdapter != null) {
                    listAdapter.toggleItem(paramInt);
                } else if (tempAdapter != null) {
                    tempAdapter.toggleItem(paramInt);
                }

                break;
        }

    }

    // Removes the local records and INIT_DATA preference entries of the deleted items
    static void clearLocalData(HomeDelAct act, ArrayList list) {
        // commit runs inside the loop, so each removal is written at once. Every entry must be a
        // HomeItem or the cast in the loop throws.
        SharedPreferences.Editor editor = act.getSharedPreferences("INIT_DATA", 0).edit();
        LocalDataStore store = LocalDataStore.getInstance(act);
        for (HomeItem hi : (ArrayList<HomeItem>) list) {
            store.deleteRecord(hi.id);
            store.deleteHistory(hi.id);
            store.deleteCache(hi.id);
            editor.remove(hi.id).commit();
        }
    }

    private void deleteTempItems(ArrayList items2) {
        // Rows are deleted one at a time and the success toast is shown without checking any
        // result.
        Iterator iterator = items2.iterator();
        while (iterator.hasNext()) {
            ((HistoryStore) tempStore).delete((ChooseRequest) iterator.next());
        }
        ToastUtil.show(R.string.delete_success);
        finish();
    }

    private void deleteItems(ArrayList list) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        HomeItem hi;
        // Joins the ids with commas and no trailing separator; for example, ids 7, 9 and 12 give
        // "7,9,12".
        for (Iterator<HomeItem> iterator = list.iterator(); iterator.hasNext(); i++) {
            hi = iterator.next();
            if (i == list.size() - 1) {
                builder.append(hi.id);
            } else {
                builder.append(hi.id).append(",");
            }
        }
        UserInfo userInfo = UserManager.getInstance(getApplicationContext()).getCurrentUser();
        if (userInfo != null) {
            // Logged in: one 5274 request carries all ids in code with opttype 1, and its reply is
            // ignored in handleMessage. It is followed by 2030 with the list as obj, whose reply
            // drives the result toast.
            Message msg = Message.obtain(null, 5274, null);
            RequestParams.put("account", userInfo.account, msg);
            RequestParams.put("code", builder.toString(), msg);
            RequestParams.put("opttype", "1", msg);
            getDataManager().send(msg);

            Message msg2 = Message.obtain(null, 2030, list);
            getDataManager().send(msg2);

            for (int i2 = 0; i2 < list.size(); i2++) {
                items.remove(list.get(i2));
            }

        } else {
            // Without a user, each item gets its own 2034 request with key 2.
            for (int x = 0; x < list.size(); x++) {
                items.remove(list.get(x));
                Message msg = Message.obtain(null, 2034, null);
                RequestParams.put("id", ((HomeItem) list.get(x)).id, msg);
                RequestParams.put("key", 2, msg);
                getDataManager().send(msg);
            }
        }

        builder.substring(0, builder.length());

        // Refreshes the list after the removals from items. Callers pass only non-empty lists, so
        // the screen then closes without waiting for the 2030 reply.
        listAdapter.notifyDataSetChanged();

        if (list != null && list.size() > 0) {
            finish();
        }
    }


    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2029:
            case 2033:
                // filterItems never returns null, so an empty or null reply still builds an empty
                // list and hides the progress bar.
                items = filterItems((ArrayList) message.obj);
                if (items != null) {
                    showItems(items);
                }
                return;
            case 2030:
                if (RequestParams.isSuccess(message)) {
                    ToastUtil.show(R.string.delete_success);
                    MainApplication applicationContext1 = (MainApplication) getApplicationContext();
                    // On success, registers push again with the device id and the push settings
                    // held by MainApplication before closing.
                    PushManager.register(DeviceInfo.getDeviceId(this),
                            applicationContext1.getPushChannelId(),
                            applicationContext1.getPushUserId(),
                            applicationContext1.getPushAppId(),
                            applicationContext1.getPushTag(),
                            "",
                            getDataManager());
                    finish();
                } else {
                    ToastUtil.show(R.string.delete_failed);
                }
                return;
            case 5273:
                ResponseData result = (ResponseData) message.obj;
                // A reply without code "200" or without data leaves the progress bar showing. The
                // break still passes 5273 on to super.handleMessage.
                if (result != null && TextUtils.equals(result.code, "200") && result.data != null) {
                    items = filterItems((ArrayList) result.data);
                    if (items != null) {
                        showItems(items);
                    }
                }
                break;
            // The reply to the batch delete request is consumed without feedback; the user sees
            // only the 2030 result.
            case 5274:
                return;
            default:
                break;
        }
        super.handleMessage(message);
    }


    // Keeps the items whose level is below 2, in reverse order
    private static ArrayList filterItems(ArrayList data) {
        // Inserting at index 0 reverses the order. For example, levels [A:0, B:3, C:1] give [C,
        // A], and B is dropped because its level is not below 2.
        ArrayList result = new ArrayList();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (((HomeItem) data.get(i)).info.level < 2) {
                    result.add(0, (HomeItem) data.get(i));
                }
            }
            return result;
        } else
            return result;
    }


    @Override
    public final void handleError(Message message) {
        switch (message.what) {
            // Only failures of the list requests used without a logged-in user are handled here.
            // Errors of 5273 and the delete requests go to the superclass.
            case 2029:
            case 2033:
                ToastUtil.show(R.string.data_stock_null);
                findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                return;

        }
        super.handleError(message);
    }

    @Override
    protected final void onDestroy() {
        // Empties the shared list before dropping the references, so the adapter built on it no
        // longer holds the entries.
        if (items != null) {
            items.clear();
            items = null;
        }
        if (listAdapter != null) {
            listAdapter = null;
        }
        super.onDestroy();
    }

}
