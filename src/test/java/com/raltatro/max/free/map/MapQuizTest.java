/*
 * Robolectric tests of the map quiz: question markers, the map and satellite toggle, zoom keys,
 * the menu, rules that show once, and the pop-up a tapped marker opens. questions() finds the
 * question overlay among the map's overlays. tapFirstMarker opens the map, taps marker 0 and
 * starts the pop-up from the intent the map sent. Answer buttons are checked by the resource their
 * background drawable was made from.
 */
package com.raltatro.max.free.map;

import static com.raltatro.max.free.QuizTestSupport.openFromMain;
import static com.raltatro.max.free.QuizTestSupport.startNext;
import static com.raltatro.max.free.QuizTestSupport.waitUntil;
import static com.raltatro.max.free.QuizTestSupport.waitUntilLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.raltatro.max.free.QuizTestSupport;
import com.raltatro.max.free.R;
import com.raltatro.max.free.Screens;
import com.raltatro.max.free.activity.ContributeQuestionActivity;
import com.raltatro.max.free.activity.PopupQuestionActivity;
import com.raltatro.max.free.activity.QuestionMapActivity;
import com.raltatro.max.free.preferences.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapQuizTest {
	/**
	 * Each test runs under this rule.
	 */
	@Rule
	public final QuizTestSupport mQuiz = new QuizTestSupport("device-1");

	private QuestionMapActivity openMapQuiz() throws Exception {
		final QuestionMapActivity map = openFromMain(R.id.button_mapquiz, QuestionMapActivity.class);
		// The tests read markers and dialogs right after this, so the map must finish loading.
		waitUntilLoaded(map);
		return map;
	}

	private static QuestionItemizedOverlay questions(QuestionMapActivity map) {
		// The first question overlay is returned, and a map with none fails the test.
		for (Overlay overlay : ((MapView) map.findViewById(R.id.mapview)).getOverlays()) {
			if (overlay instanceof QuestionItemizedOverlay) {
				return (QuestionItemizedOverlay) overlay;
			}
		}
		throw new AssertionError("no question markers");
	}

	@Test
	public void mapQuizShowsTheNearestQuestionsAsMarkers() throws Exception {
		QuestionMapActivity map = openMapQuiz();
		// The rules dialog shows on the first visit.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		QuestionItemizedOverlay markers = questions(map);
		assertEquals(5, markers.size());
		for (int i = 0; i < markers.size(); i++) {
			// createItem builds the marker at index i.
			QuestionOverlayItem item = (QuestionOverlayItem) markers.createItem(i);
			assertEquals("US", item.countryCode);
			assertEquals(3, item.answers.length);
			int correct = 0;
			for (boolean c : item.answerCorrect) {
				correct += c ? 1 : 0;
			}
			// Each marker has exactly one right answer.
			assertEquals(1, correct);
		}
		Screens.save(map, "mapquiz");

		// Map/satellite toggle, saved for the next visit.
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		map.findViewById(R.id.view_button).performClick();
		assertTrue(mapView.isSatellite());
		final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(map);
		// The satellite choice is saved asynchronously.
		waitUntil(() -> Preferences.isSatellite(defaults));

		// Zoom keys.
		int zoom = mapView.getZoomLevel();
		// Key 1 zooms out one level and key 3 zooms back in.
		map.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		assertEquals(zoom - 1, mapView.getZoomLevel());
		map.onKeyDown(KeyEvent.KEYCODE_3, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
		assertEquals(zoom, mapView.getZoomLevel());

		// Menu: rules, add question, and refresh at a new stored position.
		Menu menu = new PopupMenu(map, mapView).getMenu();
		// An empty menu is filled with the map's options.
		map.onCreateOptionsMenu(menu);
		// The reset means the dialog checked next can only be the rules.
		ShadowDialog.reset();
		map.onOptionsItemSelected(menu.findItem(R.id.mapquizmenu_rules));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		map.onOptionsItemSelected(menu.findItem(R.id.mapquizmenu_add_question));
		assertEquals(ContributeQuestionActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());

		// The new position must be stored before refresh, which reads it.
		map.getSharedPreferences(Preferences.PRIVATE_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putFloat(Preferences.USER_LATITUDE, 59.33f).putFloat(Preferences.USER_LONGITUDE, 18.07f).commit();
		// The overlay is taken before refresh because the same object gains the new markers.
		final QuestionItemizedOverlay refreshed = questions(map);
		map.onOptionsItemSelected(menu.findItem(R.id.mapquizmenu_refresh_map));
		// Refresh adds markers to the first five, and the sixth is Swedish.
		waitUntil(() -> refreshed.size() > 5);
		assertEquals("SE", ((QuestionOverlayItem) refreshed.createItem(5)).countryCode);
		// 59.33 degrees is 59330000 in millionths, allowing 1 either way.
		assertEquals(59330000, mapView.getMapCenter().getLatitudeE6(), 1);
		// The refreshed map keeps one own-location overlay.
		int locationOverlays = 0;
		for (Overlay overlay : mapView.getOverlays()) {
			locationOverlays += overlay instanceof MyLocationOverlay ? 1 : 0;
		}
		// Refresh must not add a second own-location overlay.
		assertEquals(1, locationOverlays);
	}

	@Test
	public void rulesShowOnlyTheFirstTime() throws Exception {
		openMapQuiz();
		// Only the second visit is checked for a dialog.
		ShadowDialog.reset();
		openMapQuiz();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	private static int background(View view) {
		// The resource id the view's background drawable was created from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Opens the pop-up of the first marker, as a tap on it does; returns it and that marker. */
	private PopupQuestionActivity tapFirstMarker(QuestionOverlayItem[] tapped) throws Exception {
		QuestionMapActivity map = openMapQuiz();
		QuestionItemizedOverlay markers = questions(map);
		tapped[0] = (QuestionOverlayItem) markers.createItem(0);
		// The tap must be handled; the pop-up comes from the intent the map started.
		assertTrue(markers.onTap(0));
		return startNext(map, PopupQuestionActivity.class);
	}

	private static int indexOf(boolean[] correct, boolean value) {
		// Returns the first index with the value, or -1 if none.
		for (int i = 0; i < correct.length; i++) {
			if (correct[i] == value) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void tappedMarkerShowsItsQuestionAndMarksTheAnswers() throws Exception {
		QuestionOverlayItem[] item = new QuestionOverlayItem[1];
		PopupQuestionActivity popup = tapFirstMarker(item);
		int[] buttons = {R.id.popupquestion_answer1, R.id.popupquestion_answer2, R.id.popupquestion_answer3};
		assertEquals(item[0].question, ((TextView) popup.findViewById(R.id.popupquestion_question)).getText().toString());
		for (int i = 0; i < 3; i++) {
			assertEquals(item[0].answers[i], ((Button) popup.findViewById(buttons[i])).getText().toString());
		}
		View fact = popup.findViewById(R.id.popupquestion_fact);
		// The fact stays hidden until an answer is tapped.
		assertEquals(View.GONE, fact.getVisibility());

		int wrong = indexOf(item[0].answerCorrect, false);
		int right = indexOf(item[0].answerCorrect, true);
		popup.findViewById(buttons[wrong]).performClick();
		assertEquals(R.drawable.answer_verdict_wrong_background, background(popup.findViewById(buttons[wrong])));
		assertEquals(R.drawable.answer_verdict_correct_background, background(popup.findViewById(buttons[right])));
		// Indices 0 to 2 sum to 3, so this is the third button; wrong 0 and right 2 give 1.
		assertEquals(R.drawable.answer_verdict_neutral_background, background(popup.findViewById(buttons[3 - wrong - right])));
		assertEquals(View.VISIBLE, fact.getVisibility());
		Screens.save(popup, "popupquestion");
	}

	@Test
	public void onlyTheFirstAnswerTappedIsMarked() throws Exception {
		QuestionOverlayItem[] item = new QuestionOverlayItem[1];
		PopupQuestionActivity popup = tapFirstMarker(item);
		int[] buttons = {R.id.popupquestion_answer1, R.id.popupquestion_answer2, R.id.popupquestion_answer3};
		int wrong = indexOf(item[0].answerCorrect, false);
		// The right answer is tapped first.
		popup.findViewById(buttons[indexOf(item[0].answerCorrect, true)]).performClick();
		popup.findViewById(buttons[wrong]).performClick();
		// A second tap marks nothing, so the wrong answer stays neutral.
		assertEquals(R.drawable.answer_verdict_neutral_background, background(popup.findViewById(buttons[wrong])));
	}
}
