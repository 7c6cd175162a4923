/*
 * Follows a click on the fact of a quiz result into the question map and checks what that map
 * shows. A result activity is built and set up from intent extras, and its fact view is clicked.
 * startNext then yields the QuestionMap that the click launched. The map's centre, marker overlay,
 * ad banner and satellite switch are checked in turn.
 */
package com.raltatro.max.free.map;

import static com.raltatro.max.free.QuizTestSupport.startNext;
import static com.raltatro.max.free.QuizTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.google.android.maps.MapView;
import com.raltatro.max.free.R;
import com.raltatro.max.free.Screens;
import com.raltatro.max.free.activity.MarathonQuizResult;
import com.raltatro.max.free.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode lets the views draw on a real canvas under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionMapTest {

	@Test
	public void factOpensTheQuestionOnAMap() throws Exception {
		// The result screen as the marathon quiz opens it.
		Intent result = new Intent(RuntimeEnvironment.getApplication(), MarathonQuizResult.class)
				.putExtra("latitude", 59.328).putExtra("longitude", 18.0914)
				.putExtra("question", "Which ship sank in 1628?").putExtra("fact", "She was raised in 1961.")
				.putExtra("verdictText", "Correct!").putExtra("verdict", true);
		MarathonQuizResult resultScreen = Robolectric.buildActivity(MarathonQuizResult.class, result).setup().get();
		resultScreen.findViewById(R.id.fact).performClick();
		QuestionMap map = startNext(resultScreen, QuestionMap.class);

		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		// The extras' 59.328 and 18.0914 degrees are 59328000 and 18091400 microdegrees. The delta
		// of 1 allows for the last digit being lost when a double is turned into whole
		// microdegrees.
		assertEquals(59328000, mapView.getMapCenter().getLatitudeE6(), 1);
		assertEquals(18091400, mapView.getMapCenter().getLongitudeE6(), 1);
		MarkerItemizedOverlay marker = (MarkerItemizedOverlay) mapView.getOverlays().get(0);
		assertEquals(1, marker.size());
		assertEquals("Which ship sank in 1628?", marker.createItem(0).getTitle());
		assertTrue(((ViewGroup) map.findViewById(R.id.ad_banner_map)).getChildAt(0) instanceof AdView);
		Screens.save(map, "questionmap");

		// The view button must flip the view to satellite and also store that choice, which is
		// read back from the default shared preferences.
		assertFalse(mapView.isSatellite());
		map.findViewById(R.id.view_button).performClick();
		assertTrue(mapView.isSatellite());
		final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(map);
		waitUntil(() -> Preferences.isSatellite(defaults));
	}
}
