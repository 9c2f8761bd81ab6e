/*
 * Shows a menu of four choices plus six filter checkboxes, and turns a tapped choice into a
 * like-pattern query condition for StockChooseResultAct. onCreate sends request 5101, builds the
 * fixed menu entries and attaches the list adapter. handleMessage later fills the title and the
 * date field from the first entry of the 5101 reply. onItemClick combines the tapped row, the type
 * from the launching intent and the checkbox states into one condition string. It forwards that
 * string with the row's title and code, the date and the type.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.AbsListHome;

import java.util.ArrayList;

public final class StockChooseListAct extends AbsListHome implements AdapterView.OnItemClickListener {
    private TextView titleView;
    private String title;
    private StockChooseAdapter adapter10;
    private com.wellato.android.yocai.data2.ResponseData response;
    /**
     * Update time taken from the first entry of the 5101 reply; null until that reply arrives, and
     * forwarded to the result screen as its query date.
     */
    private String date;
    /**
     * Screen variant from the TYPE extra, 0 by default; it shifts the 5101 sorder and, when 2,
     * swaps all four signal codes used in onItemClick.
     */
    private int type;
    /**
     * checkBox01 narrows each menu row to its primary signal code alone; checkBox02 to checkBox06
     * each append one more and-clause to the condition.
     */
    private CheckBox checkBox01;
    private CheckBox checkBox02;
    private CheckBox checkBox03;
    private CheckBox checkBox04;
    private CheckBox checkBox05;
    private CheckBox checkBox06;
    /**
     * Set by any checked filter box in onItemClick and never cleared in this class, so once set,
     * every later condition built on this screen is wrapped in an extra pair of parentheses.
     */
    private boolean filtered = false;
    ArrayList items;

    @Override
    public final void handleMessage(Message message) {
        // Only 5101 has a case; other message codes fall out of the switch and are ignored.
        switch (message.what) {
            case 5101:
                this.response = ( com.wellato.android.yocai.data2.ResponseData) message.obj;

                // A reply counts only with code "200" and non-null data; anything else leaves the
                // title and date as they were.
                if ((this.response != null) && (TextUtils.equals(this.response.code, "200"))
                        && (this.response.data != null)) {
                    ArrayList list = (ArrayList) this.response.data;

                    if (list.size() > 0) {
                         // Only the first entry is read: its updateTime is shown in parentheses
                         // after the title, the title is turned black, and the same value is kept
                         // as date.
                         com.wellato.android.yocai.data2.MenuItem2 item = ( com.wellato.android.yocai.data2.MenuItem2) list.get(0);

                        this.titleView.setText(this.title);

                        String titleText = String.valueOf(this.title) + "(" + item.updateTime + "更新)";
                        this.titleView.setText(titleText);
                        this.titleView.setTextColor(getResources().getColor(R.color.black));

                        this.date = item.updateTime;
                    }
                }
        }
    }

    @Override
    protected final void setupContent(FrameLayout layout) {
        setContentView(R.layout.act_stockchoose_list);
    }

    /**
     * Every failure, 5101 or not, gets the same network-error toast and hides the progress bar; 8
     * is View.GONE.
     */
    @Override
    public final void handleError(Message message) {
        switch (message.what) {
            case 5101:
                com.wellato.android.yocai.util.ToastUtil.show(R.string.network_error);
                StockChooseListAct.this.findViewById(R.id.act_item_list_progressbar).setVisibility(8);
                break;
            default:
                com.wellato.android.yocai.util.ToastUtil.show(R.string.network_error);
                StockChooseListAct.this.findViewById(R.id.act_item_list_progressbar).setVisibility(8);
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Here key carries the screen title, whereas StockChooseResultAct reads key as the query
        // condition.
        this.title = getIntent().getStringExtra("key");
        this.type = getIntent().getIntExtra("TYPE", 0);

        setTitleBarVisible(false);

        int i = this.type;

        // sorder is type + 101, so type 0 sends sorder 101 and type 2 sends sorder 103, each with
        // the unchanged type as type.
        Message message = Message.obtain(null, 5101, null);
        com.wellato.android.yocai.network.RequestParams.put("fcode", "stock", message);
        com.wellato.android.yocai.network.RequestParams.put("sorder", this.type + 101, message);
        com.wellato.android.yocai.network.RequestParams.put("type", i, message);
        RequestSender.getInstance(this).send(message);

        this.titleView = ((TextView) findViewById(R.id.act_homeadd_title));
        this.titleView.setText(this.title);

        this.checkBox01 = ((CheckBox) findViewById(R.id.act_stock_checkBox01));
        this.checkBox02 = ((CheckBox) findViewById(R.id.act_stock_checkBox02));
        this.checkBox03 = ((CheckBox) findViewById(R.id.act_stock_checkBox03));
        this.checkBox04 = ((CheckBox) findViewById(R.id.act_stock_checkBox04));
        this.checkBox05 = ((CheckBox) findViewById(R.id.act_stock_checkBox05));
        this.checkBox06 = ((CheckBox) findViewById(R.id.act_stock_checkBox06));

        // Four fixed entries, each with count 0 and its own icon, using top, center, center and
        // bottom backgrounds in that order.
        this.items = new ArrayList();
        com.wellato.android.yocai.data2.MenuItem2 upItem = new com.wellato.android.yocai.data2.MenuItem2();
        upItem.title = "出现上涨信号股票";
        upItem.count = 0;
        upItem.iconRes = R.drawable.ic_stock_up;
        upItem.backgroundRes = R.drawable.bg_round_rect_top;
        this.items.add(upItem);

        com.wellato.android.yocai.data2.MenuItem2 downItem = new com.wellato.android.yocai.data2.MenuItem2();
        downItem.title = "出现下跌信号股票";
        downItem.count = 0;
        downItem.iconRes = R.drawable.ic_stock_down;
        downItem.backgroundRes = R.drawable.bg_round_rect_center;
        this.items.add(downItem);

        com.wellato.android.yocai.data2.MenuItem2 upAgainItem = new com.wellato.android.yocai.data2.MenuItem2();
        upAgainItem.title = "出现上涨信号但有二次探底可能股票";
        upAgainItem.count = 0;
        upAgainItem.iconRes = R.drawable.ic_stock_up2;
        upAgainItem.backgroundRes = R.drawable.bg_round_rect_center;
        this.items.add(upAgainItem);

        com.wellato.android.yocai.data2.MenuItem2 downAgainItem = new com.wellato.android.yocai.data2.MenuItem2();
        downAgainItem.title = "出现下跌信号但有二次冲顶可能股票";
        downAgainItem.count = 0;
        downAgainItem.iconRes = R.drawable.ic_stock_down2;
        downAgainItem.backgroundRes = R.drawable.bg_round_rect_bottom;
        this.items.add(downAgainItem);

        // The check always passes because four entries were just added; the progress bar is hidden
        // at once, without waiting for the 5101 reply.
        if ((this.items != null) && (items.size() > 0)) {
            this.adapter10 = new StockChooseAdapter(this, getApplicationContext());
            findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
            getListView().setOnItemClickListener(this);
            getListView().setAdapter(this.adapter10);
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
         // The tapped row supplies the title and code passed on; its position, not its content,
         // picks the condition below.
         com.wellato.android.yocai.data2.MenuItem2 item = ( com.wellato.android.yocai.data2.MenuItem2) this.adapter10.getItem(position);
        String comment = item.title;
        String code = item.code;
        // Default signal codes, matched as substrings of x through like patterns; type 2 replaces
        // all four.
        String upSignal = "s10140";
        String downSignal = "s10141";
        String upSignalAlt = "s10136";
        String downSignalAlt = "s10137";

        if (this.type == 2) {
            upSignal = "s40002";
            downSignal = "s40001";
            upSignalAlt = "s10138";
            downSignalAlt = "s10139";
        }

        String condition;

        // Rows 0 and 1 match the up or down signal, rows 2 and 3 also require s40005 or s40006.
        // With checkBox01 unchecked a row accepts any of four codes, e.g. type 0, row 0 gives (x
        // like '%s10140%' or x like '%s10076%' or x like '%s40002%' or x like '%s10136%').
        switch (position) {
            case 0:
                if (this.checkBox01.isChecked()) {
                    condition = "(x like '%" + upSignal + "%')";
                } else {
                    condition = "(x like '%" + upSignal + "%' or x like '%s10076%' or x like '%s40002%' or x like '%" + upSignalAlt + "%')";
                }
                break;
            case 1:
                if (this.checkBox01.isChecked()) {
                    condition = "(x like '%" + downSignal + "%')";
                } else {
                    condition = "(x like '%" + downSignal + "%' or x like '%s10075%' or x like '%s40001%' or x like '%" + downSignalAlt + "%')";
                }
                break;
            case 2:
                if (this.checkBox01.isChecked()) {
                    condition = "(x like '%" + upSignal + "%' and x like '%s40005%')";
                } else {
                    condition = "((x like '%" + upSignal + "%' or x like '%s10076%' or x like '%s40002%' or x like '%" + upSignalAlt + "%') and  x like '%s40005%')";
                }
                break;
            case 3:
                if (this.checkBox01.isChecked()) {
                    condition = "(x like '%" + downSignal + "%' and x like '%s40006%')";
                } else {
                    condition = "((x like '%" + downSignal + "%' or x like '%s10075%' or x like '%s40001%' or x like '%" + downSignalAlt + "%') and x like '%s40006%')";
                }
                break;
            // Any other position gives an empty condition, so a checked filter box would make it
            // start with " and".
            default:
                condition = "";
                break;
        }

        // Checked boxes append and-clauses in the fixed order 02 to 06; e.g. type 0, row 0,
        // checkBox01 and checkBox03 checked gives (x like '%s10140%') and x like '%s40009%', then
        // wrapped as ((x like '%s10140%') and x like '%s40009%').
        if (this.checkBox02.isChecked()) {
            this.filtered = true;
            condition = condition + " and x like '%s40007%'";
        }

        if (this.checkBox03.isChecked()) {
            this.filtered = true;
            condition = condition + " and x like '%s40009%'";
        }

        if (this.checkBox04.isChecked()) {
            this.filtered = true;
            condition = condition + " and (x like '%s40011%' or x like '%s40012%')";
        }

        if (this.checkBox05.isChecked()) {
            this.filtered = true;
            condition = condition + " and x like '%s40016%'";
        }

        if (this.checkBox06.isChecked()) {
            this.filtered = true;
            condition = condition + " and (x like '%s40017%' or x like '%s40018%')";
        }

        if (this.filtered) {
            condition = "(" + condition + ")";
        }

        // StockChooseResultAct reads these extras by the same names; a null date, from a tap
        // before the 5101 reply, makes it fetch the update time before querying.
        Intent intent = new Intent(this, StockChooseResultAct.class);
        intent.putExtra("key", condition);
        intent.putExtra("comment", comment);
        intent.putExtra("code", code);
        intent.putExtra("date", this.date);
        intent.putExtra("TYPE", this.type);
        startActivity(intent);
    }
}
