/*
 * Tests behaviour that LocationActivity subclasses share, through MarathonQuiz and
 * QuestionMapActivity, each against a fresh local server as device-1. With airplane mode on, or
 * with no mobile or wifi network, the quiz finishes in onCreate and starts ConnectionActivity. A
 * simulated location fix is reverse-geocoded to a new country, which is stored with the
 * coordinates in the private preferences. The new country is used only once the current round of
 * five questions ends.
 */
package com.raltatro.max.free.activity;

import static com.raltatro.max.free.QuizTestSupport.waitUntil;
import static com.raltatro.max.free.QuizTestSupport.waitUntilLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.raltatro.max.free.QuizTestSupport;
import com.raltatro.max.free.R;
import com.raltatro.max.free.Screens;
import com.raltatro.max.free.preferences.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

/**
 * The parts every LocationActivity shares: the offline screen, location tracking and the
 * country change it brings to the next round.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationActivityTest {
	@Rule
	public final QuizTestSupport mQuiz = new QuizTestSupport("device-1");

	@Test
	public void inFlightModeTheQuizGivesWayToTheConnectionScreen() throws Exception {
		// Only the airplane mode setting is changed; the network state is left as Robolectric
		// provides it.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		// As on a device, a screen that finishes in onCreate is not started.
		MarathonQuiz quiz = Robolectric.buildActivity(MarathonQuiz.class).create().get();
		// Because the activity finished in onCreate, its next started intent is the one to follow.
		assertTrue(quiz.isFinishing());
		ConnectionActivity screen = Robolectric.buildActivity(ConnectionActivity.class,
				shadowOf(quiz).getNextStartedActivity()).setup().get();
		assertEquals(screen.getString(R.string.no_server_connection),
				((TextView) screen.findViewById(R.id.connection_header)).getText().toString());
		Screens.save(screen, "connection");
	}

	@Test
	public void withNoNetworkTheQuizGivesWayToTheConnectionScreen() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both the mobile and the wifi entries leaves the connectivity manager with no
		// network of either kind.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		QuestionMapActivity map = Robolectric.buildActivity(QuestionMapActivity.class).create().get();
		assertTrue(map.isFinishing());
		assertEquals(ConnectionActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewCountryIsStoredAndAskedInTheNextRound() throws Exception {
		final MarathonQuiz quiz = Robolectric.buildActivity(MarathonQuiz.class).setup().get();
		waitUntilLoaded(quiz);
		// The default position first gives US questions.
		assertEquals("US", quiz.mCurrentQuestion.countryCode);

		Address stockholm = new Address(Locale.getDefault());
		stockholm.setCountryCode("SE");
		// The device's geocoding service answers for the activity's geocoder.
		Field geocoder = LocationActivity.class.getDeclaredField("mGeoCoder");
		geocoder.setAccessible(true);
		shadowOf((Geocoder) geocoder.get(quiz)).setFromLocation(Collections.singletonList(stockholm));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(59.33);
		location.setLongitude(18.07);
		location.setTime(System.currentTimeMillis());
		// The fix reaches the listeners the activity registered. Storing the country happens
		// asynchronously, so the test then polls the private preferences.
		shadowOf((LocationManager) quiz.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

		final SharedPreferences prefs = quiz.getSharedPreferences(Preferences.PRIVATE_PREFERENCES, Context.MODE_PRIVATE);
		waitUntil(() -> "SE".equals(Preferences.getRealCountryCode(prefs)));
		// Coordinates are stored as floats, hence the 0.001 tolerance.
		assertEquals(59.33f, Preferences.getUserLatitude(prefs), 0.001f);
		assertEquals(18.07f, Preferences.getUserLongitude(prefs), 0.001f);

		// Finish this round's five questions; the next round asks about the new country.
		for (int i = 0; i < 5; i++) {
			// The first question is already shown, so only the later ones are fetched; each is
			// answered correctly to move the score on.
			if (i > 0) {
				quiz.getNewQuestion();
			}
			// Within the running round the country stays US, even though SE is already stored.
			assertEquals("US", quiz.mCurrentQuestion.countryCode);
			quiz.mQuizScore.correctAnswer(quiz.mCurrentQuestion.questionId);
		}
		// The sixth fetch starts the next round, which asks about SE.
		quiz.getNewQuestion();
		assertEquals("SE", quiz.mCurrentQuestion.countryCode);
	}
}
