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

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the stand-in server, opens the launcher as Android
 * would (or the activity or action named by -Dopen=...), follows the screens it opens and
 * prints each screen's visible text and writes a PNG of it to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ProgramRun extends AppTestCase {

	private int shots;

	@Test
	public void run() throws Exception {
		final String open = System.getProperty("open", "");
		if (open.length() > 0) {
			runFrom(intentFor(open));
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
