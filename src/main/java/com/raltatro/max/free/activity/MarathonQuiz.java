/*
 * Runs the marathon quiz. When online, onCreate shows the rules once, builds the UI and starts a
 * background task that prepares the score and fetches the first question. Each answer is scored
 * only on the first tap, then sent to MarathonQuizResult with startActivityForResult. An OK result
 * from that screen fetches the next question and optionally posts the user's rating.
 * mQuestionAnswered is the per-question flag shared by these steps: answering sets it, and an OK
 * result clears it. When the score completes, showResultDialog opens MarathonQuizSummary, and an
 * OK result from the summary finishes this activity.
 */
package com.raltatro.max.free.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.raltatro.max.free.R;
import com.raltatro.max.free.preferences.Preferences;
import com.raltatro.max.free.request.MarathonQuizScore;
import com.raltatro.max.free.request.QuestionRating;
import com.raltatro.max.free.response.Answer;
import com.raltatro.max.free.utilities.Consts;

public class MarathonQuiz extends QuizActivity {
	private static final String TAG = Consts.TAG_PREFIX + MarathonQuiz.class.getSimpleName();

	private static final int DIALOG_RULES = 0;
	private static final int REQUEST_CODE_QUESTION_DETAILS_ACTIVITY = 10;
	private static final int REQUEST_CODE_MARATHON_SUMMARY_ACTIVITY = 11;

	private Boolean mVerdict = false;
	private boolean mQuestionAnswered = false;
	private String mFact = "";
	private double mLatitude;
	private double mLongitude;

