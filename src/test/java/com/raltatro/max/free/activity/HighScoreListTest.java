/*
 * Posts master quiz scores to the local server from two devices, then opens the high score screen
 * as device-b. The global list must flag only that device's entries, and the personal list must
 * hold its single score, dated today. The toggle must switch between the two panes in both
 * directions.
 */
package com.raltatro.max.free.activity;

import static com.raltatro.max.free.QuizTestSupport.openFromMain;
import static com.raltatro.max.free.QuizTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltatro.max.free.QuizTestSupport;
import com.raltatro.max.free.R;
import com.raltatro.max.free.Screens;
import com.raltatro.max.free.engine.QuizHttpEngine;
import com.raltatro.max.free.interfaces.ScoreInterface;
import com.raltatro.max.free.request.MasterQuizScore;
import com.raltatro.max.free.response.Score;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighScoreListTest {
	/**
	 * The rule sets the app's device id to device-b, so Bob's score is the one the app counts as
	 * its own.
	 */
	@Rule
	public final QuizTestSupport mQuiz = new QuizTestSupport("device-b");

	/** A finished master round of one right answer, posted as the master quiz posts it. */
	private static void postScore(String deviceId, String name) throws Exception {
		MasterQuizScore score = new MasterQuizScore(1, 1);
		score.registerCallback((ScoreInterface) () -> { });
		score.correctAnswer(1);
		score.setUserId(deviceId);
		score.setUserName(name);
		// Posted synchronously, outside the app, with the user id that decides whose score this
		// is.
		new QuizHttpEngine(System.getProperty("quiz.api.url")).synchedFetch(score);
	}

	@Test
	public void globalAndPersonalListsAndTheToggle() throws Exception {
		postScore("device-a", "Alice");
		postScore("device-b", "Bob");
		postScore("device-a", "Alice");

		final HighScoreListActivity screen = openFromMain(R.id.button_highscore, HighScoreListActivity.class);
		final View global = screen.findViewById(R.id.global);
		final View personal = screen.findViewById(R.id.personal);
		final View toggle = global.findViewById(R.id.btn_toggle_highscore_type);
		// The test treats an enabled toggle as the sign that the lists have loaded.
		waitUntil(toggle::isEnabled);

		ListView globalList = (ListView) global.findViewById(android.R.id.list);
		// All three posted rows appear in the global list: Alice's two and Bob's one.
		assertEquals(3, globalList.getAdapter().getCount());
		int mine = 0;
		for (int i = 0; i < 3; i++) {
			Score score = (Score) globalList.getAdapter().getItem(i);
			mine += score.getMyScore() ? 1 : 0;
			// Each row is flagged as the player's own exactly when it is Bob's, the device-b
			// score.
			assertEquals(score.getName().equals("Bob"), score.getMyScore());
		}
		assertEquals(1, mine);
		assertEquals("Master Quiz 10", ((TextView) global.findViewById(R.id.highscore_type)).getText().toString());
		Screens.save(screen, "highscores_global");

		ListView personalList = (ListView) personal.findViewById(android.R.id.list);
		assertEquals(1, personalList.getAdapter().getCount());
		// The date string must equal LocalDate.now() in ISO year-month-day form.
		assertEquals(LocalDate.now().toString(), ((Score) personalList.getAdapter().getItem(0)).getDate());

		toggle.performClick();
		// The switch goes through the looper, so each pass advances the looper clock by 100 ms
		// until the personal pane is visible.
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return personal.getVisibility() == View.VISIBLE;
		});
		assertFalse(global.getVisibility() == View.VISIBLE);
		Screens.save(screen, "highscores_personal");

		personal.findViewById(R.id.btn_toggle_highscore_type).performClick();
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return global.getVisibility() == View.VISIBLE;
		});
		// Going back, the personal pane must end as GONE, not merely hidden.
		assertTrue(personal.getVisibility() == View.GONE);
	}
}
