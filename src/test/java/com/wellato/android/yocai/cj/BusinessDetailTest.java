package com.wellato.android.yocai.cj;

import android.content.Intent;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.TradeRecord;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** One trade's detail, as BusinessAct opens it (data = the trade, menu = its variety); units follow the category. */
public class BusinessDetailTest extends AppTestCase {

	private BusinessDetailAct open(String category, String direction) {
		final MenuItem2 menu = new MenuItem2();
		menu.code = "AU9999";
		menu.name = "黄金9999";
		menu.type = category;
		final TradeRecord trade = new TradeRecord();
		trade.date = 20141210;
		trade.direction = direction;
		trade.price = 240.5;
		trade.count = 10;
		trade.remainingFunds = 1234.567;
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessDetailAct.class);
		intent.putExtra("data", trade);
		intent.putExtra("menu", menu);
		return start(BusinessDetailAct.class, intent);
	}

	@Test
	public void showsTheTradeInTheUnitsOfItsCategory() {
		final String metal = visibleText(open("metal", "B").findViewById(R.id.act_business_layout));
		assertTrue(metal, metal.contains("交易对象：黄金9999\n交易方向：买入\n交易日期：20141210\n成交价格：240.5美元\n成交数量：10.0盎司"));
		assertTrue(metal, metal.contains("剩余资金：1234.57美元"));
		final String stock = visibleText(open("gegu", "S").findViewById(R.id.act_business_layout));
		assertTrue(stock, stock.contains("交易对象：黄金9999(AU9999)\n交易方向：卖出"));
		assertTrue(stock, stock.contains("成交数量：10.0手"));
	}

	@Test
	public void theBackButtonClosesIt() {
		final BusinessDetailAct screen = open("metal", "B");
		screen.findViewById(R.id.btn_act_business_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
