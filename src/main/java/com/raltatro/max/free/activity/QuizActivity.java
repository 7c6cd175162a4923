/*
 * Abstract base for a quiz screen: three answer buttons report their slot to the subclass's
 * answerButtonClicked, and questions come from a RandomQuestion request registered with a
 * CacheHandler that holds QuizResponses batches. setupUI binds the views and setupActivity builds
 * the request and cache; after that, getNewQuestion picks the next question and updateControls
 * shuffles its answers, fills the views and picks a flag or map background. When scoring
 * completes, the answered questions are posted through mEngine, the subclass shows its result
 * dialog, and any pending country change is applied.
 */
package com.raltatro.max.free.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltatro.max.free.R;
import com.raltatro.max.free.cache.CacheHandler;
import com.raltatro.max.free.interfaces.ScoreInterface;
import com.raltatro.max.free.preferences.Preferences;
import com.raltatro.max.free.request.QuizScore;
import com.raltatro.max.free.request.RandomQuestion;
import com.raltatro.max.free.request.UpdateAnsweredQuestions;
import com.raltatro.max.free.response.Answer;
import com.raltatro.max.free.response.QuestionResponse;
import com.raltatro.max.free.response.QuizResponses;
import com.raltatro.max.free.utilities.GraphicsHandler;

import java.util.ArrayList;
import java.util.Random;

public abstract class QuizActivity extends LocationActivity implements ScoreInterface {

	private static final String TAG = QuizActivity.class.getSimpleName();
	protected static final String DEFAULT_COUNTRY_NAME = "Quiz Country";
	
	protected QuizScore mQuizScore = null;
	protected int mProgressStatus = 0;

	protected CacheHandler mCache = null;
	protected RandomQuestion mRandomQuestion = null;
	private Button mAnswer1Button = null;
	private Button mAnswer2Button = null;
	private Button mAnswer3Button = null;
	protected TextView mQuestionTextView = null;
	protected TextView mScoreTextView = null;
	protected TextView mQuizNameTextView = null;
	protected TextView mCountryTextView = null;
	protected TextView mDifficultyTextView = null;
	protected TextView mCategoryTextView = null;
	protected TextView mQuestionNumberTextView = null;
	/**
	 * Read only in setupActivity, so a value set after that never reaches the request; left unset,
	 * 0 is passed.
	 */
	protected int mNbrOfQuizQuestions = 0;
	protected int mQuizQuestion = 0;
		
