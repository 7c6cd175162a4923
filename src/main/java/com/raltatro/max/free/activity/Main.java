/*
 * Serves as the start screen: it lays out the main menu and routes each tap to another activity.
 * All six buttons and their six titles share one click listener. The listener parses the view's
 * string tag into a number and maps it to an activity class to start. The mStartingActivity flag
 * drops any further taps after the first until onResume clears it, so a quick double tap starts
 * only one activity. The options menu opens an about dialog; its positive button chains to a
 * change-log dialog and its negative button opens a share chooser.
 */
package com.raltatro.max.free.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;

import com.raltatro.max.free.R;
import com.raltatro.max.free.utilities.MessageUtil;

public class Main extends LocationActivity {
	private static final String TAG = Main.class.getSimpleName();
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_CHANGE_LOG = 1;

	/**
	 * These values must match the string tags set on the views in the main layout, because
	 * handleButtonClick parses each tag and compares it against them.
	 */
	private static final int TAG_MAP_QUIZ = 1;
	private static final int TAG_MARATHON_QUIZ = 2;
	private static final int TAG_MASTER_QUIZ = 3;
	private static final int TAG_PREFERENCES = 4;
	private static final int TAG_ADD_QUESTION = 5;
	private static final int TAG_HIGHSCORE = 6;

	private ProgressDialog mProgressDialog = null;
	/**
	 * Set on the first accepted tap and cleared in onResume, so taps made while the next activity
	 * is starting are ignored.
	 */
	private boolean mStartingActivity = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Log.d(TAG, "Starting: Quiz Country");

		setupUI();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Returning to this screen re-enables the buttons that the click guard locked.
		mStartingActivity = false;
	}

	@Override
	public void onStop() {
		super.onStop();

		hideProgressDialog();
	}

	private void setupUI() {
		OnClickListener clickListener = new OnClickListener() {
			public void onClick(View v) {
				if (!mStartingActivity) {
					mStartingActivity = true;
					handleButtonClick(v);
				}
			}
		};

		findViewById(R.id.button_mapquiz).setOnClickListener(clickListener);
		findViewById(R.id.button_marathonquiz).setOnClickListener(clickListener);
		findViewById(R.id.button_masterquiz).setOnClickListener(clickListener);
		findViewById(R.id.button_preferences).setOnClickListener(clickListener);
		findViewById(R.id.button_addquestion).setOnClickListener(clickListener);
		findViewById(R.id.button_highscore).setOnClickListener(clickListener);

		// Each title carries the same tag as its button, so a tap on either label or button opens
		// the same screen.
		findViewById(R.id.title_mapquiz).setOnClickListener(clickListener);
		findViewById(R.id.title_marathonquiz).setOnClickListener(clickListener);
		findViewById(R.id.title_masterquiz).setOnClickListener(clickListener);
		findViewById(R.id.title_preferences).setOnClickListener(clickListener);
		findViewById(R.id.title_addquestion).setOnClickListener(clickListener);
		findViewById(R.id.title_highscore).setOnClickListener(clickListener);
	}

	private void handleButtonClick(View button) {
		// The tag must be a String of digits. A tag of another type throws ClassCastException, and
		// non-numeric text or null throws NumberFormatException.
		switch (Integer.parseInt((String) button.getTag())) {
			case TAG_MAP_QUIZ:
				showNextActivity(QuestionMapActivity.class);
				break;

			case TAG_MARATHON_QUIZ:
				showNextActivity(MarathonQuiz.class);
				break;

			case TAG_MASTER_QUIZ:
				showNextActivity(MasterQuiz.class);
				break;

			case TAG_PREFERENCES:
				showNextActivity(QuizPreferenceActivity.class);
				break;

			case TAG_ADD_QUESTION:
				showNextActivity(ContributeQuestionActivity.class);
				break;

			case TAG_HIGHSCORE:
				showNextActivity(HighScoreListActivity.class);
				break;

			default:
				Log.e(TAG, "Programming error! Unexpected execution path! Unknown tag: "
						+ Integer.parseInt((String) button.getTag()));
				break;
		}
	}

	private void showNextActivity(Class<? extends Activity> nextActivityClass) {
		startActivity(new Intent(this, nextActivityClass));
	}

	private void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Handle item selection
		switch (item.getItemId()) {
			case R.id.mainmenu_about:
				// showDialog builds the dialog through onCreateDialog on the first call for an id
				// and reuses that instance afterwards.
				showDialog(DIALOG_ABOUT);
				break;

			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
			case DIALOG_ABOUT:
				AboutDialogBuilder aboutDialogBuilder = new AboutDialogBuilder();
				aboutDialogBuilder.setPositiveButtonListener(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The about dialog's positive button opens the change-log dialog on top of
						// it.
						showDialog(DIALOG_CHANGE_LOG);
					}
				});
				aboutDialogBuilder.setNegativeButtonListener(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Tell a friend about the app.
						Context ctx = Main.this;
						// The subject and text of the share message come from string resources.
						// Wrapping the intent with createChooser lets the user pick which app
						// sends it.
						Intent tellFriendIntent = MessageUtil.getIntent(ctx.getString(R.string.message_tell_friend_subject),
								ctx.getString(R.string.message_tell_friend_text));

						startActivity(Intent.createChooser(tellFriendIntent, ctx.getString(R.string.message_chooser_title)));
					}
				});
				dialog = aboutDialogBuilder.create(this);
				break;

			case DIALOG_CHANGE_LOG:
				ChangeLogDialogBuilder changeLogDialogBuilder = new ChangeLogDialogBuilder();
				changeLogDialogBuilder.setNeutralButtonListener(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// removeDialog discards the cached instance, so the next showDialog for
						// this id builds a new one.
						removeDialog(DIALOG_CHANGE_LOG);
					}
				});
				dialog = changeLogDialogBuilder.create(this);
				break;
		}
		// An unknown id falls through and returns null.
		return dialog;
	}
}
