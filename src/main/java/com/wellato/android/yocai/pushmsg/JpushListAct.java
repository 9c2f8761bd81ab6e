/*
 * Shows a list of stocks named by a push message, first from local data and then refreshed from
 * the server. onCreate reads the PushMessage extra and turns its comma-separated code into an id
 * clause. It queries HomeManager with that clause and builds one StockQuote per HomeItem from the
 * id in the item's JSON "Intent" object, then shows the list at once. It then sends a message with
 * what 5291 carrying a menu_code clause, and handleMessage replaces the rows with the returned
 * data. Tapping a row opens ContentAct for that code, and metalMode decides the detail type and
 * the content type passed on.
 */
package com.wellato.android.yocai.pushmsg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.cj.ContentAct;
import com.wellato.android.yocai.model.PushMessage;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushListAct extends AbsListHome {
    /**
     * Created on the first showList call and reused after that, so the ListView keeps one adapter
     * whose items are cleared and refilled.
     */
    private MessageListAdapter adapter17;
    /**
     * Set once in onCreate from the TYPE extra, and false when that extra is absent;
     * onListItemClick reads it to pick the detail type and the ContentType extra.
     */
    private boolean metalMode;

    /**
     * Splits the ids on commas and quotes each piece; for example "a,b" gives id in ('a', 'b').
     * String.split drops trailing empty pieces, so "a," gives id in ('a'), but an empty piece in
     * the middle stays as ''.
     */
    private static String buildIdClause(String ids) {
        String[] dota = ids.split(",");
        StringBuilder builder = new StringBuilder();
        builder.append("id in (");
        final int count = dota.length;
        int i = 0;
        for (String d : dota) {
            // Quotes are doubled so an id cannot break out of the SQL literal
            String escaped = d.replace("'", "''");
            // Only the last piece is written without the ", " separator, so the list closes
            // cleanly before the ")".
            if (i == count - 1) {
                builder.append(String.format("'%s'", escaped));
            } else {
                builder.append(String.format("'%s', ", escaped));
            }
            i++;
        }
        builder.append(")");

        try {
            // The string is built before the finally block clears the builder, so clearing does
            // not change the returned clause.
            return builder.toString();
        } finally {
            builder.delete(0, builder.length());
        }
    }

    /**
     * Builds a menu_code clause from the "Intent.id" value in each item's JSON content; for
     * example, ids x and y give menu_code in ('x', 'y'). An item whose content does not parse, or
     * has no Intent or id, is skipped by the catch. Because i counts only ids that were appended,
     * a skipped item never leaves a stray leading comma. If every item fails, the result is
     * menu_code in ().
     */
    private static String buildMenuCodeClause(ArrayList dota) {
        StringBuilder builder = new StringBuilder();
        builder.append("menu_code in (");
        final int count = dota.size();
        int i = 0;
        JSONObject json;
        for (final HomeItem d : (ArrayList<HomeItem>) dota) {
            try {
                json = new JSONObject(d.getContent());
                final String id = json.getJSONObject("Intent").getString("id");
                builder.append(String.format(i == 0 ? "'%s'" : ", '%s'", id));
                i++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        builder.append(")");

        try {
            return builder.toString();
        } finally {
            builder.delete(0, builder.length());
        }
    }

    /**
     * Hides the progress bar and shows the rows. It takes either the StockQuote list built in
     * onCreate or the list returned by the server.
     */
    private void showList(ArrayList dota) {
        findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
        if (adapter17 == null) {
            final ListView listView = getListView();
            adapter17 = new MessageListAdapter(this, this, listView, dota);
            listView.setAdapter(adapter17);
        } else {
            adapter17.getItems().clear();
            adapter17.addItems(dota);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only the response to the request sent from onCreate, with what 5291, is handled here;
        // other codes are left to the superclass.
        switch (msg.what) {
            case 5291:
                final ResponseData resp = (ResponseData) msg.obj;
                // A missing response, any code other than "200", or null data shows a network
                // error and keeps the rows already on screen.
                if (resp == null || !TextUtils.equals(resp.code, "200") || resp.data == null) {
                    ToastUtil.show(R.string.network_error);
                    return;
                }
                // onListItemClick casts every row to StockQuote, so the server data must be a list
                // of StockQuote.
                final ArrayList dota = (ArrayList) resp.data;
                if (dota.size() > 0) {
                    showList(dota);
                } else {
                    ToastUtil.show(R.string.realtime_data_null);
                    findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected final void setupContent(FrameLayout root) {
        // The views looked up by id in this class, the progress bar and the title, come from this
        // layout.
        setContentView(R.layout.act_list);
    }

    @Override
    protected final void onListItemClick(ListView l, View v, int pos) {
        // Only the code and name of the quote are copied into the MenuItem2 that ContentAct
        // receives.
        final StockQuote item = (StockQuote) l.getAdapter().getItem(pos);
        final MenuItem2 data = new MenuItem2();
        data.code = item.code;
        data.name = item.name;
        // Index codes open the market overview, everything else a single stock
        if (metalMode) data.type = "metal";
        else if (TextUtils.equals("sh000001", item.code) ||
                TextUtils.equals("sh000001", item.code) ||
                TextUtils.equals("sz399001", item.code) ||
                TextUtils.equals("sh000300", item.code) ||
                TextUtils.equals("sz399006", item.code) ||
                TextUtils.equals("sz399005", item.code) ||
                TextUtils.equals("sh000010", item.code) ||
                TextUtils.equals("sh000016", item.code) ||
                TextUtils.equals("sh000905", item.code) ||
                TextUtils.equals("sz399632", item.code) ||
                TextUtils.equals("sz399905", item.code))
            data.type = "dapan";
        else data.type = "gegu";
        Intent intent = new Intent(this, ContentAct.class);
        // The detail screen is opened as if from a notification, with start_from_notify true and
        // detail false.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (metalMode) intent.putExtra("TYPE", ContentType.metal);
        else intent.putExtra("TYPE", ContentType.stock);
        intent.putExtra("start_from_notify", true);
        intent.putExtra("data", data);
        intent.putExtra("detail", false);

        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        metalMode = (ContentType) getIntent().getSerializableExtra("TYPE") == ContentType.metal;
        // MyReceiver puts the tapped PushMessage under this key; its code holds the
        // comma-separated ids, and its tip becomes the title.
        final PushMessage msg = (PushMessage) getIntent().getSerializableExtra("kty_jpush_list_type");
        String ids = null;
        if (msg != null) {
            ids = msg.code;
            TextView tx = (TextView) findViewById(R.id.act_list_title);
            tx.setText(msg.tip);
        }
        // With no ids there is nothing to query, so the progress bar is hidden and the list stays
        // empty.
        if (ids != null && ids.length() > 0) {
            final String clause = buildIdClause(ids);
            ArrayList dota = HomeManager.getInstance().query(clause);
            if (dota != null && !dota.isEmpty()) {
                // Rows are built locally from the query result, so the list appears before the
                // server answers; items with unparsable content are left out.
                ArrayList list = new ArrayList();
                JSONObject json;
                for (final HomeItem d : (ArrayList<HomeItem>) dota) {
                    try {
                        StockQuote sq = new StockQuote();
                        json = new JSONObject(d.getContent());
                        sq.code = json.getJSONObject("Intent").getString("id");
                        sq.name = d.name;
                        list.add(sq);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // The quote request is sent only when at least one row could be shown. Its clause
                // is built from dota, skipping items without an id.
                if (list.size() > 0) {
                    showList(list);
                    String menuClause = buildMenuCodeClause(dota);
                    // The progress bar is shown again while the refresh request is pending, and
                    // handleMessage hides it.
                    findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
                    // The what code 5291 routes the reply back to the case in handleMessage, and
                    // RequestParams attaches each parameter to this message, with "like" carrying
                    // the menu_code clause.
                    Message m = Message.obtain(null, 5291, null);
                    try {
                        RequestParams.put("stime", "0", m);
                        RequestParams.put("etime", "30001212 12:12:12", m);
                        RequestParams.put("limit", "1", m);
                        RequestParams.put("like", menuClause, m);
                        getDataManager().send(m);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.show(R.string.realtime_data_null);
                    findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
                }
            } else {
                ToastUtil.show(R.string.realtime_data_null);
                findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
            }
        } else findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
    }
}
