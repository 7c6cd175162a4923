/*
 * Robolectric tests that play the marathon quiz through its question, result and summary screens.
 * The helpers open the quiz from the home screen and tap a right or wrong answer. They also sort
 * the intents the quiz starts and build the result or summary activity from them by hand. Each
 * screen's result code and data are then handed back to the quiz with receiveResult. The tests
 * check a full scored, rated and posted round, that a retried question is scored once, and that
 * lifetime totals in private preferences add up across summaries.
 */
package com.raltatro.max.free.activity;

import static com.raltatro.max.free.QuizTestSupport.openFromMain;
import static com.raltatro.max.free.QuizTestSupport.text;
import static com.raltatro.max.free.QuizTestSupport.waitUntil;
import static com.raltatro.max.free.QuizTestSupport.waitUntilLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.RatingBar;

import com.raltatro.max.free.QuizTestSupport;
import com.raltatro.max.free.R;
import com.raltatro.max.free.Screens;
import com.raltatro.max.free.preferences.Preferences;
import com.raltatro.max.free.request.LocationQuestion;
import com.raltatro.max.free.response.QuestionResponse;
import com.raltatro.max.free.response.QuizResponses;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarathonQuizTest {
	/**
	 * Each test runs under this rule, and mQuiz.server() gives the ratings the app posted.
	 */
	@Rule
	public final QuizTestSupport mQuiz = new QuizTestSupport("device-1");

	private MarathonQuiz openMarathonQuiz() throws Exception {
		// Waiting for the load matters because the helpers read mCurrentQuestion as soon as this
		// returns.
		final MarathonQuiz quiz = openFromMain(R.id.button_marathonquiz, MarathonQuiz.class);
		waitUntilLoaded(quiz);
		return quiz;
	}

	private static int answerIndex(QuestionResponse question, boolean correct) {
		// Only the first three answers are scanned, and the first whose flag matches wins; flags
		// false, true, false give 1 for a right answer and 0 for a wrong one.
		for (int i = 0; i < 3; i++) {
			if (question.answers().get(i).getCorrect() == correct) {
				return i;
			}
		}
		// A question with no answer of the wanted kind, such as one with no wrong answer, fails
		// the test here.
		throw new AssertionError();
	}

	/** Taps an answer and returns the result screen it opens. */
	private static MarathonQuizResult answer(MarathonQuiz quiz, boolean correct, Intent[] started) {
		// The array maps an answer index 0 to 2 onto its button.
		int[] buttons = {R.id.answer1, R.id.answer2, R.id.answer3};
		quiz.findViewById(buttons[answerIndex(quiz.mCurrentQuestion, correct)]).performClick();
		// Every intent started since the last call is drained. Summary intents go to slot 1 and
		// any other to slot 0, so after the last question started[1] holds the summary.
		for (Intent next; (next = shadowOf(quiz).getNextStartedActivity()) != null;) {
			started[next.getComponent().getClassName().equals(MarathonQuizSummary.class.getName()) ? 1 : 0] = next;
		}
		// The result screen is built from slot 0, which still holds an older intent if this tap
		// started none.
		return Robolectric.buildActivity(MarathonQuizResult.class, started[0]).setup().get();
	}

	/** Leaves a result screen as its button does, handing its result back to the quiz. */
	private static void next(MarathonQuiz quiz, MarathonQuizResult result, Intent started) {
		result.findViewById(R.id.next_question).performClick();
		// The button must close the result screen, or the quiz would never get its result.
		assertTrue(result.isFinishing());
		// The quiz only moves on when the result comes back as the answer to the very intent it
		// started.
		shadowOf(quiz).receiveResult(started, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
	}

	private static QuestionResponse served(MarathonQuiz quiz, QuestionResponse question) throws Exception {
		// The request asks for one question at the asked question's own coordinates. The caller
		// compares the first response's counts with the earlier copy, so it relies on that
		// response being the same question.
		LocationQuestion request = new LocationQuestion("US", question.latitude, question.longitude, 1);
		request.changeNrOfQuestions(1);
		QuizResponses reply = quiz.mEngine.synchedFetch(request);
		return (QuestionResponse) reply.getResponseList().get(0);
	}

	@Test
	public void aWholeRoundIsScoredRatedAndPosted() throws Exception {
		final MarathonQuiz quiz = openMarathonQuiz();
		// A dialog shows as the quiz opens.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(getString(quiz, R.string.marathon_quiz), text(quiz, R.id.label_quiz_name));
		Screens.save(quiz, "marathonquiz");

		Intent[] started = new Intent[2];
		// Each question is kept as it was served, so its answered counts are the ones from before
		// this round.
		QuestionResponse[] asked = new QuestionResponse[5];
		int difficulties = 0;
		for (int i = 0; i < 5; i++) {
			final String label = "Question " + (i + 1) + " of 5";
			waitUntil(() -> label.equals(text(quiz, R.id.label_score)));
			asked[i] = quiz.mCurrentQuestion;
			// Each question's share of right answers before this round is summed as a rounded
			// percentage; 3 right of 4 answered adds 75.
			difficulties += Math.round(100f * asked[i].answeredCorrectly / asked[i].answered);
			// Questions 1, 3 and 5 are answered right, which gives 3 of 5.
			boolean right = i % 2 == 0;
			MarathonQuizResult result = answer(quiz, right, started);
			assertEquals(asked[i].question, text(result, R.id.marathon_question));
			assertEquals(asked[i].fact, text(result, R.id.fact));
			assertEquals(label, text(result, R.id.label_score));
			// Only the last result screen's button reads continue.
			assertEquals(getString(quiz, i == 4 ? R.string.continue_ : R.string.next_question), text(result, R.id.next_question));
			assertTrue(text(result, R.id.answer_verdict).startsWith(getString(quiz,
					right ? R.string.answer_correct_message_short : R.string.answer_wrong_message_medium)));
			// Only the first question is rated, so exactly one rating is expected.
			if (i == 0) {
				Screens.save(result, "marathonquizresult");
				((RatingBar) result.findViewById(R.id.rating_bar)).setRating(4);
			}
			next(quiz, result, started[0]);
		}
		// Ratings reach the server asynchronously, and each one is recorded as the question id, a
		// colon and the stars.
		waitUntil(() -> mQuiz.server().ratings().size() == 1);
		assertEquals(asked[0].questionId + ":4", mQuiz.server().ratings().get(0));

		// The summary: 3 of 5 right, this round's, the global and the lifetime percentages.
		final MarathonQuizSummary summary = Robolectric.buildActivity(MarathonQuizSummary.class, started[1]).setup().get();
		// The summary fills its fields later, so the test waits for the result text.
		waitUntil(() -> text(summary, R.id.marathon_quiz_sum_user_result).length() > 0);
		assertEquals("3 of 5", text(summary, R.id.marathon_quiz_sum_user_result));
		assertEquals("60%", text(summary, R.id.marathon_quiz_sum_user_score));
		// The global score is the mean of the five percentages, rounded; 80, 60, 50, 70 and 90 sum
		// to 350 and give 70%.
		assertEquals(Math.round(difficulties / 5f) + "%", text(summary, R.id.marathon_quiz_sum_global_score));
		// The lifetime figure equals this round's 60%, so no earlier round is counted here.
		assertEquals("60%", text(summary, R.id.marathon_quiz_sum_user_total_score));
		Screens.save(summary, "marathonquizsummary");

		// The answered list reached the server: each question was answered once more.
		for (int i = 0; i < 5; i++) {
			final QuestionResponse before = asked[i];
			final boolean right = i % 2 == 0;
			// The server is polled until answered grows by exactly one and answeredCorrectly by
			// one only for the questions answered right. A fetch error ends the wait as a failure,
			// not as a false.
			waitUntil(() -> {
				try {
					QuestionResponse now = served(quiz, before);
					return now.answered == before.answered + 1
							&& now.answeredCorrectly == before.answeredCorrectly + (right ? 1 : 0);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
		}

		// The summary's button returns to the quiz, whose next round starts at question 1.
		summary.findViewById(R.id.marathon_quiz_sum_button).performClick();
		// Handing the summary's result back resets the quiz to its first question and leaves it
		// open.
		shadowOf(quiz).receiveResult(started[1], shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
		assertEquals("Question 1 of 5", text(quiz, R.id.label_score));
		assertTrue(!quiz.isFinishing());
	}

	@Test
	public void onlyTheFirstAnswerToAQuestionIsScored() throws Exception {
		MarathonQuiz quiz = openMarathonQuiz();
		QuestionResponse question = quiz.mCurrentQuestion;
		Intent[] started = new Intent[2];
		// The wrong answer comes first, so it is the one that should be scored.
		MarathonQuizResult result = answer(quiz, false, started);
		// Back leaves the result screen without moving the quiz on.
		result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(quiz).receiveResult(started[0], shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		// The same question stays current after the back.
		assertEquals(question, quiz.mCurrentQuestion);

		result = answer(quiz, true, started);
		// The second, right answer gets the second-try verdict.
		assertTrue(text(result, R.id.answer_verdict).startsWith(getString(quiz, R.string.answer_correct_message_second_try)));
		// Only the first, wrong answer counts: 0 right of 1.
		assertEquals(0, quiz.mQuizScore.getCorrectAnswers());
		assertEquals(1, quiz.mQuizScore.getTotalAnswers());
		// The question is listed once, with the suffix _0 for its wrong first answer.
		assertEquals(question.questionId + "_0", quiz.mQuizScore.getUpdateAnsweredQuestionsList());
	}

	private static ActivityController<MarathonQuizSummary> summary(int questions, int correct) throws Exception {
		// The extras stand in for a finished round: its question count, right answers and a global
		// score of 70.
		Intent intent = new Intent().putExtra("questions", questions).putExtra("questionsCorrect", correct).putExtra("globalScore", 70);
		// The controller is returned so a test can drive the summary's lifecycle.
		ActivityController<MarathonQuizSummary> controller = Robolectric.buildActivity(MarathonQuizSummary.class, intent).setup();
		final MarathonQuizSummary summary = controller.get();
		waitUntil(() -> text(summary, R.id.marathon_quiz_sum_user_result).length() > 0);
		return controller;
	}

	@Test
	public void lifetimeTotalsAddUpAcrossRounds() throws Exception {
		// 3 of 5 gives 60%, and the lifetime total starts at that.
		MarathonQuizSummary first = summary(5, 3).get();
		assertEquals("60%", text(first, R.id.marathon_quiz_sum_user_total_score));
		ActivityController<MarathonQuizSummary> secondController = summary(5, 5);
		MarathonQuizSummary second = secondController.get();
		assertEquals("100%", text(second, R.id.marathon_quiz_sum_user_score));
		// Lifetime totals are (3 + 5) of (5 + 5) right, which is 80%.
		assertEquals("80%", text(second, R.id.marathon_quiz_sum_user_total_score));
		SharedPreferences prefs = second.getSharedPreferences(Preferences.PRIVATE_PREFERENCES, Context.MODE_PRIVATE);
		// The totals are stored as strings.
		assertEquals("10", prefs.getString(Preferences.MARATHON_TOTAL_QUESTIONS, null));
		assertEquals("8", prefs.getString(Preferences.MARATHON_TOTAL_QUESTIONS_CORRECT, null));

		// Leaving the summary and coming back to it counts its round no more; the next round's
		// summary, set up after it, adds only its own.
		secondController.pause().stop().restart().start().resume();
		// 15 is 10 plus the new round's 5, so the restarted summary added nothing.
		summary(5, 0);
		assertEquals("15", prefs.getString(Preferences.MARATHON_TOTAL_QUESTIONS, null));

		// The PopupMenu only supplies an empty Menu for the activity to fill.
		Menu menu = new PopupMenu(second, second.findViewById(R.id.label_quiz_name)).getMenu();
		second.onCreateOptionsMenu(menu);
		// The info item shows a dialog.
		second.onOptionsItemSelected(menu.findItem(R.id.marathonquizsummarymenu_info));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Back leaves the quiz: the summary answers RESULT_OK, which closes the marathon quiz.
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back ends the summary with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
	}

	private static String getString(Context context, int id) {
		return context.getString(id);
	}
}
