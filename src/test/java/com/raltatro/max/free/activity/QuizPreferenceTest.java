/*
 * Sets each preference through the preference screen, then builds the marathon quiz, high-score
 * list and map directly and checks that each one reads the new values.
 */
package com.raltatro.max.free.activity;

import static com.raltatro.max.free.QuizTestSupport.openFromMain;
import static com.raltatro.max.free.QuizTestSupport.waitUntilLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.raltatro.max.free.QuizTestSupport;
import com.raltatro.max.free.R;
import com.raltatro.max.free.Screens;
import com.raltatro.max.free.preferences.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizPreferenceTest {
	/**
	 * Each test runs under this rule.
	 */
	@Rule
	public final QuizTestSupport mQuiz = new QuizTestSupport("device-1");

	private static ListPreference list(QuizPreferenceActivity screen, String key, String value) {
		// The value must be one the list offers, or the test fails before it is set.
		ListPreference preference = (ListPreference) screen.findPreference(key);
		assertTrue(Arrays.asList(preference.getEntryValues()).contains(value));
		preference.setValue(value);
		return preference;
	}

	@Test
	public void valuesChosenAreWhatTheQuizzesRead() throws Exception {
		// The screen is opened as the home-screen button does.
		QuizPreferenceActivity screen = openFromMain(R.id.button_preferences, QuizPreferenceActivity.class);
		Screens.save(screen, "preferences");

		list(screen, Preferences.COUNTRY_CODE_PREF, "SE");
		list(screen, Preferences.MARATHON_NUMBER_QUESTIONS, "10");
		list(screen, Preferences.MASTER_NUMBER_QUESTIONS, "20");
		// Map view "1" is checked below as satellite.
		list(screen, Preferences.MAPQUIZ_VIEW, "1");
		((EditTextPreference) screen.findPreference(Preferences.USER_NAME)).setText("Sven");

		final MarathonQuiz marathon = Robolectric.buildActivity(MarathonQuiz.class).setup().get();
		waitUntilLoaded(marathon);
		// The marathon quiz reads 10 questions and serves Swedish ones.
		assertEquals("Question 1 of 10", ((TextView) marathon.findViewById(R.id.label_score)).getText().toString());
		assertEquals("SE", marathon.mCurrentQuestion.countryCode);

		HighScoreListActivity highScores = Robolectric.buildActivity(HighScoreListActivity.class).setup().get();
		// The global list's heading names the master quiz length of 20.
		assertEquals("Master Quiz 20", ((TextView) highScores.findViewById(R.id.global)
				.findViewById(R.id.highscore_type)).getText().toString());

		QuestionMapActivity map = Robolectric.buildActivity(QuestionMapActivity.class).setup().get();
		assertTrue(((MapView) map.findViewById(R.id.mapview)).isSatellite());

		// The name set on the screen is the one Preferences reads back.
		assertEquals("Sven", Preferences.getUserName(android.preference.PreferenceManager.getDefaultSharedPreferences(map)));
	}
}
