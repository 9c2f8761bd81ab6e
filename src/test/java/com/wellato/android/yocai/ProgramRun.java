package com.wellato.android.yocai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.wellato.android.yocai.ui.PackContentTest;
import com.wellato.android.yocai.ui.SearchTabTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The start command (see README): starts the stand-in server, opens the launcher as Android
 * would (or the activity or action named by -Dopen=...), follows the screens it opens and
 * prints each screen's visible text and writes a PNG of it to target/screens/. The extras a screen
 * needs come as -Dextra.<key>=<value> (see extra()). Tab screens embed their pages as on a device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = { SearchTabTest.PlainTabActivity.class, SearchTabTest.PlainTabHost.class,
		SearchTabTest.PlainTabSpec.class })
public class ProgramRun extends AppTestCase {

	private int shots;

	@Test
	public void run() throws Exception {
		final String open = System.getProperty("open", "");
		PackContentTest.hostEmbeddedScreens();
		if (open.length() > 0) {
			final Intent intent = intentFor(open);
			for (Map.Entry<Object, Object> property : System.getProperties().entrySet()) {
				final String key = property.getKey().toString();
				if (key.startsWith("extra.")) {
					extra(intent, key.substring(6), property.getValue().toString());
				}
			}
			runFrom(intent);
			return;
		}
		final Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		System.out.println("== first start");
		runFrom(launcher);
		System.out.println("== second start");
		runFrom(launcher);
	}

	/** An action (with or without the app's prefix) or an activity class (with or without the package). */
	private Intent intentFor(String open) {
		final String pkg = RuntimeEnvironment.getApplication().getPackageName();
		final String[] actions = { open, pkg + "." + open };
		for (String action : actions) {
			final Intent intent = new Intent(action).setPackage(pkg);
			if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null) {
				return intent;
			}
		}
		return new Intent().setClassName(pkg, open.startsWith("com.") ? open : pkg + "." + open);
	}

	/**
	 * An extra: "int:5", "bool:true", "enum:data2.ContentType.stock", "obj:data2.MenuItem2{code=600101;name=甲钢股份}"
	 * (a class with its public fields set; class names below com.wellato.android.yocai may be short), or plain text.
	 */
	private static void extra(Intent intent, String key, String value) throws Exception {
		if (value.startsWith("int:")) {
			intent.putExtra(key, Integer.parseInt(value.substring(4)));
		} else if (value.startsWith("bool:")) {
			intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
		} else if (value.startsWith("enum:")) {
			final String name = value.substring(5);
			final int dot = name.lastIndexOf('.');
			intent.putExtra(key, (Serializable) Enum.valueOf((Class) type(name.substring(0, dot)), name.substring(dot + 1)));
		} else if (value.startsWith("obj:")) {
			final int brace = value.indexOf('{');
			final Object object = type(value.substring(4, brace)).newInstance();
			for (String pair : value.substring(brace + 1, value.lastIndexOf('}')).split(";")) {
				if (pair.indexOf('=') > 0) {
					final Field field = object.getClass().getField(pair.substring(0, pair.indexOf('=')).trim());
					field.set(object, parse(field.getType(), pair.substring(pair.indexOf('=') + 1)));
				}
			}
			intent.putExtra(key, (Serializable) object);
		} else {
			intent.putExtra(key, value);
		}
	}

	private static Class<?> type(String name) throws ClassNotFoundException {
		return Class.forName(name.startsWith("com.") ? name : "com.wellato.android.yocai." + name);
	}

	private static Object parse(Class<?> type, String text) {
		if (type == int.class) {
			return Integer.parseInt(text);
		} else if (type == long.class) {
			return Long.parseLong(text);
		} else if (type == double.class) {
			return Double.parseDouble(text);
		} else if (type == float.class) {
			return Float.parseFloat(text);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(text);
		}
		return text;
	}

	private void runFrom(Intent intent) throws Exception {
		Activity activity = startFromIntent(intent);
		while (true) {
			settle();
			show(activity);
			final Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				return;
			}
			activity = startFromIntent(next);
		}
	}

	/** Lets the screen's timers and requests run for a while. */
	private void settle() {
		final long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void show(Activity activity) throws Exception {
		final View root = activity.getWindow().getDecorView();
		System.out.println("-- " + activity.getClass().getName());
		System.out.print(visibleText(root));
		final int width = root.getWidth() > 0 ? root.getWidth() : 360;
		final int height = root.getHeight() > 0 ? root.getHeight() : 640;
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		final File dir = new File("target/screens");
		dir.mkdirs();
		final File file = new File(dir, (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
		final FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("(picture: " + file.getPath() + ")");
	}
}
