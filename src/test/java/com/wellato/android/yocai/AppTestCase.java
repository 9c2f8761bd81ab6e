package com.wellato.android.yocai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.HomePage;
import com.wellato.android.yocai.user.UserManager;

import yocai.server.StandInServer;

import static org.junit.Assert.fail;

/**
 * Base of the tests: a fresh stand-in server per test, reached through the yocai.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StandInServer server;

	public interface Condition {
		boolean holds();
	}

	@Before
	public void startServer() {
		// each test starts as a fresh install: no local store kept from an earlier test
		ReflectionHelpers.setStaticField(com.wellato.android.yocai.util.DataManager.class, "instance", null);
		server = StandInServer.start(0);
		System.setProperty("yocai.server", server.url());
	}

	@After
	public void stopServer() {
		finishRequests();
		System.clearProperty("yocai.server");
		server.stop();
	}

	/**
	 * Waits (10 s at most) until the request layer's workers have answered every request sent, so
	 * that their replies are posted within this test and none reaches the next one.
	 */
	private static void finishRequests() {
		final ThreadPoolExecutor workers = ReflectionHelpers.getStaticField(RequestSender.class, "executor");
		final long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && (workers.getActiveCount() > 0 || !workers.getQueue().isEmpty())) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper until the condition holds (the app's requests run on worker threads). */
	protected void waitFor(String what, Condition condition) {
		final long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.holds()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		final ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** Starts the activity that the given one asked for, as Android would. */
	protected Activity follow(Activity from) {
		final Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail("nothing started from " + from);
		}
		return startFromIntent(intent);
	}

	@SuppressWarnings("unchecked")
	protected Activity startFromIntent(Intent intent) {
		final String name;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		}
		try {
			return start((Class<Activity>) Class.forName(name), intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Hands the result that the finished callee set back to its caller, as Android would. */
	protected void returnResult(Activity caller, Intent requested, Activity callee) {
		Shadows.shadowOf(caller).receiveResult(requested, Shadows.shadowOf(callee).getResultCode(),
				Shadows.shadowOf(callee).getResultIntent());
	}

	/** Saves an account as a previous login would have. */
	protected void saveAccount(String userid, String account, String password) {
		final User user = new User();
		user.userid = userid;
		user.account = account;
		user.password = password;
		new UserManager(RuntimeEnvironment.getApplication()).SaveUserData(user);
	}

	/** The update check that the home started (taken off the started activities by openHome). */
	protected Intent updateCheck;

	/** Opens the home as the start screen does and waits for its model list. */
	protected HomePage openHome() {
		final HomePage home = (HomePage) startFromIntent(IntentFactory.create(RuntimeEnvironment.getApplication(),
				"com.wellato.android.yocai.home_page"));
		waitForList(home, 1);
		waitFor("the home's update check", new Condition() {
			public boolean holds() {
				updateCheck = Shadows.shadowOf(home).getNextStartedActivity();
				return updateCheck != null;
			}
		});
		return home;
	}

	protected ListAdapter waitForList(final Activity screen, final int count) {
		waitFor("a list of " + count, new Condition() {
			public boolean holds() {
				final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= count;
			}
		});
		return ((ListView) screen.findViewById(R.id.act_list_list)).getAdapter();
	}

	protected HomePage loggedInHome() {
		saveAccount("u1001", "demo", "demo123");
		final HomePage home = openHome();
		waitFor("the silent login", new Condition() {
			public boolean holds() {
				for (String request : server.requests()) {
					if (request.contains("opt=user_login") && request.contains("account=demo")) {
						return true;
					}
				}
				return false;
			}
		});
		return home;
	}

	protected int requestsWith(String part) {
		int n = 0;
		for (String request : server.requests()) {
			if (request.contains(part)) {
				n++;
			}
		}
		return n;
	}

	protected void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected void waitForToast(final String text) {
		waitFor("toast " + text, new Condition() {
			public boolean holds() {
				return text.equals(lastToast());
			}
		});
	}

	protected String lastToast() {
		final CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	protected String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** All the text that the view tree shows. */
	public static String visibleText(View view) {
		final StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
