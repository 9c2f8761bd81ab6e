/*
 * Builds one vertical list row by inflating item_infor_item into itself and filling it from a
 * StockQuote. In rate mode only the name line is shown, as name plus price; otherwise the detail
 * block gets high, low, open, close, change rate and price, and closeMode decides whether the
 * price title is relabelled or the name becomes clickable.
 */
package com.wellato.android.yocai.cj.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;

/**
 * 条目View
 */
public class InforItemView extends LinearLayout {

    private StockQuote quote;
    MenuItem2 meta;
    private ContentType displayMode;
    private boolean closeMode;
    private Context context;

    public InforItemView(Context context) {
        super(context);
        buildLayout(context);
    }

    /**
     * Fields are assigned before buildLayout because it reads quote, displayMode and closeMode;
     * calling it earlier would produce only the empty layout.
     */
    public InforItemView(final Context context, StockQuote q, ContentType contentType, MenuItem2 meta, boolean isClose) {
        super(context);
        this.quote = q;
        this.context = context;
        displayMode = contentType;
        this.meta = meta;
        closeMode = isClose;
        buildLayout(context);
    }

    /**
     * Reads quote, displayMode and closeMode. Without a quote (the one-argument constructor) only
     * the empty layout is inflated.
     */
    private void buildLayout(final Context context) {
        this.setOrientation(VERTICAL);
        // Inflating with this view as the attached root makes the row's children children of this
        // LinearLayout, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_infor_item, this, true);
        if (quote == null) {
            return;
        }
        TextView actStockName = (TextView) findViewById(R.id.act_stock_name);
        LinearLayout actStockDetailLayout = (LinearLayout) findViewById(R.id.act_stock_layout);
        // Any other displayMode, including null, takes the full-detail branch.
        if (ContentType.rate == displayMode) {
            actStockDetailLayout.setVisibility(GONE);
            actStockName.setText(quote.name + "  \uff1a " + quote.price);
        } else {
            ((TextView) findViewById(R.id.act_stock_hight)).setText(quote.high);
            ((TextView) findViewById(R.id.act_stock_low)).setText(quote.low);

            ((TextView) findViewById(R.id.act_stock_open)).setText(quote.open);
            ((TextView) findViewById(R.id.act_stock_close)).setText(quote.close);

            ((TextView) findViewById(R.id.act_stock_rate)).setText(quote.changeRate);
            ((TextView) findViewById(R.id.act_stock_now)).setText(quote.price);

            actStockName.setText(quote.name);

            // 收盘
            if (closeMode) {
                ((TextView) findViewById(R.id.act_stock_now_title)).setText(R.string.stock_to_close);
            } else {
                // An open row gets a background on the name and a StockNameClickListener built
                // from this view and the context; a closed row only has its price title
                // relabelled.
                actStockName.setBackgroundResource(R.drawable.ic_weibo_send);
                actStockName.setOnClickListener(new StockNameClickListener(this, context));
            }
        }
    }
}
