/*
 * Checks the performance filter that returns its choices to the stock-picking result as query
 * fragments. The filter is opened with TYPE "0" and three conditions are ticked. Submitting with
 * the turnover amount empty is refused with a toast, and the filter stays open. With "20" typed
 * in, the filter finishes with RESULT_OK and puts the conditions into the result extras "like",
 * "irr" and "mpp".
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The performance filter that the stock-picking result opens for its result. */
public class StockFilterTest extends AppTestCase {

	@Test
	public void theTickedConditionsGoBackAsQueryParts() {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockFilterAct.class);
		intent.putExtra("TYPE", "0");
		final StockFilterAct filter = start(StockFilterAct.class, intent);
		assertTrue(visibleText(filter.getWindow().getDecorView()).contains("净资产收益率为正"));
		((CheckBox) filter.findViewById(R.id.chx_assets)).setChecked(true);
		((CheckBox) filter.findViewById(R.id.chx_yield)).setChecked(true);
		((CheckBox) filter.findViewById(R.id.chx_turnover)).setChecked(true);
		// The turnover box is ticked but its amount is still empty, so submit must fail and the
		// filter must not finish.
		filter.findViewById(R.id.btn_submit).performClick();
		assertEquals("营业额收入同比幅度不能为空", lastToast());
		assertFalse(filter.isFinishing());

		// A touch-down reaches the amount field before text is typed into it, the same order as a
		// user's tap.
		filter.findViewById(R.id.et_turnover).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		type(filter, R.id.et_turnover, "20");
		filter.findViewById(R.id.btn_submit).performClick();
		assertTrue(filter.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(filter).getResultCode());
		final Intent result = Shadows.shadowOf(filter).getResultIntent();
		// The two ticked flags come back together as one string of like clauses. The typed 20
		// becomes the comparison inc_rate_revenue>20. The untouched group comes back as the
		// always-true "0=0", which can be joined into a query without changing it.
		assertEquals(" result_value like '%s10123%' and result_value like'%s10121%'", result.getStringExtra("like"));
		assertEquals("inc_rate_revenue>20", result.getStringExtra("irr"));
		assertEquals("0=0", result.getStringExtra("mpp"));
	}
}
