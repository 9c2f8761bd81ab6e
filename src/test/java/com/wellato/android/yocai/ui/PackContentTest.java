/*
 * Opens PackContentAct through the pack_content action with a HomeItemInfo built by packIntent,
 * then checks the embedded tab screen chosen by the pack's style preference. The fresh style shows
 * items as pages in a FlipView, while without a stored style the tab is a list.
 * hostEmbeddedScreens patches ActivityThread and the package manager so that LocalActivityManager
 * can start embedded screens. Both tests here call it first, and MarketTabsTest reuses it.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.ui.widget.FlipView;
import com.wellato.android.yocai.util.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A news pack (pack_content): its tabs (5016), the tab's news (5003) in the chosen style, an item opens detail. */
public class PackContentTest extends AppTestCase {

	static Intent packIntent(String id, String name) {
		final HomeItemInfo pack = new HomeItemInfo();
		pack.id = id;
		pack.name = name;
		return new Intent("com.wellato.android.yocai.pack_content").putExtra("pack_item", pack);
	}

	/** The embedded screens (LocalActivityManager) resolve their intents through the application the host gives ActivityThread. */
	public static void hostEmbeddedScreens() {
		final ActivityThread thread = ActivityThread.currentActivityThread();
		ReflectionHelpers.setField(thread, "mInitialApplication", RuntimeEnvironment.getApplication());
		ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
		final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The real IPackageManager binder is kept so that every call but one can be forwarded to
		// it.
		final Object binder = ReflectionHelpers.getField(pm, "mPM");
		try {
			final Class<?> type = Class.forName("android.content.pm.IPackageManager");
			ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							// Only the method name is compared, so getSdkSandboxPackageName gets a
							// fixed answer whatever its arguments.
							if ("getSdkSandboxPackageName".equals(method.getName())) {
								return "com.android.sdksandbox";
							}
							try {
								return method.invoke(binder, args);
							} catch (InvocationTargetException e) {
								// Unwrapping InvocationTargetException rethrows the binder's own
								// exception, so callers see the same exception as without the
								// proxy.
								throw e.getCause();
							}
						}
					}));
		} catch (ClassNotFoundException e) {
			// Without the interface class the patch cannot be made, so the failure is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	@Test
	public void freshStyleShowsTheFirstTabAsPages() {
		hostEmbeddedScreens();
		// The pack id is the key of the style preference, and "fresh" leads to ItemListFreshAct.
		Preferences.putString(RuntimeEnvironment.getApplication(), "p001", "fresh");
		final PackContentAct screen = (PackContentAct) startFromIntent(packIntent("p001", "宏观经济"));
		waitFor("the tab's news", new Condition() {
			public boolean holds() {
				final Activity child = screen.getLocalActivityManager().getCurrentActivity();
				// The child may not exist yet when polling starts, so it is fetched and
				// null-checked on every pass.
				return child != null && visibleText(child.getWindow().getDecorView()).contains("航空客运量观察");
			}
		});
		// The first request sent must be this pack's 5016 tab list.
		assertTrue(server.requests().get(0).contains("code=5016&pid=p001"));
		assertEquals(1, requestsWith("code=5003&is_old=7&page=1&query_type=xw&sid=scj00001&type=xw&urlnumber=0"));
		final Activity child = screen.getLocalActivityManager().getCurrentActivity();
		assertTrue(child instanceof ItemListFreshAct);
		final FlipView flip = (FlipView) ((ViewGroup) child.findViewById(R.id.home_content)).getChildAt(0);
		final ViewGroup page = (ViewGroup) flip.getSelectedView();
		// The selected page's second child is clicked, and the detail intent's index of 1 matches
		// that child.
		page.getChildAt(1).performClick();
		final Intent open = Shadows.shadowOf(child).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.detail", open.getAction());
		assertEquals(1, open.getIntExtra("index", -1));
		// In the fresh style, the host's search-bar spinner is shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.search_bar_spinner).getVisibility());
	}

	@Test
	public void listStyleListsTheTabAndOpensAnItem() {
		hostEmbeddedScreens();
		final PackContentAct screen = (PackContentAct) startFromIntent(packIntent("p002", "股市要闻"));
		waitFor("the list", new Condition() {
			public boolean holds() {
				final Activity child = screen.getLocalActivityManager().getCurrentActivity();
				return child instanceof ItemListAct && ((ItemListAct) child).listAdapter != null;
			}
		});
		final ItemListAct list = (ItemListAct) screen.getLocalActivityManager().getCurrentActivity();
		// The tab's first page holds ten items. The row clicked at position 1 opens detail with
		// all ten items and index 1.
		assertEquals(10, list.listAdapter.getItems().size());
		assertEquals("水泥产量观察", ((NewsItem) list.listAdapter.getItems().get(1)).title);
		final ListView view = (ListView) list.findViewById(android.R.id.list);
		view.performItemClick(view.getAdapter().getView(1, null, view), 1, 1);
		final Intent open = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.detail", open.getAction());
		assertEquals(10, ((ArrayList<?>) open.getSerializableExtra("detail")).size());
		assertEquals(1, open.getIntExtra("index", -1));
	}
}
