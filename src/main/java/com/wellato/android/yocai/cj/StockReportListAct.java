/*
 * Fetches a stock report summary for the menu item passed in the starting intent and opens a
 * conclusion screen from it. onCreate reads the TYPE and menu extras, sends request 5150, and
 * binds the title, summary and three buttons. handleMessage stores the returned items and fills
 * the title. onClick turns the pressed button into an index from 0 to 2 and forwards it along with
 * the first item.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public final class StockReportListAct extends AbsHome implements View.OnClickListener {

	private ArrayList items;
	private int type;
	private String code;
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	private TextView titleView, summaryView;
	private int index = 0;
	private ResponseData response;
	private MenuItem2 menuItem;

	@Override
	public final void handleMessage(final Message m) {
		switch (m.what) {
		// A 200 reply with data sets the title from the first item and hides all three buttons,
		// and an empty list shows the no-result text; any other reply changes nothing and shows no
		// toast.
		case 5150: {
			response = (ResponseData) m.obj;
			if (response != null) {
				if (TextUtils.equals(response.code, "200")) {
					if (response.data != null) {
						items = (ArrayList) response.data;

						if (items.size() > 0) {
							titleView.setText(((MenuItem2) items.get(0)).title);
							firstButton.setVisibility(View.GONE);
							secondButton.setVisibility(View.GONE);
							thirdButton.setVisibility(View.GONE);
						} else {
							titleView.setText(R.string.stock_reprot_result_null);
						}
					}
				}
			}
		}

			break;
		default:
			super.handleMessage(m);
			break;
		}
	}

	@Override
	protected final void setupContent(final FrameLayout vg) {
		vg.addView(getLayoutInflater().inflate(R.layout.act_stock_conclusion, null), fullScreenParams);
	}

	@Override
	public final void handleError(final Message m) {
		switch (m.what) {
		case 5150:
			ToastUtil.show(R.string.network_error);
			break;
		default:
			super.handleError(m);
			break;
		}
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.act_stock_conclusion_button1:
			index = 0;
			break;
		case R.id.act_stock_conclusion_button2:
			index = 1;
			break;
		case R.id.act_stock_conclusion_button3:
			index = 2;
			break;
		default:
			index = 0;
			break;
		}

		// The conclusion screen opens only after a non-empty reply has arrived, and clicks before
		// that do nothing. It always receives the first item, and the index tells it which button
		// was pressed.
		if (items != null && items.size() > 0) {
			Intent conclusionIntent = IntentFactory
					.create(this, "com.wellato.android.yocai.stock_conclusion");
			conclusionIntent.putExtra("menu", menuItem);
			conclusionIntent.putExtra("item_item", (Serializable) items.get(0));
			conclusionIntent.putExtra("index", index);
			conclusionIntent.putExtra("TYPE", type);
			getParent();
			startActivity(conclusionIntent);
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitleBar();
		setTitleBarVisible(false);

		Intent intent = getIntent();
		type = intent.getIntExtra("TYPE", 0);
		menuItem = (MenuItem2) intent.getSerializableExtra("menu");
		// The menu extra is required: if it is missing, this line throws before any request is
		// sent.
		code = menuItem.code;

		// handleMessage writes to titleView and the buttons, so the lookups below must finish
		// before the 5150 reply is handled.
		Message msg = Message.obtain(null, 5150);
		RequestParams.put("fcode", code, msg);
		RequestParams.put("type", type, msg);
		RequestParams.put("page", 0, msg);
		dataManager.send(msg);

		titleView = (TextView) findViewById(R.id.act_stock_conclusion_title);
		summaryView = (TextView) findViewById(R.id.act_list_layout);
		summaryView.setText(menuItem.title);
		firstButton = (Button) findViewById(R.id.act_stock_conclusion_button1);
		firstButton.setOnClickListener(this);
		secondButton = (Button) findViewById(R.id.act_stock_conclusion_button2);
		secondButton.setOnClickListener(this);
		thirdButton = (Button) findViewById(R.id.act_stock_conclusion_button3);
		thirdButton.setOnClickListener(this);
	}

    @Override
    protected final void onDestroy() {
        // items is the same list object as response.data, so clearing it also empties the list
        // that the stored response points to.
        if(items != null) {
        	items.clear();
        	items = null;
        }

        super.onDestroy();
    }

}
