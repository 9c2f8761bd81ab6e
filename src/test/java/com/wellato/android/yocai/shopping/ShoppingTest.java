/*
 * Checks the points shop screens against the inherited fake server, with a user logged in before
 * each test. The first test filters the goods list by class, sorts it by price and opens the
 * detail of the first good. The second buys two units from the detail through the cart and checks
 * the toasts, the server's wallet and stock rows, and the request sent. The last two open an order
 * list into its goods, and try to recharge an unpaid good of an order.
 */
package com.wellato.android.yocai.shopping;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.GoodItem;
import com.wellato.android.yocai.data2.OrderItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The points shop (5181-5185) as the user centre opens it: goods, detail, cart, buy, orders. */
public class ShoppingTest extends AppTestCase {

	/**
	 * Runs before each test; the score of 1000 saved here is what the goods list shows as
	 * "1000.0".
	 */
	@Before
	public void logIn() {
		final UserInfo user = new UserInfo();
		user.userId = "u1001";
		user.account = "demo";
		user.password = "demo123";
		user.score = 1000;
		UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
		// The cart manager is one shared instance that lives across tests, so goods a test adds
		// would otherwise stay in the next one.
		CartManager.getInstance().clear();
	}

	private static String name(ListAdapter adapter, int position) {
		return ((GoodItem) adapter.getItem(position)).name;
	}

	@Test
	public void goodsListFiltersByClassSortsByPriceAndOpensTheDetail() {
		final GoodListAct list = start(GoodListAct.class, new Intent(RuntimeEnvironment.getApplication(), GoodListAct.class));
		assertEquals("1000.0", ((TextView) list.findViewById(R.id.tv_available_score)).getText().toString());
		// Before filtering, three goods are listed, with 股市入门 first and 蓝牙耳机 third.
		ListAdapter goods = waitForList(list, 3);
		assertEquals("股市入门", name(goods, 0));
		assertEquals("蓝牙耳机", name(goods, 2));
		list.findViewById(R.id.tv_sort_by_class).performClick();
		final ListView classes = (ListView) list.findViewById(R.id.act_good_list_class);
		waitFor("the classes", new Condition() {
			public boolean holds() {
				return classes.getAdapter() != null && classes.getAdapter().getCount() >= 3;
			}
		});
		// Position 1 of the class list is 数码; the ListView itself is passed as the clicked view.
		classes.performItemClick(classes, 1, 1);
		// After filtering, the list still holds three goods, but 移动电源 comes first.
		waitFor("the goods of 数码", new Condition() {
			public boolean holds() {
				final ListAdapter a = ((ListView) list.findViewById(R.id.act_list_list)).getAdapter();
				return a != null && a.getCount() == 3 && "移动电源".equals(name(a, 0));
			}
		});
		list.findViewById(R.id.tv_sort_by_price).performClick();
		// Sorting by price puts the dearest good, 蓝牙耳机, first.
		waitFor("the dearest first", new Condition() {
			public boolean holds() {
				final ListAdapter a = ((ListView) list.findViewById(R.id.act_list_list)).getAdapter();
				return a != null && !a.isEmpty() && "蓝牙耳机".equals(name(a, 0));
			}
		});
		// The pressed price label and the idle count label show different text colours, compared
		// here as ARGB hex.
		assertEquals("ffd8353a ff777777", Integer.toHexString(((TextView) list.findViewById(R.id.tv_sort_by_price)).getCurrentTextColor())
				+ " " + Integer.toHexString(((TextView) list.findViewById(R.id.tv_sort_by_count)).getCurrentTextColor()));
		final ListView view = (ListView) list.findViewById(R.id.act_list_list);
		view.performItemClick(view, 0, 0);
		// follow opens the activity the list just started, here the good's detail.
		final Activity detail = follow(list);
		waitFor("the detail", new Condition() {
			public boolean holds() {
				return "蓝牙耳机".equals(((TextView) detail.findViewById(R.id.good_name)).getText().toString());
			}
		});
		// The detail shows the good's stock, 3.
		assertEquals("3", ((TextView) detail.findViewById(R.id.good_amount_in_repository)).getText().toString());
	}

	@Test
	public void detailFillsTheCartAndTheCartBuys() {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodDetailAct.class);
		intent.putExtra("code", "G2001");
		final GoodDetailAct detail = start(GoodDetailAct.class, intent);
		waitFor("the good", new Condition() {
			public boolean holds() {
				// The good field is filled only after the server answers, so the count fields are
				// set after that.
				return detail.good != null;
			}
		});
		((EditText) detail.findViewById(R.id.good_buy_count)).setText("51");
		detail.findViewById(R.id.btn_go_cart).performClick();
		// 51 is one more than the 50 in stock, which the 48 left after buying two implies, so
		// adding to the cart is refused.
		assertEquals("商品库存不足", lastToast());
		((EditText) detail.findViewById(R.id.good_buy_count)).setText("2");
		// The total follows the count: two units at 300 points make 600.0.
		assertEquals("600.0", ((TextView) detail.findViewById(R.id.good_total_price)).getText().toString());
		detail.findViewById(R.id.btn_go_cart).performClick();

		final Activity cart = follow(detail);
		assertEquals("应付积分：600.0", ((TextView) cart.findViewById(R.id.act_shopcar_pay)).getText().toString());
		cart.findViewById(R.id.btn_act_shopcar_buy).performClick();
		waitForToast("购买成功，请到订单详情中查看。");
		assertTrue(cart.isFinishing());
		// The buy changes the server's rows: the wallet score of account demo and the stock of g3.
		assertEquals("4400", server.data().first("user_wallets", "account", "demo").get("score"));
		assertEquals("48", server.data().first("goods", "id", "g3").get("stock"));
		// The goods parameter lists g3 once per unit, so two units send "g3,g3".
		assertEquals(1, requestsWith("goods=g3%2Cg3"));
	}

	@Test
	public void orderListOpensTheOrdersGoods() {
		final OrderListAct orders = start(OrderListAct.class, new Intent(RuntimeEnvironment.getApplication(), OrderListAct.class));
		// The server has a single order, o1, for this user.
		final ListAdapter list = waitForList(orders, 1);
		assertEquals("o1", ((OrderItem) list.getItem(0)).orderId);
		final ListView view = (ListView) orders.findViewById(R.id.act_list_list);
		view.performItemClick(view, 0, 0);
		final Activity detail = follow(orders);
		// The order detail lists the order's goods and titles itself with the order id.
		final ListAdapter goods = waitForList(detail, 1);
		assertEquals("股市入门", ((OrderItem) goods.getItem(0)).name);
		assertEquals("订单号：o1", ((TextView) detail.findViewById(R.id.act_homeadd_title)).getText().toString());
	}

	@Test
	public void anUnpaidGoodOfAnOrderRechargesUnpaid() {
		// The order is built locally and passed under the extra key "date"; its id o2 goes into
		// the recharge request as memo.
		final OrderItem order = new OrderItem();
		order.orderId = "o2";
		order.summary = "移动电源x1";
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailAct.class);
		intent.putExtra("date", order);
		final OrderDetailAct detail = start(OrderDetailAct.class, intent);
		waitForList(detail, 1);
		final ListView list = (ListView) detail.findViewById(R.id.act_list_list);
		final android.view.View row = list.getAdapter().getView(0, null, list);
		// The row's cart button starts the recharge, and the server's refusal shows as the failure
		// toast.
		row.findViewById(R.id.item_cart_btn).performClick();
		waitForToast("充值失败");
		assertEquals(1, requestsWith("memo=o2"));
	}
}
