/*
 * Shows a ranking list fetched from the server with request code 5101 and pages through it using a
 * sort order taken from the last row received. onCreate and loadPage both call requestRanking, and
 * the reply arrives in handleMessage. On the first data, handleMessage builds the BlockAdapter and
 * registers this activity as its page listener; on each non-empty page it stores the next
 * sortOrder. Network failures end in handleError with a network toast.
 */
package com.wellato.android.yocai.cj;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.BlockAdapter;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public final class StockRankAct extends AbsListHome implements PageListener {
	private BlockAdapter adapter13;
	private String rankCode = "stock_ranking";
	private ArrayList rankList;
	private Integer sortOrder = 0;

	/**
	 * The mode argument is ignored; the request uses whatever sortOrder the last non-empty reply
	 * stored.
	 */
	@Override
	public final void loadPage(final int mode) {
		requestRanking(sortOrder.intValue());

	}

	@Override
	public final void handleMessage(final Message m) {
		switch (m.what) {
		case 5101: {
			ResponseData resp = (ResponseData) m.obj;
			// bFlag stays true only on a 200 reply with non-null data; an empty list also keeps it
			// true, so no toast is shown and the progress bar is left as it was.
			boolean bFlag = true;
			if (resp != null) {
				if (TextUtils.equals(resp.code, "200")) {
					if (resp.data == null) {
						bFlag = false;
					} else {
						ArrayList list = (ArrayList) resp.data;
						if (list.size() > 0) {
							// The adapter is created on the first non-empty page and reused
							// afterwards, so later pages go through setData on the same instance.
							if(adapter13 == null) {
								adapter13 = new BlockAdapter();
								getListView().setAdapter(adapter13);
								adapter13.setPageListener(this);
							}
							adapter13.setData(list);

							if (list != null && !list.isEmpty()) {
								findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
							} else {
								findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
							}
							// the last item carries the sort order for the next page
							sortOrder = ((MenuItem2) list.get(list.size() - 1)).sortOrder;
						}
					}
				} else {
					bFlag = false;
				}
			} else {
				bFlag = false;
			}

			if (!bFlag) {
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				ToastUtil.show(R.string.data_null);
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
		vg.addView(getLayoutInflater().inflate(R.layout.act_list, null), fullScreenParams);
	}

	@Override
	protected final void onListItemClick(final ListView lv, final View v, final int pos) {

	}

	@Override
	public final void handleError(final Message m) {
		switch (m.what) {
		case 5101:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		default:
			super.handleError(m);
			break;
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setTitleBarVisible(false);
		findViewById(R.id.act_list_layout).setVisibility(View.GONE);
		requestRanking(sortOrder.intValue());
	}

	/**
	 * Every request carries the fixed rank code, the given sort order and status "1"; the 5101
	 * code routes the reply to handleMessage and handleError.
	 */
	private void requestRanking(final int sort) {
		Message msg = Message.obtain(null, 5101);
		RequestParams.put("fcode", rankCode, msg);
		RequestParams.put("sorder", sort, msg);
		RequestParams.put("status", "1", msg);

		getDataManager().send(msg);
	}

    @Override
    protected final void onDestroy() {
        if(rankList != null) { rankList.clear(); rankList = null; }
		adapter13 = null;
        super.onDestroy();
    }
}