	protected void setupUI(){
		
		mAnswer1Button = (Button)findViewById(R.id.answer1);
		// Each button passes its fixed slot, 0 to 2, and after updateControls slot n holds
		// answers().get(n) of the shuffled list.
		mAnswer1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answerButtonClicked(0);
			}
		});
		mAnswer2Button = (Button)findViewById(R.id.answer2);
		mAnswer2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answerButtonClicked(1);
			}
		});
		mAnswer3Button = (Button)findViewById(R.id.answer3);
		mAnswer3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answerButtonClicked(2);
			}
		});
		// The buttons stay disabled until updateControls fills them with a question.
		setAnswerButtonsEnabled(false);
		
		mCountryTextView = (TextView)findViewById(R.id.label_country);
		mDifficultyTextView = (TextView)findViewById(R.id.label_difficulty);
		mCategoryTextView = (TextView)findViewById(R.id.label_category);
		mQuizNameTextView = (TextView)findViewById(R.id.label_quiz_name);
		mScoreTextView = (TextView)findViewById(R.id.label_score);
		mQuestionNumberTextView = (TextView)findViewById(R.id.label_question_number);		
	}
	
	/**
	 * Does nothing until setupActivity has created mRandomQuestion. The stored country is read
	 * again and the cached questions of the old one are dropped. The flag is cleared, so a country
	 * change is applied once.
	 */
	protected void checkUpdatedCountry(){
		if (mRandomQuestion != null){
			if(countryCodeUpdated){
				mCountryCode = getCountryCodeFromPrefs();
				mRandomQuestion.changeCountry(mCountryCode);
				mCache.removeInstancesOf(QuizResponses.class);
				countryCodeUpdated = false;			
			}
		}
	}
	
	protected abstract void answerButtonClicked(int answerNbr);
	
	@Override
	protected void setupActivity(){
		super.setupActivity();
        
    	// Built from inherited fields (mCountryCode, mDistance, mDeviceIdentification, mEngine)
    	// only after the parent setup has run.
    	mRandomQuestion = new RandomQuestion(mCountryCode, 
    								 Preferences.getUserLatitude(mPrivateSharedPreferences),
    			                     Preferences.getUserLongitude(mPrivateSharedPreferences), 
    			                     mDistance);
    	mRandomQuestion.changeNrOfQuestions(mNbrOfQuizQuestions);
        mRandomQuestion.setUserId(mDeviceIdentification.getDeviceId());
        
    	// The cache is tied to the request and primed for QuizResponses, which getNewQuestion and
    	// checkConnection read later.
    	mCache = new CacheHandler(mEngine);
    	mCache.registerRequest(mRandomQuestion);
    	mCache.init(QuizResponses.class);        
	}	
	
	protected void setAnswerButtonsEnabled(boolean enabled){
		mAnswer1Button.setEnabled(enabled);
		mAnswer2Button.setEnabled(enabled);
		mAnswer3Button.setEnabled(enabled);		
	}
	
	/**
	 * Shuffles in place, swapping each position with a random position at or after it, so every
	 * order is equally likely. An empty list is left as is.
	 */
	protected void shuffleAnswers(ArrayList<Answer> answers){
		
		Random rgen = new Random();  
	 
		for (int i = 0; i < answers.size(); i++) {            
	        // With three answers, i=0 swaps with position 0 to 2, i=1 with 1 or 2, and i=2 only
	        // with itself.
	        int randomPosition = i + rgen.nextInt(answers.size() - i);
	        Answer temp = answers.get(i);
	        answers.set(i, answers.get(randomPosition));
	        answers.set(randomPosition, temp);
	    }   	
	}
	
	@Override
	public void onScoreCompleted(){
		UpdateAnsweredQuestions updateAnswers = 
				new UpdateAnsweredQuestions(mQuizScore.getUpdateAnsweredQuestionsList());
		mEngine.post(updateAnswers);		
		mQuizScore.resetAnsweredQuestions();		
		showResultDialog();
		// A country changed during the round takes effect only here, between rounds.
		checkUpdatedCountry();
	}
	
	protected abstract void showResultDialog();

	/**
	 * Takes the next question from the front of mQuestionsList. It refills from the cache only
	 * when that list is empty, and getNextResponse may block. An interrupted wait leaves the
	 * current question as it is.
	 */
	protected void getNewQuestion(){
		QuizResponses resp = null;
		if(mQuestionsList.size() == 0){
			try {
				resp = mCache.getNextResponse(QuizResponses.class);
			} catch (InterruptedException e) {
				Log.e(TAG, "Unable to get new question", e);
				return;
			}
			
			// The whole batch replaces the list; later calls take from it until it is empty again.
			mQuestionsList = resp.getResponseList();
		}
		mCurrentQuestion = (QuestionResponse) mQuestionsList.remove(0);		
	}

	@Override
	protected void updateControls(){
		setAnswerButtonsEnabled(true);
		
		// Shuffling comes before the buttons are labelled, and three answers are read, so the
		// question needs at least three.
		shuffleAnswers(mCurrentQuestion.answers());
		
		mQuestionTextView.setText(mCurrentQuestion.question);
		mAnswer1Button.setText(mCurrentQuestion.answers().get(0).getText());
		mAnswer2Button.setText(mCurrentQuestion.answers().get(1).getText());
		mAnswer3Button.setText(mCurrentQuestion.answers().get(2).getText());		
		
		mCategoryTextView.setText(mCurrentQuestion.categoryName);

		// This must run before setBackgroundImage, which reads the country label written here.
		setCountryName();		

		setBackgroundImage();
	}

	private void setBackgroundImage() {
		final ImageView answerBackground = (ImageView)findViewById(R.id.answerbuttons_background);
		final View answerBackgroundOverlay = findViewById(R.id.answerbuttons_background_overlay);
		
		// When the label shows the placeholder a map is used instead, so the flag of the hidden
		// country is not shown.
		if (mCountryTextView.getText().toString().equalsIgnoreCase(DEFAULT_COUNTRY_NAME)){
			GraphicsHandler.setBackgroundMap(answerBackground, answerBackgroundOverlay, this);
		} else {
			GraphicsHandler.setBackgroundFlag(answerBackground, answerBackgroundOverlay, mCurrentQuestion.countryCode, mCurrentQuestion.countryName, this);
		}	
	}

	private void setCountryName() {
		String country = mCurrentQuestion.countryName;
		// Hide the country name when it is one of the answers
		for(Answer a : mCurrentQuestion.answers()){
			if(a.getText().equals(country)){
				country = DEFAULT_COUNTRY_NAME;
				break;
			}
		}		
		mCountryTextView.setText(country);
	}		

	/**
	 * The bounds are strict: 91 gives Very easy, 90 gives Easy, 51 gives Very hard, and 50 or less
	 * gives Extremely hard.
	 */
	protected String getDifficultyPrefix(int percent){
		String prefix = "Extremely hard";
		if (percent > 90){
			prefix = "Very easy";
		} else if (percent > 80){
			prefix = "Easy";
		} else if (percent > 70){
			prefix = "Medium";
		} else if (percent > 60){
			prefix = "Hard";
		} else if (percent > 50){
			prefix = "Very hard";
		}
		return prefix;
	}
	
	protected void checkConnection(){
		if (!mEngine.isConnected()){
			// The screen is left for ConnectionActivity only when offline and no cached
			// QuizResponses remain; with cached questions the quiz goes on offline.
			if(mCache.cacheLevel(QuizResponses.class) == 0){	
				startActivity(new Intent(this, ConnectionActivity.class));
				finish();
			}			
		}
	}	
}
