/*
 * Second step of contributing a question. It reads the location, question and three answers from
 * the launching intent, shows them, and lets the user type a fact. On send it builds a
 * Contribution with the fact, the country code and the stored user latitude and longitude, posts
 * it through the inherited mEngine, and closes the screen.
 */
package com.raltatro.max.free.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltatro.max.free.R;
import com.raltatro.max.free.preferences.Preferences;
import com.raltatro.max.free.request.Contribution;

public class ContributeDetailsActivity extends LocationActivity {

	private Intent mIntent;

	private String mLocation;
	private String mQuestion;
	private String mAnswerCorrect;
	private String mAnswerWrong1;
	private String mAnswerWrong2;

	private EditText mFact;
	private Button mSend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mIntent must be set before setupUI, which reads its extras.
		mIntent = getIntent();
		setupActivity();

		setupUI();
	}

	private void setupUI() {
		setContentView(R.layout.contributedetails);

		// These keys must match the ones ContributeQuestionActivity.send writes. A missing extra
		// comes back null and is shown as the text "null".
		mLocation = mIntent.getStringExtra("location");
		mQuestion = mIntent.getStringExtra("question");
		mAnswerCorrect = mIntent.getStringExtra("answerCorrect");
		mAnswerWrong1 = mIntent.getStringExtra("answerWrong1");
		mAnswerWrong2 = mIntent.getStringExtra("answerWrong2");

		((TextView) findViewById(R.id.contributedetails_location))
				.setText("Location: " + mLocation);
		((TextView) findViewById(R.id.contributedetails_question))
				.setText("Question: " + mQuestion);
		((TextView) findViewById(R.id.contributedetails_answer_correct))
				.setText("Correct answer: "
						+ mAnswerCorrect);
		((TextView) findViewById(R.id.contributedetails_answer_wrong1))
				.setText("Answer: " + mAnswerWrong1);
		((TextView) findViewById(R.id.contributedetails_answer_wrong2))
				.setText("Answer: " + mAnswerWrong2);

		// The fact is read only when send is pressed, so edits up to that moment are included.
		mFact = (EditText) findViewById(R.id.contributedetails_fact);

		mSend = (Button) findViewById(R.id.contributedetails_send_button);
		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/**
	 * Posts the question and closes the screen.
	 */
	private void send() {
		// finish() follows post() directly; nothing here waits for or checks a response.
		uploadQuestion();
		finish();
	}

	private void uploadQuestion() {
		SharedPreferences defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences privatePrefs = getSharedPreferences(Preferences.PRIVATE_PREFERENCES,
				MODE_PRIVATE);

		// The country code is drawn from both preference stores; the coordinates come only from
		// the private store.
		String countryCode = Preferences.getCountryCode(privatePrefs, defaultPrefs);
		float userLatitude = Preferences.getUserLatitude(privatePrefs);
		float userLongitude = Preferences.getUserLongitude(privatePrefs);

		Contribution cont = new Contribution(mLocation, mQuestion,
				mFact.getText().toString(), mAnswerCorrect, mAnswerWrong1, mAnswerWrong2,
				countryCode, userLatitude, userLongitude);
		mEngine.post(cont);
	}
}
