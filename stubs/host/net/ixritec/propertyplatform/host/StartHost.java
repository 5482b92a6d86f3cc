/*
 * The app's host here, not part of the app: Robolectric stands in for a device. Run by the README's start command
 * (JUnitCore in a forked java), it starts the stand-in API server, launches the launcher activity splashScreen, idles
 * the main looper until the splash opens IndexActivity, opens that, and writes a PNG of each screen to target/screens/.
 */
package net.ixritec.propertyplatform.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import apiserver.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.ixritec.propertyplatform.activity.IndexActivity;
import net.ixritec.propertyplatform.activity.splashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start();
		try {
			Activity splash = Robolectric.buildActivity(splashScreen.class).setup().get();
			shot(splash, "splash.png");
			Intent next = null;
			for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				next = shadowOf(splash).getNextStartedActivity();
			}
			if (next == null) {
				throw new IllegalStateException("the splash opened no screen");
			}
			shot(Robolectric.buildActivity(IndexActivity.class, next).setup().get(), "index.png");
		} finally {
			server.stop();
		}
	}

	private static void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File file = new File("target/screens", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getPath());
	}
}
