/*
 * Clears any stored sina sign-in, opens the weibo column list for the weibo fcode, checks the
 * first column's name, then clicks it and checks that the account manager is started instead.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The analysts' weibo columns (5101 of the fcode); opening one without a sina account asks for it. */
public class WeiboColumnsTest extends AppTestCase {

	@Test
	public void listsTheColumnsAndAColumnNeedsASinaAccount() {
		// no account (an earlier test's sign-in stays in the manager's static instance)
		ReflectionHelpers.setStaticField(OAuthManager.class, "instance", null);
		// The fcode extra is what the column list is requested with.
		final Activity columns = start(WeiboAct.class,
				new Intent(RuntimeEnvironment.getApplication(), WeiboAct.class).putExtra("fcode", "weibo"));
		final ListAdapter rows = waitForList(columns, 4);
		assertEquals("财经微博1", ((MenuItem2) rows.getItem(0)).name);
		final ListView list = (ListView) columns.findViewById(R.id.act_list_list);
		// With the static manager instance cleared there is no account, so the click starts the
		// account screen with the sina flag set.
		list.performItemClick(rows.getView(0, null, list), 0, 0);
		final Intent accounts = Shadows.shadowOf(columns).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.weibo.ui.AccountManagerAct", accounts.getComponent().getClassName());
		assertTrue(accounts.getBooleanExtra("sina", false));
	}
}
