package com.wellato.android.yocai.cj;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ZoomButton;
import android.widget.ZoomControls;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ArticleDetail;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.util.AssetReader;
import com.wellato.android.yocai.util.ImageSettings;
import com.wellato.android.yocai.util.ToastUtil;

public final class StockToUserAct extends AbsHome implements View.OnClickListener {
	private String urlNumber;
	private int type;
	/**
	 * These fixed url numbers choose which article each tab loads.
	 */
	private String toUserCode = "10101010";
	private String questionAskCode = "10101011";
	private String disclaimerCode = "10101012";
    private LinearLayout toUserTab;
    private LinearLayout questionAskTab;
    private LinearLayout disclaimerTab;
    WebView webView;
    boolean destroyed = false;
    private final Handler handler = new DetailHandler(this);

    static void showZoomControls(StockToUserAct act) {
        act.findViewById(R.id.stock_zoom_control).setVisibility(View.VISIBLE);
    }

    static void hideZoomControls(StockToUserAct act) {
        act.findViewById(R.id.stock_zoom_control).setVisibility(View.GONE);
    }
    
    /**
     * Requests article 5008 for the current urlNumber. The reply is handled in handleMessage or
     * handleError, both of which hide the progress bar.
     */
    private void showUserGuide() {
        Message msg = Message.obtain(null, 5008);
        RequestParams.put("type", "xw", msg);
        RequestParams.put("query_type", "else", msg);
        RequestParams.put("urlnumber", urlNumber, msg);
        RequestParams.put("is_old", "8", msg);
        dataManager.send(msg);
    }
    
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 5008:
				ResponseData dm = (ResponseData) msg.obj;;
				if (dm != null && TextUtils.equals(dm.code, "200") && dm.data != null) {
					ArticleDetail model = (ArticleDetail) dm.data;
					if (model != null) {
						String text = model.content;
						String localpath = "/images/thumbs";
						String remotePath = "wellato://picture/images/full"; 
						// The full-image replace runs second, so it also rewrites "/images/full"
						// if it appears inside the resolved local path.
						text = text.replace(localpath, AssetReader.readAsset(MainApplication.getContext(), localpath)).replace("/images/full", remotePath);
						webView.loadDataWithBaseURL("data", text, "text/html", "UTF-8", null);
						findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					} else {
						ToastUtil.show(R.string.data_null);
					}
				} else {
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					ToastUtil.show(R.string.data_null);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
	
	@Override
	protected final void setupContent(FrameLayout localFrameLayout) {
		localFrameLayout.addView(getLayoutInflater().inflate(R.layout.act_stock_detail, null), this.fullScreenParams);
	}
	
	@Override
	public final void handleError(Message msg) {
		switch (msg.what) {
			case 5008:
				ToastUtil.show(R.string.network_error);
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				break;
			default:
				super.handleError(msg);
				break;
		}
	}

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
    	// Every touch event, moves included, queues 4369 on the handler before normal dispatch
    	// continues.
    	handler.sendEmptyMessage(4369);
    	return super.dispatchTouchEvent(event);
    }
    
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_to_user:
			// Each tab sets its url number, marks only itself selected, shows progress and
			// re-requests.
			urlNumber = toUserCode;
			toUserTab.setSelected(true);
			questionAskTab.setSelected(false);
			disclaimerTab.setSelected(false);
			findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
			showUserGuide();
			break;
		case R.id.title_question_ask:
			urlNumber = questionAskCode;
			toUserTab.setSelected(false);
			questionAskTab.setSelected(true);
			disclaimerTab.setSelected(false);
			findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
			showUserGuide();
			break;
		case R.id.title_disclaimer:
			urlNumber = disclaimerCode;
			toUserTab.setSelected(false);
			questionAskTab.setSelected(false);
			disclaimerTab.setSelected(true);
			findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
			showUserGuide();
			break;
		}
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHome(false);
		initTitleBar();
		type = getIntent().getIntExtra("TYPE", 0);
		urlNumber = getIntent().getStringExtra("data");
		// Type 0, which is also the default when the extra is missing, ignores the "data" extra
		// and always opens the to-user article. Other types use the passed value as is.
		if (type == 0) {
			urlNumber = toUserCode;
		}
		toUserTab = (LinearLayout) findViewById(R.id.title_to_user);
		toUserTab.setOnClickListener(this);
		questionAskTab = (LinearLayout) findViewById(R.id.title_question_ask);
		questionAskTab.setOnClickListener(this);
		disclaimerTab = (LinearLayout) findViewById(R.id.title_disclaimer);
		disclaimerTab.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.stock_detail_webView); 
        webView.setBackgroundColor(getResources().getColor(R.color.bg_normal));
    	// Images load automatically only when the app's image setting is on.
    	boolean hasImage = ImageSettings.shouldLoadImages(MainApplication.getContext());
       webView.getSettings().setLoadsImagesAutomatically(hasImage);
       webView.getSettings().setJavaScriptEnabled(true);
       webView.setFocusableInTouchMode(false);
       ZoomControls zoomControl = (ZoomControls) findViewById(R.id.stock_zoom_control);
       zoomControl.setOnZoomInClickListener(new ZoomInListener(this));
       zoomControl.setOnZoomOutClickListener(new ZoomOutListener(this));
      
       int count = zoomControl.getChildCount();
       int zoomIndex = 0;
       int padding = Math.round(getResources().getDimension(R.dimen.zoom_buttom_size));
       LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(padding, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
       // Only ZoomButton children are counted. The first gets the zoom-out background and the
       // second gets zoom-in, both with the fixed width from zoom_buttom_size and weight 0.
       for(int i = 0;i<count; i++) {
    	   View child = zoomControl.getChildAt(i);
    	   if(child instanceof ZoomButton) {
    		   int index = ++zoomIndex;
    		   if (index == 1) {
    			   child.setBackgroundResource(R.drawable.btn_zoom_out);
    			   child.setLayoutParams(leftParam);
    		   } else if (index == 2) {
    			   child.setBackgroundResource(R.drawable.btn_zoom_in);
    			   child.setLayoutParams(leftParam);
    		   }
    	   }
       }
        
		toUserTab.setSelected(true);
		showUserGuide();
	}
	
	@Override
	protected final void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
}
