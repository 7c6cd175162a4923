package com.raltatro.max.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.raltatro.max.free.activity.Main;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import quizserver.QuizServer;

/**
 * Starts the quiz server replacement on a free port with the app pointed at it, and drives the
 * app's screens as a user would. As a rule, it runs a fresh server for each test.
 */
public class QuizTestSupport extends ExternalResource {
	private final String mDeviceId;
	private QuizServer mServer;

	public QuizTestSupport(String deviceId) {
		mDeviceId = deviceId;
	}

	public QuizServer server() {
		return mServer;
	}

	@Override
	protected void before() throws Exception {
		mServer = startServer(mDeviceId);
	}

	@Override
	protected void after() {
		mServer.stop();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A fresh server from the seed data, with location granted and the given device id. */
	public static QuizServer startServer(String deviceId) throws Exception {
		QuizServer server = new QuizServer(Paths.get("stubs/quizserver/questions.tsv"));
		int port = server.start(0);
		System.setProperty("quiz.api.url", "http://127.0.0.1:" + port + "/mobile_api/qc/");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		setDeviceId(deviceId);
		return server;
	}

	private static void setDeviceId(String deviceId) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
	}

	/** Runs the main looper until the condition holds, failing after 15 s. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the screen's loading overlay is gone. */
	public static void waitUntilLoaded(final Activity screen) throws InterruptedException {
		waitUntil(() -> screen.findViewById(R.id.loading_overlay).getVisibility() == View.GONE);
	}

	/** Starts the home screen, taps one of its buttons and starts the screen it opens. */
	public static <T extends Activity> T openFromMain(int button, Class<T> screen) throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(button).performClick();
		return startNext(main, screen);
	}

	/** Starts the screen that the given activity last started, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
