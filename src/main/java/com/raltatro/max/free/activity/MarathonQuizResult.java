/*
 * Shows the outcome of one marathon answer using the extras sent by MarathonQuiz: header labels,
 * the question, an HTML verdict coloured by the verdict flag, the fact, and a rating bar. The
 * next-question button finishes with RESULT_OK and the back key with RESULT_CANCELED. Both return
 * the rating and the question id through finishWithResult. Tapping the fact opens QuestionMap with
 * the coordinates, question and fact copied from the same incoming intent.
 */
package com.raltatro.max.free.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raltatro.max.free.R;
import com.raltatro.max.free.map.QuestionMap;

/**
 * Shows the Question, Answer, possibility for doing a rating, and button for switching to next question.
 */
public class MarathonQuizResult extends Activity {
	/**
	 * Returned as "rateQuestionId"; -1 remains if the intent carried no question id.
	 */
	private int mQuestionId = -1;
	/**
	 * 0 means no rating was given, and the caller does not send one in that case.
	 */
	private int mRating = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupUI();
	}

	protected void setupUI() {
		setContentView(R.layout.marathonquizresult);

		Intent intent = getIntent();

		Resources res = getResources();

		// Header information
		TextView countryTextView = (TextView) findViewById(R.id.label_country);
		countryTextView.setText(intent.getStringExtra("country"));

		TextView textualDifficultyView = (TextView) findViewById(R.id.label_question_number);
		textualDifficultyView.setText(intent.getStringExtra("difficultyText"));

		TextView categoryTextView = (TextView) findViewById(R.id.label_category);
		categoryTextView.setText(intent.getStringExtra("category"));

		TextView percentageDifficultyTextView = (TextView) findViewById(R.id.label_difficulty);
		percentageDifficultyTextView.setText(intent.getStringExtra("difficulty"));

		// Question and verdict
		TextView questionTextView = (TextView) findViewById(R.id.marathon_question);
		questionTextView.setText(intent.getStringExtra("question"));

		TextView answerTextView = (TextView) findViewById(R.id.answer_verdict);
		// The verdict text contains br and b markup, so it is rendered as HTML rather than set as
		// plain text.
		answerTextView.setText(Html.fromHtml(intent.getStringExtra("verdictText")));

		boolean correct = intent.getBooleanExtra("verdict", false);
		if (correct) {
			answerTextView.setBackgroundDrawable(res.getDrawable(R.drawable.answer_verdict_correct_background));
			answerTextView.setTextColor(res.getColor(R.color.answer_verdict_correct_text));
		} else {
			answerTextView.setBackgroundDrawable(res.getDrawable(R.drawable.answer_verdict_wrong_background));
			answerTextView.setTextColor(res.getColor(R.color.answer_verdict_wrong_text));
		}

		// The fact and question map
		TextView factTextView = (TextView) findViewById(R.id.fact);
		String fact = intent.getStringExtra("fact");
		// An empty fact leaves the text the layout gives this view.
		if (fact.length() > 0) {
			factTextView.setText(fact);
		}
		factTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showQuestionMap();
			}

		});

		// Buttons
		final int questionNbr = intent.getIntExtra("questionNumber", -1);
		final int nbrOfQuizQuestions = intent.getIntExtra("nbrOfQuizQuestions", -1);

		Button nextQuestionButton = (Button) findViewById(R.id.next_question);
		// On the last question, for example 10 of 10, the button reads continue instead of next
		// question.
		nextQuestionButton.setText((questionNbr == nbrOfQuizQuestions) ? R.string.continue_ : R.string.next_question);
		nextQuestionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishWithResult(RESULT_OK);
			}
		});

		// Remember this for finishWithResult() to send to calling activity.
		mQuestionId = intent.getIntExtra("questionId", -1);

		// Rating.
		RatingBar ratingbar = (RatingBar) findViewById(R.id.rating_bar);
		ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The bar reports a float, which is rounded to whole stars; for example, 3.5
				// becomes 4.
				mRating = Math.round(rating);
			}
		});

		// Score and quiz name.
		TextView quizNameTextView = (TextView) findViewById(R.id.label_quiz_name);
		quizNameTextView.setText(intent.getStringExtra("quizname"));

		TextView questionNumberTextView = (TextView) findViewById(R.id.label_score);
		questionNumberTextView.setText(getString(R.string.question_x_of_y, questionNbr, nbrOfQuizQuestions));
	}

	private void finishWithResult(int result) {
		Intent returnData = new Intent();
		returnData.putExtra("rating", mRating);
		returnData.putExtra("rateQuestionId", mQuestionId);
		setResult(result, returnData);

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super handles back, so the caller receives RESULT_CANCELED
		// together with the rating data.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void showQuestionMap() {
		// Launch the QuestionMap with the question's position, question and fact.
		Intent showQuestionDetailIntent = getIntent();

		Intent mapIntent = new Intent(this, QuestionMap.class);

		// Missing coordinates default to 0.
		mapIntent.putExtra("latitude", showQuestionDetailIntent.getDoubleExtra("latitude", 0));
		mapIntent.putExtra("longitude", showQuestionDetailIntent.getDoubleExtra("longitude", 0));
		mapIntent.putExtra("question", showQuestionDetailIntent.getStringExtra("question"));
		mapIntent.putExtra("fact", showQuestionDetailIntent.getStringExtra("fact"));

		startActivity(mapIntent);
	}
}
