package net.ixritec.propertyplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.ixritec.propertyplatform.app.DDApp;
import net.ixritec.propertyplatform.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The tests' one helper: the stand-in API server around each test, starting screens, idling until they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ApiServer server;
	private static ServerSocket down;
	private static final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
	}

	/** Destroys the screens a test opened, so that none stays on the event bus, then stops the server. */
	@After
	public void stopServer() throws IOException {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		screens.clear();
		server.stop();
		if (down != null) {
			down.close();
			down = null;
		}
	}

	/**
	 * Stops the stand-in API server and puts in its place a front that answers every call with 503
	 * and no JSON, so that each request of the app fails at once. (With the port simply closed,
	 * Ion's callback only comes after its 30 s timeout.)
	 */
	protected void serverDown() throws IOException {
		server.stop();
		ServerSocket port = down = new ServerSocket(80, 50, InetAddress.getLoopbackAddress());
		Thread front = new Thread(() -> {
			while (!port.isClosed()) {
				try (Socket call = port.accept()) {
					call.getInputStream().read(new byte[8192]);
					call.getOutputStream().write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 4\r\nConnection: close\r\n\r\nbusy"
							.getBytes(StandardCharsets.US_ASCII));
				} catch (IOException e) {
					// closed at the end of the test
				}
			}
		});
		front.setDaemon(true);
		front.start();
	}

	/** Idles the main looper (advancing its clock) until the condition holds, failing after 15 s. */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return track(Robolectric.buildActivity(screen));
	}

	protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return track(Robolectric.buildActivity(screen, intent));
	}

	private static <T extends Activity> T track(ActivityController<T> screen) {
		screens.add(screen);
		return screen.setup().get();
	}

	/** A finger's drag down on a pull-to-refresh list that is at its top. */
	protected static void pullDown(View pull) {
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
	}

	/** The next activity the app started, which must be of the given class. */
	protected static Intent next(Class<? extends Activity> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the activity that the app has just started, checking its class. */
	protected static <T extends Activity> T openNext(Class<T> expected) throws ClassNotFoundException {
		return open(next(expected));
	}

	/** The next started activity without taking it, or null. */
	protected static Intent peekNext() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast reads the given text. */
	protected static void awaitToast(String text) throws InterruptedException {
		idleUntil(() -> text.equals(toast()));
	}

	/** Calls the stand-in API as the device (the session is per address) and returns its answer. */
	protected static JsonObject api(String host, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Logs the seed client 1 in on the server and in DDApp, as the login screen leaves them. */
	protected static User login() throws Exception {
		JsonObject answer = api("api-test.example", "/api/Clients",
				"{\"action\":\"login\",\"items\":[{\"mobile\":\"13800000001\",\"password\":\"123456\"}]}");
		User user = new User();
		user.fromJSONString(answer.get("data").toString());
		DDApp.getInstance().user = user;
		return user;
	}
}
