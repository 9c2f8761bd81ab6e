/*
 * Presents saved deduction records as a list of images, beside a tab for starting a manual
 * deduction. onCreate opens a HistoryStore, loads its records into historyItems, and wires the
 * list and tab listeners. onResume reloads the records each time the screen returns to the front,
 * and onDestroy closes the store. Tapping a row opens that record's image; a long press opens a
 * confirm dialog handled by HistoryDialogListener. The manual button starts StockDeduceChartAct
 * with the same menu extra.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.db.HistoryStore;
import com.wellato.android.yocai.data2.DeduceRecord;
import com.wellato.android.yocai.ui.ImageBrowse;
import com.wellato.android.yocai.ui.ListAdapterBase;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public final class StockSandTableAct extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	HistoryStore historyStore;

	ArrayList historyItems;
	ListState historyAdapter;
	private CheckedTextView manualTab;
	private CheckedTextView historyTab;
	private ListView historyList;

	protected ListAdapterBase chartView;

	private Message pendingMessage;
	
	/**
	 * The first flag drives the history tab and the second the manual tab, so callers must pass
	 * them in that order.
	 */
	private void setTabState(boolean tab1State, boolean tab2State) {
		historyTab.setChecked(tab1State);
		manualTab.setChecked(tab2State);
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview01:
			if(!historyTab.isChecked()) {
				setTabState(true, false);
				findViewById(R.id.fl_deduce_history).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_manual_deduce).setVisibility(View.GONE);
			}
			break;
		case R.id.textview02:
			if(!manualTab.isChecked()) {
				setTabState(false, true);

				findViewById(R.id.fl_deduce_history).setVisibility(View.GONE);
				findViewById(R.id.ll_manual_deduce).setVisibility(View.VISIBLE);
			}
			break;
		// The third tab only clears both check marks and leaves the visible panel unchanged.
		case R.id.textview03:
			setTabState(false, false);
			break;
		case R.id.btn_start_manual_deduce:
			// The menu extra this screen was started with is forwarded as is, so the chart screen
			// sees the same menu item.
			Intent i = new Intent(this, StockDeduceChartAct.class);
			i.putExtra("menu", getIntent().getSerializableExtra("menu"));
			startActivity(i);
			break;
		default:
			break;
		}
	}

	private Handler handler = new SandTableHandler(this);
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_stock_sand_table);
		historyStore = HistoryStore.open(this);
		historyItems = historyStore.getRecords();

		historyTab= (CheckedTextView) this.findViewById(R.id.textview01);
		historyTab.setOnClickListener(this);
		manualTab = (CheckedTextView) this.findViewById(R.id.textview02);
		manualTab.setOnClickListener(this);

		historyList = (ListView) findViewById(android.R.id.list);		
		// When the record list is null, no adapter or click listeners are set here; onResume
		// creates them later if the store is still open.
		if (historyItems != null) {
			historyAdapter = new ListState(this, this);
			historyList.setAdapter(historyAdapter);
			historyList.setOnItemClickListener(this);
			historyList.setOnItemLongClickListener(this);
		} else {
			ToastUtil.show(R.string.none_deduce_history, android.widget.Toast.LENGTH_LONG);
		}
		findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		findViewById(R.id.btn_start_manual_deduce).setOnClickListener(this);	
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();

		if (historyStore != null) {
			historyStore.close();
			historyStore = null;
			
		}
		if (pendingMessage != null) {
			pendingMessage.recycle();
			pendingMessage = null;
		}
		if (chartView != null) {
			chartView.release();
			chartView = null;
		}
		if (historyAdapter != null) {
			historyAdapter = null;
			historyItems = null;
		}
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View v,
			final int position, final long id) {
		// When external storage is mounted, the image URI is handed to any app that can view JPEG
		// data; otherwise it opens in the in-app ImageBrowse screen. The row position indexes
		// historyItems directly, so list rows must match that list one to one.
		if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri
					.parse(((DeduceRecord) historyItems.get(position)).uri),
					"image/jpeg");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ImageBrowse.class);
			intent.setData(Uri.parse(((DeduceRecord) historyItems
					.get(position)).uri));
			startActivity(intent);

		}
	}

	/**
	 * The listener receives the row position to act on. Returning true reports the long press as
	 * consumed.
	 */
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

		// The dialog uses a translucent, title-less theme. One listener serves both buttons and
		// receives the dialog and the pressed row, so it can tell which record the dialog is
		// about.
		final Dialog dlg = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.dlg_comment_reply_notify);

		Button btnOK = (Button) dlg.findViewById(R.id.item_button_ok);
		Button btnCancel = (Button) dlg.findViewById(R.id.item_button_cancel);

		View.OnClickListener l = new HistoryDialogListener(this, dlg, position);
		btnOK.setOnClickListener(l);
		btnCancel.setOnClickListener(l);
		btnOK.setText(R.string.ok);
		btnCancel.setText(R.string.cancel);
		dlg.show();
		return true;
	}

	@Override
	protected final void onResume() {
		// onResume also runs right after onCreate, so records are read twice at start. On later
		// returns, for example from the chart screen, the fresh list replaces historyItems before
		// the list is told to redraw.
		if (historyStore != null) {
			historyItems = historyStore.getRecords();
			if(historyAdapter != null) {
				historyAdapter.notifyDataSetChanged();
			} else {
				historyAdapter = new ListState(this, this);
				historyList.setAdapter(historyAdapter);
				historyList.setOnItemClickListener(this);
				historyList.setOnItemLongClickListener(this);
				historyAdapter.notifyDataSetChanged();				
			}
		}		
		super.onResume();
	}

}
