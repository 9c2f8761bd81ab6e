/*
 * Reaches BusinessDetailAct the way a user does: open BusinessAct for a MenuItem2, wait until the
 * trade list has the wanted row, click it, and follow the started activity. The checks compare the
 * visible text of the detail layout, so labels, order, number formats and units must match
 * exactly.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** One trade's detail, opened from the trade list of a variety as BusinessAct does; units follow the category. */
public class BusinessDetailTest extends AppTestCase {

	/**
	 * row must be below the adapter's count before the click, which is why the wait checks count >
	 * row.
	 */
	private BusinessDetailAct open(String code, String name, String category, int row) {
		final MenuItem2 menu = new MenuItem2();
		menu.code = code;
		menu.name = name;
		menu.type = category;
		final BusinessAct trades = start(BusinessAct.class, new Intent(RuntimeEnvironment.getApplication(), BusinessAct.class)
				.putExtra("menu", menu));
		final ListView list = (ListView) trades.findViewById(R.id.act_business_list);
		waitFor("the trades", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > row;
			}
		});
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return (BusinessDetailAct) follow(trades);
	}

	@Test
	public void showsTheTradeInTheUnitsOfItsCategory() {
		// A metal trade gives the price in 美元 and the quantity in 盎司. The gegu trade below gives
		// quantities in 手 and amounts in 元.
		final String metal = visibleText(open("AU9999", "黄金9999", "metal", 0).findViewById(R.id.act_business_layout));
		assertTrue(metal, metal.contains("交易对象：黄金9999\n交易方向：买入\n交易日期：20141212\n成交价格：249.6美元\n成交数量：42.0盎司"));
		// the account after the sell of 20141210: 90 lots and 68200 cash, 158200 at 10.00 against 150000
		final String stock = visibleText(open("600101", "甲钢股份", "gegu", 1).findViewById(R.id.act_business_layout));
		assertTrue(stock, stock.contains("交易对象：甲钢股份(600101)\n交易方向：卖出\n交易日期：20141210"));
		// 10000 / 158200 is 6.32%, and 158200 against 150000 is a gain of 8200 / 150000 = 5.47%.
		assertTrue(stock, stock.contains("成交数量：10.0手\n成交金额：10000.0元\n剩余资金：68200元\n持股数量：90.0手\n资金变化：10000.0元"
				+ "\n支出资金占比：6.32%\n总资产：158200元\n盈亏：5.47%\n交易理由：接近压力位，分批卖出\n备注：冲高减仓"));
	}

	@Test
	public void theBackButtonClosesIt() {
		final BusinessDetailAct screen = open("AU9999", "黄金9999", "metal", 0);
		// The back button finishes the activity.
		screen.findViewById(R.id.btn_act_business_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