	private AsyncTask<Void, Void, Void> mSetupActivityAsynchronousTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When mOnline is false, no UI, score or question is set up here.
		if (mOnline) {
			showRulesDialogIfNeverShownBefore();

			setupUI();

			mQuestionAnswered = false;

			// The task is kept in a field so the back key can cancel it while it is still loading.
			mSetupActivityAsynchronousTask = new SetupActivityAsynchronousTask();
			mSetupActivityAsynchronousTask.execute();
		}
	}

	private void showRulesDialogIfNeverShownBefore() {
		if (Preferences.hasMarathonRulesNeverBeenShown(mPrivateSharedPreferences)) {
			// The flag is saved before the dialog is shown, so the rules appear automatically only
			// once.
			Preferences.setMarathonRulesHasBeenShown(mPrivateSharedPreferences);

			showDialog(DIALOG_RULES);
		}
	}

	protected void setupUI() {
		// The layout must be set first, because findViewById and the base setup resolve views
		// against it.
		setContentView(R.layout.marathonquiz);

		mQuestionTextView = (TextView) findViewById(R.id.marathon_question);

		super.setupUI();

		mQuizNameTextView.setText(R.string.marathon_quiz);
	}

	@Override
	protected void setupActivity() {
		// The question count is read from default preferences before super.setupActivity() runs,
		// and the same count then sizes the MarathonQuizScore.
		mNbrOfQuizQuestions = Preferences.getNbrOfMarathonQuizQuestions(mDefaultSharedPreferences);

		super.setupActivity();

		mQuizScore = new MarathonQuizScore(mNbrOfQuizQuestions);
		// Registers this activity as the score's callback. onScoreCompleted below is the override
		// that receives it.
		mQuizScore.registerCallback(this);
		mQuizScore.setUserId(mDeviceIdentification.getDeviceId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mSetupActivityAsynchronousTask != null) {
			// cancel(true) may interrupt the background thread. Clearing the field stops a second
			// back press from cancelling again.
			mSetupActivityAsynchronousTask.cancel(true);
			mSetupActivityAsynchronousTask = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog rulesDialog = null;

		switch (id) {
			case DIALOG_RULES:
				rulesDialog = new RulesDialogBuilder(R.string.marathon_quiz_rules_title, new int[] {R.string.marathon_quiz_rules_body_1,
						R.string.marathon_quiz_rules_body_2, R.string.marathon_quiz_rules_body_3, R.string.marathon_quiz_rules_body_4})
						.create(this);
				break;
		}
		return rulesDialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.marathonquizmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Handle item selection
		switch (item.getItemId()) {
			case R.id.marathonquizmenu_rules:
				showDialog(DIALOG_RULES);
				break;

			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Called after user has pressed button to answer.
	 */
	protected void answerButtonClicked(int answerNbr) {
		// Remember which question we are answering, since mQuizQuestion is increased when a new question
		// is initiated (and mQuizQuestion is used to show the questionNumber in the QuizResult window).
		int currentQuestionNbr = mQuizQuestion;

		// Only the first answer to this question is counted in the score.
		if (!mQuestionAnswered) {
			// Difficulty is the percentage of earlier answers that were correct. For example, 10
			// correct out of 40 gives 100f*10/40 = 25.0, which rounds to 25. A question never
			// answered before keeps 50.
			int difficulty = 50 /* Initial guessed value */;

			// The guard avoids dividing by zero answers.
			if (mCurrentQuestion.answered > 0) {
				difficulty = Math.round((100f * mCurrentQuestion.answeredCorrectly / mCurrentQuestion.answered));
			}

			// Add global score.
			mQuizScore.addGlobalAnswer(difficulty);
		}

		String answerVerdict = null;
		// answerNbr is the index of the tapped answer in the question's answer list.
		Answer selectedAnswer = mCurrentQuestion.answers().get(answerNbr);

		if (selectedAnswer.getCorrect()) {
			if (!mQuestionAnswered) {
				// the question has only been answered correctly the first time...
				mQuizScore.correctAnswer(mCurrentQuestion.questionId);
			}

			if (!mQuestionAnswered) {
				// The verdict is an HTML fragment using br and b tags; the result screen renders
				// it with Html.fromHtml.
				answerVerdict = getString(R.string.answer_correct_message_short) + "<br>" + getString(R.string.answer_is)
						+ " <b>" + selectedAnswer.getText() + "</b>";
			} else {
				answerVerdict = getString(R.string.answer_correct_message_second_try) + "<br>" + getString(R.string.answer_is)
						+ " <b>" + selectedAnswer.getText() + "</b>";
			}

			mVerdict = true;
		} else {
			if (!mQuestionAnswered) {
				// the question has only been answered incorrectly the first time...
				mQuizScore.incorrectAnswer(mCurrentQuestion.questionId);
			}

			// Select the correct (and first) answer listed
			for (Answer answer : mCurrentQuestion.answers()) {
				if (answer.getCorrect()) {
					answerVerdict = getString(R.string.answer_wrong_message_medium) + "<br><b>" + answer.getText() + "</b>";
					mVerdict = false;
					break;
				}
			}
		}

		mQuestionAnswered = true;

		showResult(answerVerdict, currentQuestionNbr);
	}

	private void showResult(String answerVerdict, int questionNbr) {
		// Show result of the answer to question and possibility to rate the question (including showing the corresponding detail data
		// on the Map).
		Intent showQuestionDetailIntent = new Intent(this, MarathonQuizResult.class);
		// These extra keys must match the names MarathonQuizResult reads. "difficultyText" is
		// taken from mQuestionNumberTextView, which updateControls fills with the difficulty
		// prefix.
		showQuestionDetailIntent.putExtra("questionId", mCurrentQuestion.questionId);
		showQuestionDetailIntent.putExtra("category", this.mCategoryTextView.getText().toString());
		showQuestionDetailIntent.putExtra("country", this.mCountryTextView.getText().toString());
		showQuestionDetailIntent.putExtra("difficulty", this.mDifficultyTextView.getText().toString());
		showQuestionDetailIntent.putExtra("difficultyText", this.mQuestionNumberTextView.getText().toString());
		showQuestionDetailIntent.putExtra("latitude", mLatitude);
		showQuestionDetailIntent.putExtra("longitude", mLongitude);
		showQuestionDetailIntent.putExtra("verdict", mVerdict);
		showQuestionDetailIntent.putExtra("verdictText", answerVerdict);
		showQuestionDetailIntent.putExtra("question", mQuestionTextView.getText().toString());
		showQuestionDetailIntent.putExtra("fact", mFact);
		showQuestionDetailIntent.putExtra("quizname", mQuizNameTextView.getText().toString());
		showQuestionDetailIntent.putExtra("questionNumber", questionNbr);
		showQuestionDetailIntent.putExtra("nbrOfQuizQuestions", mNbrOfQuizQuestions);

		startActivityForResult(showQuestionDetailIntent, REQUEST_CODE_QUESTION_DETAILS_ACTIVITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result, from the back key on the result screen, leaves mQuestionAnswered
		// true and the same question showing, so answering it again is not scored.
		if (requestCode == REQUEST_CODE_QUESTION_DETAILS_ACTIVITY && resultCode == RESULT_OK) {
			mQuestionAnswered = false;

			// Read rating.
			int questionId = data.getIntExtra("rateQuestionId", -1);
			// A rating of 0 means the user did not rate; the switch task then skips sending it.
			int rating = data.getIntExtra("rating", 0);

			// Get new question and only when this is finished send the rating to the server.
			new SwitchToNewQuestionAsynchronousTask().execute(questionId, rating);
		} else if (requestCode == REQUEST_CODE_MARATHON_SUMMARY_ACTIVITY && resultCode == RESULT_OK) {
			// Back to main activity view.
			finish();
		}
	}

	private void sendRating(int questionId, int rating) {
		// The rating carries the user's stored location, not the question's coordinates.
		double latitude = Preferences.getUserLatitude(mPrivateSharedPreferences);
		double longitude = Preferences.getUserLongitude(mPrivateSharedPreferences);

		QuestionRating result = new QuestionRating(questionId, rating, mCountryCode, latitude, longitude);
		mEngine.post(result);
	}

	@Override
	public void onScoreCompleted() {
		super.onScoreCompleted();

		// Resetting the counter restarts question numbering at 1 for the next round, and the
		// marathon scores are cleared.
		mQuizQuestion = 0;

		((MarathonQuizScore) mQuizScore).removeScores();
	}

	@Override
	protected void showResultDialog() {
		// The stored global score is divided by the number of answers. For example, 150 over 3
		// answers gives 50.0, which rounds to 50.
		int percentage = Math.round((float) ((MarathonQuizScore) mQuizScore).getGlobalQuizScore() / mQuizScore.getTotalAnswers());

		Intent marathonSummaryIntent = new Intent(this, MarathonQuizSummary.class);
		marathonSummaryIntent.putExtra("questions", mQuizScore.getTotalAnswers());
		marathonSummaryIntent.putExtra("questionsCorrect", mQuizScore.getCorrectAnswers());
		marathonSummaryIntent.putExtra("globalScore", percentage);
		startActivityForResult(marathonSummaryIntent, REQUEST_CODE_MARATHON_SUMMARY_ACTIVITY);
	}

	@Override
	protected void updateControls() {
		super.updateControls();

		int difficulty = mCurrentQuestion.getAnsweredCorrectlyPercentage();
		this.mDifficultyTextView.setText(Integer.toString(difficulty) + "%");
		this.mQuestionNumberTextView.setText(getDifficultyPrefix(difficulty));
		// The post-increment shows the old value plus one and advances the counter. From 0 the
		// screen shows 1 of N and mQuizQuestion becomes 1, which answerButtonClicked later
		// captures as the current question's number.
		this.mScoreTextView.setText(getString(R.string.question_x_of_y, mQuizQuestion++ + 1, this.mNbrOfQuizQuestions));

		// Reflow the bottom table
		findViewById(R.id.info_table_bottom).requestLayout();

		mFact = mCurrentQuestion.fact;

		// The coordinates are kept for the result screen's map.
		mLatitude = mCurrentQuestion.latitude;
		mLongitude = mCurrentQuestion.longitude;
	}

	/**
	 * setupActivity and getNewQuestion run off the UI thread, with a cancellation check before
	 * each step. When the task is cancelled, onCancelled runs instead of onPostExecute, so the
	 * overlay stays up and controls are not updated.
	 */
	class SetupActivityAsynchronousTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				setupActivity();

				if (!isCancelled()) {
					getNewQuestion();
				}
			}

			return null;
		}

		@Override
		protected void onCancelled() {
			mSetupActivityAsynchronousTask = null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			updateControls();

			// The loading overlay is hidden only after the first question's controls are filled.
			findViewById(R.id.loading_overlay).setVisibility(View.GONE);

			mSetupActivityAsynchronousTask = null;
		}
	}

	/**
	 * The next question is fetched before the rating is posted, so the new question is ready
	 * sooner. updateControls then runs on the UI thread once both steps are done.
	 */
	class SwitchToNewQuestionAsynchronousTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			// Get new question so we can switch to it as soon as possible when showing the result of last answered question.
			getNewQuestion();

			// Send rating to server as an aside.
			int questionId = params[0];
			int rating = params[1];

			if (rating > 0) {
				sendRating(questionId, rating);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			updateControls();
		}
	}
}
