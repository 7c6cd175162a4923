/*
 * Checks the home screen. Each of the six buttons, and its title, must start the expected screen.
 * The about dialog must show the version, link the homepage, share the app and open the change
 * log. Both tests grant location permission first and start no quiz server.
 */
package com.raltatro.max.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.raltatro.max.free.R;
import com.raltatro.max.free.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

	@Test
	public void eachButtonAndTitleOpensItsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();

		// Each row pairs a button with its title, and its index matches screens, so both views in
		// a row must start the same activity.
		int[][] views = {
				{R.id.button_mapquiz, R.id.title_mapquiz},
				{R.id.button_marathonquiz, R.id.title_marathonquiz},
				{R.id.button_masterquiz, R.id.title_masterquiz},
				{R.id.button_preferences, R.id.title_preferences},
				{R.id.button_addquestion, R.id.title_addquestion},
				{R.id.button_highscore, R.id.title_highscore}};
		Class<?>[] screens = {QuestionMapActivity.class, MarathonQuiz.class, MasterQuiz.class,
				QuizPreferenceActivity.class, ContributeQuestionActivity.class, HighScoreListActivity.class};

		for (int i = 0; i < views.length; i++) {
			for (int id : views[i]) {
				main.findViewById(id).performClick();
				// Reading the next started intent also consumes it, so each click is checked on
				// its own.
				assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
				// Pausing and resuming brings Main back to the foreground between clicks, as
				// returning from each screen would.
				controller.pause().resume();
			}
		}
	}

	@Test
	public void aboutDialogLinksTheHomepageAndOpensTheChangeLogAndSharing() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// A PopupMenu supplies an empty Menu that Main's onCreateOptionsMenu fills, so the about
		// item can be selected by id.
		Menu menu = new PopupMenu(main, main.findViewById(R.id.button_mapquiz)).getMenu();
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.mainmenu_about));

		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView text = (TextView) about.findViewById(R.id.about_text);
		// The label and the version are joined by a no-break space, U+00A0, so the check looks for
		// that exact character.
		assertTrue(text.getText().toString().contains(main.getString(R.string.about_version_label) + "\u00a0" + main.getString(R.string.about_version)));
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		// The text holds exactly one link, and it points to the homepage string.
		assertEquals(1, links.length);
		assertEquals(main.getString(R.string.about_homepage_link), links[0].getURL());
		Screens.save(about.getWindow(), "about");

		// The negative button shares the app: Main starts a chooser that wraps a plain text
		// ACTION_SEND with the tell-a-friend subject and text.
		about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click's effects are queued on the main looper, so the looper is idled before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(main.getString(R.string.message_tell_friend_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(main.getString(R.string.message_tell_friend_text), share.getStringExtra(Intent.EXTRA_TEXT));

		// The about dialog is opened again because pressing its button dismissed the first one.
		main.onOptionsItemSelected(menu.findItem(R.id.mainmenu_about));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opens the change log, whose text must start with the
		// changelog_title5 string.
		AlertDialog changeLog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(changeLog.isShowing());
		assertTrue(((TextView) changeLog.findViewById(R.id.changelog_text)).getText().toString()
				.startsWith(main.getString(R.string.changelog_title5)));
	}
}
