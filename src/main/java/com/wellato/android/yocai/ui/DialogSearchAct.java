/*
 * A search dialog that returns a stock or metal code to its caller in a "code" result extra. If
 * the input contains "(", the search button returns the code last picked from the suggestions.
 * Otherwise it posts message 1 to searchHandler and sets awaitingResult. handleMessage reads that
 * flag for 5102 replies: when set, it returns all codes joined with "|"; when clear, it fills the
 * suggestion list.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;

import java.util.ArrayList;

public class DialogSearchAct extends Activity implements View.OnClickListener, MessageListener, SearchItemClickListener.OnPickListener
{
	AutoCompleteTextView searchInput;

	/**
	 * 搜索类型
	 */
	String searchType;
	
	String pendingQuery;
	
	/**
	 * Set by onPicked when a suggestion is chosen; stays null until then.
	 */
	String selectedCode;
	
	boolean queryEnabled = true;
	
	/**
	 * True after the search button starts a query. It is cleared when a reply is used as the
	 * result, and in onDestroy.
	 */
	private boolean awaitingResult = false;

	private SuggestAdapter suggestionAdapter;
	
	Handler searchHandler = new SearchQueryHandler(this);
	
	/**
	 * Only a 200 reply with non-null data is used; anything else is ignored.
	 */
	@Override
	public final void handleMessage(final Message msg)
	{
		switch(msg.what)
		{
			case 5102:
				final ResponseData p = (ResponseData) msg.obj;
				if (p != null && TextUtils.equals(p.code, "200")
						&& p.data != null)
				{
					final ArrayList<MenuItem2> stocks = (ArrayList<MenuItem2>)p.data;
					if(awaitingResult){
						awaitingResult = false;
						final Intent intent = new Intent();
						intent.putExtra("code", joinCodes(stocks));
						setResult(RESULT_OK, intent);

						finish();
					}else{
						// The adapter is created on the first suggestion reply and reused
						// afterwards, with its items replaced.
						if(suggestionAdapter == null){
							suggestionAdapter = new SuggestAdapter(this, stocks);
							searchInput.setAdapter(suggestionAdapter);
						}else{
							suggestionAdapter.setItems(stocks);
							suggestionAdapter.notifyDataSetChanged();
						}
					}
				}

				break;
		}
	}

	@Override
	public final void handleError(final Message msg)
	{
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_bar_text_clean:
			searchInput.getText().clear();
			break;
		case R.id.item_auto_search_btn:
			// A "(" in the text is taken to mean a suggestion was picked, so selectedCode is
			// returned directly without a new query.
			if (searchInput.getText().toString().contains("(")) {
				final Intent intent = new Intent();
				intent.putExtra("code", selectedCode);
				setResult(RESULT_OK, intent);

				finish();
			} else {
				searchHandler.sendEmptyMessage(1);
				awaitingResult = true;
			}
			break;
		}
		
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_auto_search_bar);
		
		final ContentType type = (ContentType)getIntent().getSerializableExtra("TYPE");
		// Any other type, including a missing extra, searches "metal".
		if(ContentType.stock == type){
			searchType = "stock";
		}else{
			searchType = "metal";
		}
		searchInput=(AutoCompleteTextView)findViewById(R.id.search_bar_text);
		findViewById(R.id.search_bar_text_clean).setOnClickListener(this);
		findViewById(R.id.item_auto_search_btn).setOnClickListener(this);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput.setOnItemClickListener(new SearchItemClickListener(this));
		findViewById(R.id.item_alert_dialog_view_close).setOnClickListener(new SearchCloseClickListener(this));
	}
	
	/**
	 * Joins the codes with '|', for example codes A, B and C give "A|B|C", and an empty list gives
	 * "". The finally block clears the builder only after toString has produced the returned
	 * value.
	 */
	private static String joinCodes(final ArrayList<MenuItem2> stocks){
		final StringBuilder builder = new StringBuilder();
		try{
			for(final MenuItem2 item: stocks){
				if(builder.length() == 0){
					builder.append(item.code);
				}else{
					builder.append("|").append(item.code);
				}
			}
			return builder.toString();
		}finally{
			builder.delete(0, builder.length());
		}
	}

	public final void onPicked(final MenuItem2 stock) {
		selectedCode = stock.code;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		awaitingResult = false;
	}
}
