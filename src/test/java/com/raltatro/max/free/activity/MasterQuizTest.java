/*
 * Robolectric tests of the master quiz: a ten-question round, its summary with points and bonus,
 * naming the player, and posting the score the high-score list shows. openMasterQuiz closes the
 * first-time rules, and playRound answers the questions and returns the intent the summary needs.
 * Results are handed back to the quiz with receiveResult. waitForScores polls the global top list
 * through the quiz's engine.
 */
package com.raltatro.max.free.activity;

import static com.raltatro.max.free.QuizTestSupport.openFromMain;
import static com.raltatro.max.free.QuizTestSupport.text;
import static com.raltatro.max.free.QuizTestSupport.waitUntil;
import static com.raltatro.max.free.QuizTestSupport.waitUntilLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.raltatro.max.free.QuizTestSupport;
import com.raltatro.max.free.R;
import com.raltatro.max.free.Screens;
import com.raltatro.max.free.preferences.Preferences;
import com.raltatro.max.free.request.HighScore;
import com.raltatro.max.free.response.Score;
import com.raltatro.max.free.response.Scores;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MasterQuizTest {
	/**
	 * Each test runs under this rule.
	 */
	@Rule
	public final QuizTestSupport mQuiz = new QuizTestSupport("device-1");

	/** Opens the master quiz from the home screen and closes the rules it shows the first time. */
	private static MasterQuiz openMasterQuiz() throws Exception {
		// The quiz is opened as its home-screen button does.
		final MasterQuiz quiz = openFromMain(R.id.button_masterquiz, MasterQuiz.class);
		// The quiz waits for the rules the first time.
		AlertDialog rules = (AlertDialog) ShadowDialog.getLatestDialog();
		// The question number label stays empty until the rules are closed, so no question is
		// shown yet.
		waitUntilLoaded(quiz);
		assertEquals("", text(quiz, R.id.label_question_number));
		// Closing the rules lets the first question appear.
		rules.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return quiz;
	}

	/** Answers the ten questions, the first ones right, and returns the summary it starts. */
	private static Intent playRound(final MasterQuiz quiz, int rightAnswers) throws Exception {
		// The quiz's score label shows 100 points for each right answer so far.
		int correct = 0;
		for (int i = 1; i <= 10; i++) {
			final String label = "Question " + i + " of 10";
			// A question is ready only when its number shows and its first answer button is
			// enabled.
			waitUntil(() -> label.equals(text(quiz, R.id.label_question_number)) && quiz.findViewById(R.id.answer1).isEnabled());
			assertEquals(correct * 100 + " points", text(quiz, R.id.label_score));
			if (i == 1) {
				Screens.save(quiz, "masterquiz");
			}
			// The first rightAnswers questions are answered right and the rest wrong.
			boolean right = i <= rightAnswers;
			int[] buttons = {R.id.answer1, R.id.answer2, R.id.answer3};
			for (int b = 0; b < 3; b++) {
				// The first button whose flag matches is tapped.
				if (quiz.mCurrentQuestion.answers().get(b).getCorrect() == right) {
					quiz.findViewById(buttons[b]).performClick();
					break;
				}
			}
			correct += right ? 1 : 0;
			// Only the first line of the verdict is compared.
			assertEquals(getVerdict(quiz, right), text(quiz, R.id.answer_verdict).split("\n")[0]);
		}
		// The last answer starts the summary; this returns null if nothing was started.
		return shadowOf(quiz).getNextStartedActivity();
	}

	/** Waits until the global top list holds the given number of scores. */
	private static void waitForScores(final MasterQuiz quiz, final int scores) throws Exception {
		// The score waits behind the quiz's queued requests.
		final HighScore top = new HighScore(1, 0, 20);
		// Scores reach the server asynchronously. A fetch error ends the wait as a failure.
		waitUntil(() -> {
			try {
				return ((Scores) quiz.mEngine.synchedFetch(top)).getResponseList().size() == scores;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void aRoundEndsInAPostedScoreThatTheHighScoresList() throws Exception {
		final MasterQuiz quiz = openMasterQuiz();

		// The summary: 7 of 10, 50 points a right answer, the bonus for answering at once.
		Intent started = playRound(quiz, 7);
		// The summary is built from the intent the quiz started.
		final MasterQuizSummary summary = Robolectric.buildActivity(MasterQuizSummary.class, started).setup().get();
		waitUntil(() -> text(summary, R.id.masterquiz_summary_username).length() > 0);
		assertEquals("7 of 10", text(summary, R.id.masterquiz_summary_result));
		assertEquals("350", text(summary, R.id.masterquiz_summary_points));
		assertEquals("350", text(summary, R.id.masterquiz_summary_bonuspoints));
		assertEquals("700", text(summary, R.id.masterquiz_summary_totalpoints));
		// The default name is shown with an exclamation mark.
		assertEquals("RaltaTro Player!", text(summary, R.id.masterquiz_summary_username));
		Screens.save(summary, "masterquizsummary");

		// The default name asks for one; the name given is stored and the score goes out with it.
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.username_field)).setText("Quizzer");
		// The positive button stores the typed name.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Quizzer".equals(text(summary, R.id.masterquiz_summary_username)));
		// The name is saved to the default preferences asynchronously.
		waitUntil(() -> "Quizzer".equals(Preferences.getUserName(PreferenceManager.getDefaultSharedPreferences(summary))));
		summary.findViewById(R.id.masterquiz_summary_yes).performClick();
		// After Yes the quiz stays open.
		shadowOf(quiz).receiveResult(started, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
		assertTrue(!quiz.isFinishing());
		// The high score screen is opened once the score is in.
		waitForScores(quiz, 1);

		final HighScoreListActivity highScores = openFromMain(R.id.button_highscore, HighScoreListActivity.class);
		// The global tab holds its own list.
		final ListView global = (ListView) highScores.findViewById(R.id.global).findViewById(android.R.id.list);
		waitUntil(() -> global.getAdapter().getCount() == 1);
		Score score = (Score) global.getAdapter().getItem(0);
		assertEquals("Quizzer", score.getName());
		assertEquals(700, score.getPoints());
		// The score posted from this device is marked as the player's own.
		assertTrue(score.getMyScore());
	}

	private static String getVerdict(Activity activity, boolean right) {
		// Verdicts use the medium right and wrong messages.
		return activity.getString(right ? R.string.answer_correct_message_medium : R.string.answer_wrong_message_medium);
	}

	@Test
	public void backOnTheSummaryPostsTheScoreAndLeavesTheQuiz() throws Exception {
		MasterQuiz quiz = openMasterQuiz();
		Intent started = playRound(quiz, 10);
		MasterQuizSummary summary = Robolectric.buildActivity(MasterQuizSummary.class, started).setup().get();
		// Back, as the system's back gesture gives it, hands back no result data.
		summary.onBackPressed();
		// The back gesture gives no result data.
		assertNull(shadowOf(summary).getResultIntent());
		shadowOf(quiz).receiveResult(started, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
		// The quiz finishes, yet the score still goes out.
		assertTrue(quiz.isFinishing());
		waitForScores(quiz, 1);
	}

	@Test
	public void aStoredNameIsNotAskedFor() throws Exception {
		// A name stored before the summary opens means no prompt.
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putString(Preferences.USER_NAME, "Ann").commit();
		// The extras stand in for a finished round with nothing right.
		Intent intent = new Intent().putExtra("points", 0).putExtra("correctAnswers", 0).putExtra("totalAnswers", 10);
		final MasterQuizSummary summary = Robolectric.buildActivity(MasterQuizSummary.class, intent).setup().get();
		waitUntil(() -> text(summary, R.id.masterquiz_summary_username).length() > 0);
		assertEquals("Ann!", text(summary, R.id.masterquiz_summary_username));
		assertNull(ShadowDialog.getLatestDialog());

		// No leaves the quiz, and the stored name goes with the score.
		summary.findViewById(R.id.masterquiz_summary_no).performClick();
		// No finishes with code 13 and hands back the stored name as username.
		assertEquals(13, shadowOf(summary).getResultCode());
		assertEquals("Ann", shadowOf(summary).getResultIntent().getStringExtra("username"));
	}
}
