/*
 * Lists the saved stock-picking templates of one type from a local HistoryStore and lets the user
 * open, add or delete them. onCreate reads the type from the intent, loads the templates, sends
 * request 5101 for that type, and builds the list only when templates exist. handleMessage later
 * adds the reply's update time to the title. onResume reloads the templates from the open store,
 * and onDestroy closes it. The templates field drives the list, the delete button and item clicks,
 * so it is loaded before any of them.
 */
package com.wellato.android.yocai.cj;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.db.HistoryStore;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockItem;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public final class StockTemplateAct extends AbsListHome implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	HistoryStore templateDb;
    /**
     * Taken from the "TYPE" extra (default 0); it selects the templates, shapes request 5101 and
     * is passed to the add and delete screens.
     */
    int type; 
    private TextView titleView;
    private ListView listView;
    TemplateAdapter adapter;
    /**
     * Filled by queryTemplates; null and empty both leave the list without an adapter, but only
     * null hides the delete button.
     */
    ArrayList templates;
    String updateTime;
    
    /**
     * Builds a SQL condition on column x from three comma-separated keyword lists.
     */
    public static String buildWhereClause(String stringIn, String stringOut, String stringMaybe) {
        StringBuilder where = new StringBuilder();
        // A null or empty argument gives null and its group is skipped; split drops trailing empty
        // pieces, so "a," yields one keyword, but ",a" keeps an empty one that becomes '%%'.
        String[] in = TextUtils.isEmpty(stringIn)? null : stringIn.split(",");
        String[] out = TextUtils.isEmpty(stringOut)? null : stringOut.split(",");
        String[] maybe = TextUtils.isEmpty(stringMaybe)? null : stringMaybe.split(",");
        // First-list keywords are ORed; each quote is doubled so it stays inside the SQL string
        // literal.
        if (in != null && in.length > 0) {
	        int inLen = in.length;
	        where.append("(");
	        for (int i = 0; i < inLen; i++) {
	            if (i > 0) {
	                where.append(" or ");
	            }
	            where.append("x like '%" + in[i].replace("'", "''") + "%'");
	        }
	        where.append(")");
        }
        if (out != null && out.length > 0) {
        	// " and " is added only after an earlier group, so the clause never starts with a
        	// connector.
        	if (!TextUtils.isEmpty(where.toString())) {
        		where.append(" and ");
        	}
	        int outLen = out.length;
	        where.append("(");
	        // Second-list keywords are ANDed like conditions, so a row must contain every one.
	        for (int i = 0; i < outLen; i++) {
	            if (i > 0) {
	                where.append(" and ");
	            }
	            where.append("x like '%" + out[i].replace("'", "''") + "%'");
	        }
	        where.append(")");
        }
        if (maybe != null && maybe.length > 0) {
        	if (!TextUtils.isEmpty(where.toString())) {
        		where.append(" and ");
        	}
        	where.append("(");
	        int maybeLen = maybe.length;
	        // Third-list keywords become ANDed "not like" conditions, excluding a row that
	        // contains any of them.
	        for (int i = 0; i < maybeLen; i++) {
	            if (i > 0) {
	                where.append(" and ");
	            }
	            where.append("x not like '%" + maybe[i].replace("'", "''") + "%'");
	        }
	        where.append(")");
        }
        // Example: ("a,b", null, "c") gives "(x like '%a%' or x like '%b%') and (x not like
        // '%c%')"; three empty arguments give "".
        return where.toString();
    }

    
    private void showUserGuide() {
        if (templates == null)
            findViewById(R.id.item_bar_del).setVisibility(View.GONE);
        else
            findViewById(R.id.item_bar_del).setVisibility(View.VISIBLE);

    }
    
	@Override
	public final void onClick(View v) {
        Intent intent;
        // The add screen gets the type as "TYPE"; the delete intent sends "TYPE" 0 and the type as
        // "code".
        switch (v.getId()) {
            case R.id.item_bar_add:
                //自定义
            	intent = new Intent(this, StockMultChooseAct.class);
            	intent.putExtra("TYPE", type);
            	startActivity(intent);
                break;
            case R.id.item_bar_del:
                intent = IntentFactory.create(this, "com.wellato.android.yocai.del_home");
                intent.putExtra("TYPE", 0);
                intent.putExtra("code", type);
                startActivity(intent);
                break;
        }
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("TYPE", 0);
		templateDb = HistoryStore.open(this);
		templates = templateDb.queryTemplates(type);
		initHome(false);
		
        Message msgQuote = Message.obtain(null, 5101);
        RequestParams.put("fcode", "stock", msgQuote);
        // The sort order is the type plus 101, e.g. type 0 sends 101 and type 2 sends 103.
        RequestParams.put("sorder", type+101, msgQuote);
        RequestParams.put("type", type, msgQuote);
        // The cast throws ClassCastException unless this activity implements MessageListener.
        RequestSender.getInstance((MessageListener) this).send(msgQuote);
		
		titleView = (TextView) findViewById(R.id.act_list_title);
		findViewById(R.id.item_add_del_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.item_bar_add).setOnClickListener(this);
        findViewById(R.id.item_bar_del).setOnClickListener(this);
        
		titleView.setText(getResources().getString(R.string.choose_stock_manual));
        listView = getListView();
        // Cleared first so nothing shows without templates; item listeners are set only together
        // with an adapter.
        listView.setAdapter(null);
        if (templates != null && templates.size() > 0) {
            adapter = new TemplateAdapter(this, this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
        } else {
        	ToastUtil.show(R.string.none_stock_choose_template);
        }
        showUserGuide();
        findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
	}
	
	@Override
	protected final void onResume() {
		// Skipped once onDestroy has nulled the store; otherwise templates are re-queried on every
		// resume so the list follows the store's current rows.
		if (null != templateDb) {
			templates = templateDb.queryTemplates(type);
			if (adapter != null) {
				if (templates != null && templates.size() > 0) {
					adapter.notifyDataSetChanged();
					showUserGuide();
				} else {
					// An emptied list drops the adapter; a later resume with templates builds a
					// new one in the else branch.
					adapter = null;
					listView.setAdapter(null);
					showUserGuide();
				}
			} else {
				if (templates != null && templates.size() > 0) {
					adapter = new TemplateAdapter(this, this);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(this);
		            listView.setOnItemLongClickListener(this);
					showUserGuide();
				}
			}
		}
		super.onResume();
	}
	
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// Nulling the store after closing keeps onResume from querying a closed store.
		if (templateDb != null) {
			templateDb.close();
			templateDb = null;
		}
		if (adapter != null) {
			adapter = null;
		}
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, final int position, long id) {
		Intent intent = new Intent(this, StockMultChooseAct.class);
		// The position indexes templates directly, and the element must be Serializable for the
		// cast to succeed.
		intent.putExtra("data", (Serializable) templates.get(position));
		startActivity(intent);
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dlg_comment_reply_notify);
		Button positiveButton = (Button) dialog.findViewById(R.id.item_button_ok);
		Button negativeButton = (Button) dialog.findViewById(R.id.item_button_cancel);
		TemplateDeleteListener deleteListener = new TemplateDeleteListener(this, dialog, position);
		positiveButton.setOnClickListener(deleteListener);
		negativeButton.setOnClickListener(deleteListener);
		positiveButton.setText(R.string.ok);
		negativeButton.setText(R.string.cancel);
		dialog.show();
		// Returning true consumes the long press, so onItemClick is not also fired.
		return true;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
			case 5101:
				ResponseData dmres = (ResponseData) msg.obj;
                // Only a "200" reply with data changes the title; anything else is ignored.
                if (dmres != null && TextUtils.equals(dmres.code, "200") && dmres.data != null) {
                	ArrayList dataModels = (ArrayList) dmres.data;
					if(dataModels.size()>0)  {
						StockItem dataModel = (StockItem) dataModels.get(0);
						String updatename = getResources().getString(R.string.choose_stock_manual);
						// Only the first item's time is used; time T gives the title text followed
						// by "(T更新)".
						updatename = updatename + "(" + dataModel.updateTime + "更新)";
						titleView.setText(updatename);
						updateTime = dataModel.updateTime;
					}
                }
			break;
			default:
				break;
		}
	}
	
	@Override
	public final void handleError(Message msg) {
		// Errors, a failed 5101 included, are ignored and the plain title from onCreate stays.
		switch(msg.what) {
			default:
				break;
		}
	}

    @Override
    protected final void setupContent(FrameLayout localFrameLayout) {
        // The layout replaces the whole content view; the passed frame is not used.
        setContentView(R.layout.act_list);
    }
}
