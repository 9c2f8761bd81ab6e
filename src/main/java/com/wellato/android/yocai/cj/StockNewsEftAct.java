/*
 * Shows one DailyItem passed in the "key" extra as five labelled text rows inside a scroll view:
 * the date, two net position figures, the change and the total value. The list view is hidden,
 * refreshing is off, and the title comes from the "menu" extra.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.AbsListHome;

public final class StockNewsEftAct extends AbsListHome {

  private String title;
  private com.wellato.android.yocai.data2.DailyItem stockInfo;
  private LinearLayout infoLayout;
  /**
   * labels and units are parallel by index; each row reads label, separator, field value, unit,
   * and the date row's unit is empty.
   */
  private String seperator = ":";
  private String labels[] = new String[] {"交易日期", "净持仓量", "净持仓量", "增减", "总价值"};
  private String units[] = new String[] {"", "盎司", "吨", " 吨", "美元"};

	@Override
  protected void setupContent(FrameLayout root) {
    // The shared item-list layout is reused here; onCreate shows and hides its parts to turn it
    // into a static detail view.
    root.addView(getLayoutInflater().inflate(R.layout.act_stock_item_list, null), fullScreenParams);
  }

  @Override
  protected void onCreate(Bundle icicle) {
      super.onCreate(icicle);
      	
      initTitleBar();
      setRefreshable(false);
			Intent intent = getIntent();
			// The "key" extra must be a DailyItem. If it is missing, the first row's
			// stockInfo.date read throws.
			stockInfo = (com.wellato.android.yocai.data2.DailyItem) intent.getSerializableExtra("key");
			title = intent.getStringExtra("menu");

      infoLayout = (LinearLayout)findViewById(R.id.act_stock_infro_layout);
      ScrollView scrollView = (ScrollView)findViewById(R.id.act_stock_infro_scrollview);
      scrollView.setVisibility(View.VISIBLE);
      findViewById(R.id.act_stock_item_check).setVisibility(View.GONE);
      findViewById(R.id.act_list_layout).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.act_list_title)).setText(title);
      // The list view is hidden because all the content goes into infoLayout inside the scroll
      // view.
      getListView().setVisibility(View.GONE);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      // setMargins takes pixels, so these margins do not scale with screen density; one params
      // object is shared by all five rows, so every row gets the same margins.
      layoutParams.setMargins(15, 10, 10, 0);
      TextView textView = new TextView(this);
      // Each row is built by string concatenation; a total value of 500, for example, shows as
      // labels[4], a colon, 500, then units[4].
      textView.setText(labels[0] + seperator + this.stockInfo.date);
      textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
      textView.setTextColor(getResources().getColor(R.color.black));
      infoLayout.addView(textView, layoutParams);
    
      textView = new TextView(this);
      textView.setText(labels[1] + seperator + this.stockInfo.netPositionOunces + units[1]);
      textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
      textView.setTextColor(getResources().getColor(R.color.black));
      infoLayout.addView(textView, layoutParams);

      textView = new TextView(this);
      // Rows 1 and 2 share the same label and differ only in the field shown and its unit, ounces
      // versus tons.
      textView.setText(labels[2] + seperator + this.stockInfo.netPositionTons + units[2]);
      textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
      textView.setTextColor(getResources().getColor(R.color.black));
      infoLayout.addView(textView, layoutParams);

      textView = new TextView(this);
      textView.setText(labels[3] + seperator + this.stockInfo.changeTons + units[3]);
      textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
      textView.setTextColor(getResources().getColor(R.color.black));
      infoLayout.addView(textView, layoutParams);

      textView = new TextView(this);
      textView.setText(labels[4] + seperator + this.stockInfo.totalValue + units[4]);
      textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
      textView.setTextColor(getResources().getColor(R.color.black));
      infoLayout.addView(textView, layoutParams);

			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
    }
  }
