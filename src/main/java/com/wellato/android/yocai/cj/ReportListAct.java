/*
 * Shows a paged report list in one of two modes, taken by parsing the "data" extra as an int. Mode
 * 0 sends request 5178 through RequestSender with the page, limit, today's date and type "1". Mode
 * 1 needs a logged-in user: it sends request 5205 through the data manager with the user's
 * account, or otherwise opens the login tip page. Both replies go to handleMessage, which gives
 * the page's items to the adapter. The adapter calls loadPage to fetch the next page. Row taps
 * open ReportContentAct in mode 0 and ReportAct in mode 1.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.adviser.ReportAct;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.ui.HomePage;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.StartAct;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.user.UserManager;
import com.wellato.android.user.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 研报列表
 */
public final class ReportListAct extends AbsListHome implements PageListener {

    private String requestType;
    private int listMode;
    private ReportListAdapter adapter;

    private ListView listView;
    private ArrayList items;
    private ContentType contentType;
    /**
     * Last page requested, starting at 1; loadPage advances it.
     */
    private int page = 1;
    /**
     * Sent as the page size in both request kinds.
     */
    String limit = "30";
    /**
     * Keeps the last reply handled, whether it was 5178 or 5205.
     */
    private ResponseData result;

    @Override
    protected final void setupContent(FrameLayout layout) {
        layout.addView(this.getLayoutInflater().inflate(R.layout.act_list, null), fullScreenParams);
    }

    @Override
    protected final void onListItemClick(ListView listView, View view, int index) {
        // Marks the row as read before the adapter check, so the title changes color even when the
        // tap does nothing more.
        TextView title = (TextView) view.findViewById(R.id.item_item_title);
        title.setTextColor(this.getResources().getColor(R.color.read));
        if (listMode == 0) {
            if (adapter == null || adapter.isEmpty()) {
                return;
            }

            Intent intent = new Intent(this, ReportContentAct.class);
            Serializable item = (Serializable) adapter.getItem(index);
            intent.putExtra("data", item);
            // ReportContentAct reads TYPE with getBooleanExtra, which returns its default true for
            // this non-boolean value, so the item takes its asset-path branch.
            intent.putExtra("TYPE", contentType);
            this.startActivity(intent);
        } else if (listMode == 1) {
            if (adapter == null || adapter.isEmpty()) {
                return;
            }

            Intent intent = new Intent(this, ReportAct.class);
            Serializable item = (Serializable) adapter.getItem(index);
            intent.putExtra("data", item);
            this.startActivity(intent);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initTitleBar();
        this.setBackExitEnabled(false);
        // Modes other than 0 and 1 send no request and leave the adapter unset.
        listMode = Integer.parseInt(getIntent().getStringExtra("data"));
        if (listMode == 0) {  // 0表示快报列表
            contentType = (ContentType) this.getIntent().getSerializableExtra("TYPE");
        	requestType = "1";
        	requestReports(page);
        } else if (listMode == 1) { // 1表示智能报告列表
            // page is still 1 here, so mode 1 first asks for page 1, like requestReports(page)
            // does in mode 0.
            int pageToRequest = page;
            UserInfo user = UserManager.getInstance(getApplicationContext()).getCurrentUser();
            if (user != null) {
                Message msg = Message.obtain(null, 5205, null);
                RequestParams.put("page", String.valueOf(pageToRequest), msg);
                RequestParams.put("limit", limit, msg);
                RequestParams.put("account", user.account, msg);
                this.getDataManager().send(msg);
            } else {
                Intent intent = new Intent(this, UserLoginTipPage.class);
                intent.putExtra("start_type", false);
                this.startActivity(intent);
            }
        }
        // A title is shown only when opened from a notification. Otherwise the title and its
        // layout are hidden.
        if (getIntent().getBooleanExtra("notification_type", false)) {
            if (listMode == 0) {
                ((TextView) findViewById(R.id.act_list_title)).setText("快报");
            } else if (listMode == 1) {
                ((TextView) findViewById(R.id.act_list_title)).setText("智能报告");
            }
        } else {
            findViewById(R.id.act_list_title).setVisibility(View.GONE);
            findViewById(R.id.act_list_layout).setVisibility(View.GONE);
        }
        listView = this.getListView();
    }
    
    private void requestReports(final int pageNumber){
    	// Today's date as year, month and day digits, sent as sdate. Its reply is handled as 5178
    	// in handleMessage.
    	final String date = Constants.formatNow("yyyyMMdd");
        final Message message = Message.obtain(null, 5178, null);
        RequestParams.put("page", String.valueOf(pageNumber), message);
        RequestParams.put("limit", limit, message);
        RequestParams.put("sdate", date, message);
        RequestParams.put("type", requestType, message);
        RequestSender.getInstance((MessageListener)this).send(message);
    }

    @Override
    protected final void onDestroy() {
        if (items != null) {
            items.clear();
            items = null;
        }
        adapter = null;
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (HomePage.getInstance() == null) {
                Intent intent = new Intent(getApplicationContext(), StartAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public final void loadPage(int page) {
		// The argument is ignored. The field advances first, so after the initial page 1 the first
		// call asks for page 2. In mode 1 with no user, the page still advances but nothing is
		// sent.
		this.page++;
		if (listMode == 1) {
			UserInfo user = UserManager.getInstance(getApplicationContext()).getCurrentUser();
			if (user != null) {
				Message msg = Message.obtain(null, 5205, null);
				RequestParams.put("page", String.valueOf(this.page), msg);
				RequestParams.put("limit", limit, msg);
				RequestParams.put("account", user.account, msg);
				this.getDataManager().send(msg);
			}
			return;
		}
        requestReports(this.page);
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 5205:
			case 5178:
				result = (ResponseData) msg.obj;
				// A null reply, a code other than "200" or null data hides the progress bar, shows
				// a toast, and leaves the adapter as it was.
				if (result == null || !TextUtils.equals(result.code, "200") || result.data == null) {
					this.findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					ToastUtil.show(R.string.data_null);
					break;
				}
				// items ends up referring only to the latest page's list, which is what setData
				// receives.
				items = (ArrayList) result.data;
				final ArrayList data = items;
				// The adapter is created once and installed with this as its page listener. Later
				// pages reuse it.
				if (adapter == null) {
					adapter = new ReportListAdapter(this);
					listView.setAdapter(adapter);
					adapter.setPageListener(this);
				}
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				this.findViewById(R.id.act_list_progressbar).setVisibility(
						View.GONE);
				// An empty page still goes to the adapter, and the toast is shown as well.
				if (items.size() == 0) {
					this.findViewById(R.id.act_list_progressbar).setVisibility(
							View.GONE);
					ToastUtil.show(R.string.data_null);
				}
				break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
	
	@Override
	public final void handleError(final Message msg) {
		switch (msg.what) {
		// Only 5178 failures show the network toast here. 5205 failures go to the superclass.
		case 5178:
			ToastUtil.show(R.string.network_error);
			this.findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		default:
			super.handleError(msg);
			break;
		}
	}
}
