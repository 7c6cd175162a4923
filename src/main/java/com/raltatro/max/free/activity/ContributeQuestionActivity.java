/*
 * First step of contributing a question: a form with location, question, a correct answer and two
 * wrong answers, each field with an info button that opens a help dialog. The send button is
 * updated on each edit of the location, question or correct-answer field. It is enabled only when
 * none of those three is empty according to Utils.isNullOrTrimmedEmpty; the wrong answers never
 * affect it. Send passes all five texts as intent extras to ContributeDetailsActivity and
 * finishes, so this form is not left behind it. The options menu offers clearing all fields.
 */
package com.raltatro.max.free.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltatro.max.free.R;
import com.raltatro.max.free.utilities.Utils;

public class ContributeQuestionActivity extends Activity {
	/**
	 * Ids given to showDialog; onCreateDialog maps each one to a title and a text string.
	 */
	private static final int DIALOG_INFO_LOCATION = 0;
	private static final int DIALOG_INFO_QUESTION = 1;
	private static final int DIALOG_INFO_CORRECT = 2;
	private static final int DIALOG_INFO_WRONG1 = 3;
	private static final int DIALOG_INFO_WRONG2 = 4;

	private TextView mLocationField = null;
	private TextView mQuestionField = null;
	private TextView mAnswerCorrectField = null;
	private TextView mAnswerWrong1Field = null;
	private TextView mAnswerWrong2Field = null;

	private Button mSendButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupUI();
	}

	private void setupUI() {
		setContentView(R.layout.contribute);

		// The fields must be looked up before the hints are set and the watcher is attached below.
		mLocationField = ((TextView) findViewById(R.id.contribute_entry_location));
		mQuestionField = ((TextView) findViewById(R.id.contribute_entry_question));
		mAnswerCorrectField = ((TextView) findViewById(R.id.contribute_entry_answer_correct));
		mAnswerWrong1Field = ((TextView) findViewById(R.id.contribute_entry_answer_wrong1));
		mAnswerWrong2Field = ((TextView) findViewById(R.id.contribute_entry_answer_wrong2));

		mLocationField.setHint(R.string.contribute_entry_hint_location);
		mQuestionField.setHint(R.string.contribute_entry_hint_question);
		mAnswerCorrectField.setHint(R.string.contribute_entry_hint_correct);
		mAnswerWrong1Field.setHint(R.string.contribute_entry_hint_wrong1);
		mAnswerWrong2Field.setHint(R.string.contribute_entry_hint_wrong2);

		findViewById(R.id.contribute_entry_location_info).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// showDialog calls onCreateDialog only the first time an id is shown, then
						// reuses that dialog.
						ContributeQuestionActivity.this.showDialog(DIALOG_INFO_LOCATION);
					}
				});

		findViewById(R.id.contribute_entry_question_info).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ContributeQuestionActivity.this.showDialog(DIALOG_INFO_QUESTION);
					}
				});

		findViewById(R.id.contribute_entry_correct_info).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ContributeQuestionActivity.this.showDialog(DIALOG_INFO_CORRECT);
					}
				});

		findViewById(R.id.contribute_entry_wrong1_info).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ContributeQuestionActivity.this.showDialog(DIALOG_INFO_WRONG1);
					}
				});

		findViewById(R.id.contribute_entry_wrong2_info).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ContributeQuestionActivity.this.showDialog(DIALOG_INFO_WRONG2);
					}
				});

		// Until the first edit, the button's enabled state is whatever the layout sets; the
		// watcher below only runs after a text change.
		mSendButton = (Button) findViewById(R.id.contribute_send_button);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		// One watcher is shared by three fields. It re-reads all of them on every change,
		// whichever field fired.
		TextWatcher fieldTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// not needed
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// not needed
			}

			@Override
			public void afterTextChanged(Editable s) {
				String locationSoFar = ContributeQuestionActivity.this.mLocationField
						.getText().toString();
				String questionSoFar = ContributeQuestionActivity.this.mQuestionField
						.getText().toString();
				String answerCorrectSoFar = ContributeQuestionActivity.this.mAnswerCorrectField
						.getText().toString();

				// For example, with location and question filled but the correct answer empty, the
				// button is disabled.
				ContributeQuestionActivity.this.mSendButton
						.setEnabled(!Utils.isNullOrTrimmedEmpty(locationSoFar)
								&& !Utils.isNullOrTrimmedEmpty(questionSoFar)
								&& !Utils.isNullOrTrimmedEmpty(answerCorrectSoFar));
			}
		};
		// The two wrong-answer fields get no watcher, so they never change the button.
		mLocationField.addTextChangedListener(fieldTextWatcher);
		mQuestionField.addTextChangedListener(fieldTextWatcher);
		mAnswerCorrectField.addTextChangedListener(fieldTextWatcher);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.contributemenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		// Clear is handled here and reported as consumed.
		case R.id.clear:
			clear();
			result = true;
			break;
		default:
			// Other items fall through to the default Activity handling.
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;

	}

	/**
	 * Clearing the three watched fields fires the watcher, which re-evaluates the send button.
	 */
	private void clear() {
		mLocationField.setText("");
		mQuestionField.setText("");
		mAnswerCorrectField.setText("");
		mAnswerWrong1Field.setText("");
		mAnswerWrong2Field.setText("");
	}

	/**
	 * The extra keys must match those ContributeDetailsActivity reads in setupUI.
	 */
	private void send() {
		Intent intent = new Intent(ContributeQuestionActivity.this,
				ContributeDetailsActivity.class);

		intent.putExtra("location", mLocationField.getText().toString());
		intent.putExtra("question", mQuestionField.getText().toString());
		intent.putExtra("answerCorrect", mAnswerCorrectField.getText().toString());
		intent.putExtra("answerWrong1", mAnswerWrong1Field.getText().toString());
		intent.putExtra("answerWrong2", mAnswerWrong2Field.getText().toString());

		startActivity(intent);
		// Finishing here means going back from the details screen does not return to this form.
		finish();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// An id not matched below leaves both values at -1, which are passed to TextDialogBuilder
		// as they are.
		int titleStringId = -1;
		int textStringId = -1;

		switch (id) {
		case DIALOG_INFO_LOCATION:
			titleStringId = R.string.contribute_entry_info_dialog_location_title;
			textStringId = R.string.contribute_entry_info_dialog_location_text;
			break;
		case DIALOG_INFO_QUESTION:
			titleStringId = R.string.contribute_entry_info_dialog_question_title;
			textStringId = R.string.contribute_entry_info_dialog_question_text;
			break;
		case DIALOG_INFO_CORRECT:
			titleStringId = R.string.contribute_entry_info_dialog_correct_title;
			textStringId = R.string.contribute_entry_info_dialog_correct_text;
			break;
		case DIALOG_INFO_WRONG1:
			titleStringId = R.string.contribute_entry_info_dialog_wrong1_title;
			textStringId = R.string.contribute_entry_info_dialog_wrong1_text;
			break;
		case DIALOG_INFO_WRONG2:
			titleStringId = R.string.contribute_entry_info_dialog_wrong2_title;
			textStringId = R.string.contribute_entry_info_dialog_wrong2_text;
			break;
		}

		// A new builder is made for each dialog id and built against this activity.
		TextDialogBuilder builder = new TextDialogBuilder(titleStringId, textStringId);
		return builder.create(this);
	}
}
