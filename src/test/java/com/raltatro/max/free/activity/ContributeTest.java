/*
 * Robolectric tests of the question contribution flow, run against the local quiz server that
 * QuizTestSupport starts for each test as device-1. One test goes from the home screen through the
 * form and the details screen, then polls the server until the new question is served with its
 * fact. Another checks that backing out of the details screen queues no contribution. The third
 * checks that the send button follows the required fields, that the clear menu item empties the
 * form, and that the correct-answer info dialog shows its text.
 */
package com.raltatro.max.free.activity;

import static com.raltatro.max.free.QuizTestSupport.openFromMain;
import static com.raltatro.max.free.QuizTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.raltatro.max.free.QuizTestSupport;
import com.raltatro.max.free.R;
import com.raltatro.max.free.Screens;
import com.raltatro.max.free.engine.QuizHttpEngine;
import com.raltatro.max.free.preferences.Preferences;
import com.raltatro.max.free.request.Contribution;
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
public class ContributeTest {
	/**
	 * Starts a fresh server before each test and stops it afterwards, with the quiz.api.url system
	 * property pointing at it.
	 */
	@Rule
	public final QuizTestSupport mQuiz = new QuizTestSupport("device-1");

	/**
	 * Sets only the three fields that the send button depends on; the wrong-answer fields keep
	 * whatever they already hold.
	 */
	private static void fill(ContributeQuestionActivity form, String location, String question, String correct) {
		((EditText) form.findViewById(R.id.contribute_entry_location)).setText(location);
		((EditText) form.findViewById(R.id.contribute_entry_question)).setText(question);
		((EditText) form.findViewById(R.id.contribute_entry_answer_correct)).setText(correct);
	}

	/**
	 * Asks the server for questions at the preferences' default position through a synchronous
	 * fetch, outside the app's screens. It limits the request to one question and returns the
	 * first reply as a QuestionResponse.
	 */
	private static QuestionResponse nearestToDefaultPosition() throws Exception {
		LocationQuestion request = new LocationQuestion("US", Preferences.DEFAULT_LATITUDE, Preferences.DEFAULT_LONGITUDE, 1);
		request.changeNrOfQuestions(1);
		QuizResponses reply = new QuizHttpEngine(System.getProperty("quiz.api.url")).synchedFetch(request);
		return (QuestionResponse) reply.getResponseList().get(0);
	}

	@Test
	public void aQuestionAddedIsPostedWithItsFactAndServed() throws Exception {
		ContributeQuestionActivity form = openFromMain(R.id.button_addquestion, ContributeQuestionActivity.class);
		fill(form, "Central Park", "Which lake has a boathouse?", "The Lake");
		((EditText) form.findViewById(R.id.contribute_entry_answer_wrong1)).setText("The Pond");
		((EditText) form.findViewById(R.id.contribute_entry_answer_wrong2)).setText("Harlem Meer");
		assertTrue(form.findViewById(R.id.contribute_send_button).isEnabled());
		Screens.save(form, "contribute");
		form.findViewById(R.id.contribute_send_button).performClick();

		// The send button starts the details screen rather than posting; the test starts that
		// screen itself from the intent, as Android would.
		Intent details = shadowOf(form).getNextStartedActivity();
		ActivityController<ContributeDetailsActivity> controller = Robolectric.buildActivity(ContributeDetailsActivity.class, details).setup();
		ContributeDetailsActivity detailsScreen = controller.get();
		assertEquals("Question: Which lake has a boathouse?",
				((TextView) detailsScreen.findViewById(R.id.contributedetails_question)).getText().toString());
		((EditText) detailsScreen.findViewById(R.id.contributedetails_fact)).setText("Rowboats are rented there.");
		Screens.save(detailsScreen, "contributedetails");
		detailsScreen.findViewById(R.id.contributedetails_send_button).performClick();
		// The screen finishes after sending; its lifecycle is then run down to destroy, as on a
		// device.
		assertTrue(detailsScreen.isFinishing());
		controller.pause().stop().destroy();

		// Delivery is asynchronous, so this polls the server until the contributed question is the
		// one served. A BooleanSupplier cannot throw checked exceptions, so they are rethrown as
		// AssertionError.
		waitUntil(() -> {
			try {
				return "Which lake has a boathouse?".equals(nearestToDefaultPosition().question);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		QuestionResponse served = nearestToDefaultPosition();
		assertEquals("Rowboats are rented there.", served.fact);
		assertEquals("Central Park", served.categoryName);
		// Three answers: the correct one and the two wrong ones entered on the form.
		assertEquals(3, served.answers().size());
	}

	@Test
	public void leavingTheDetailsWithoutSendingPostsNothing() throws Exception {
		// Builds the details intent directly with the extras the form would pass, so the form
		// screen is skipped.
		Intent details = new Intent().putExtra("location", "Central Park").putExtra("question", "Which lake?")
				.putExtra("answerCorrect", "The Lake").putExtra("answerWrong1", "The Pond").putExtra("answerWrong2", "Harlem Meer");
		ActivityController<ContributeDetailsActivity> controller = Robolectric.buildActivity(ContributeDetailsActivity.class, details).setup();
		ContributeDetailsActivity screen = controller.get();
		// A stopped engine keeps in its queue what is posted to it.
		screen.mEngine.stopEngine();
		screen.onBackPressed();
		controller.pause().stop().destroy();
		// Zero queued Contribution requests shows that going back posted nothing.
		assertEquals(0, screen.mEngine.engineInputLevel(Contribution.class));
	}

	@Test
	public void sendNeedsLocationQuestionAndCorrectAnswer() throws Exception {
		ContributeQuestionActivity form = Robolectric.buildActivity(ContributeQuestionActivity.class).setup().get();
		// With an empty form, send is disabled.
		assertFalse(form.findViewById(R.id.contribute_send_button).isEnabled());
		// A question made only of whitespace counts as missing, so send stays disabled.
		fill(form, "Central Park", "   ", "The Lake");
		assertFalse(form.findViewById(R.id.contribute_send_button).isEnabled());
		fill(form, "Central Park", "Which lake?", "The Lake");
		assertTrue(form.findViewById(R.id.contribute_send_button).isEnabled());

		// A PopupMenu supplies a Menu that the activity's own onCreateOptionsMenu fills, so the
		// clear item can be selected by id without showing any menu.
		Menu menu = new PopupMenu(form, form.findViewById(R.id.contribute_send_button)).getMenu();
		form.onCreateOptionsMenu(menu);
		form.onOptionsItemSelected(menu.findItem(R.id.clear));
		assertEquals("", ((EditText) form.findViewById(R.id.contribute_entry_question)).getText().toString());
		// Clearing empties the fields and disables send again.
		assertFalse(form.findViewById(R.id.contribute_send_button).isEnabled());

		// The info control beside the correct answer opens a dialog, and its text is checked
		// against the string resource.
		form.findViewById(R.id.contribute_entry_correct_info).performClick();
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals(form.getString(R.string.contribute_entry_info_dialog_correct_text),
				((TextView) info.findViewById(R.id.text)).getText().toString());
	}
}
