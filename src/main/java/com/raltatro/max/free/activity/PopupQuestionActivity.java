/*
 * Shows one map question in a pop-up with three answer buttons, all filled from the launching
 * intent's extras. The first answer tap marks each button as correct, wrong or neutral against the
 * "answerCorrect" flags. It also darkens the background overlay and reveals the fact text if there
 * is one; later taps do nothing. The close button just finishes the activity without setting a
 * result.
 */
package com.raltatro.max.free.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltatro.max.free.R;
import com.raltatro.max.free.utilities.GraphicsHandler;
import com.raltatro.max.free.utilities.StringUtils;

/**
 *  Shows question on a pop-up after map quiz item is touched
 */
public class PopupQuestionActivity extends Activity
{
	private static final String DEFAULT_COUNTRY_NAME = "Quiz Country";
	private Button mAnswer1Button = null;
	private Button mAnswer2Button = null;
	private Button mAnswer3Button = null;
	private TextView mFactTextView = null;
	/**
	 * Set by the first answer tap and never cleared, so the verdict is drawn only once per pop-up.
	 */
	private boolean mQuestionAnswered = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupUI();
    }

	private void setupUI()
	{
		setContentView(R.layout.popupquestion);
		
		final Intent intent = getIntent();
		TextView questionTextView = (TextView) findViewById(R.id.popupquestion_question);
		mAnswer1Button = (Button) findViewById(R.id.popupquestion_answer1);
		mAnswer2Button = (Button) findViewById(R.id.popupquestion_answer2);
		mAnswer3Button = (Button) findViewById(R.id.popupquestion_answer3);
		mFactTextView = (TextView) findViewById(R.id.popupquestion_fact);
		
		questionTextView.setText(intent.getStringExtra("question"));
		setBackgroundImage();
		
		// Indexes 0 to 2 are read directly, so the extra must hold at least three answers.
		String[] answers = intent.getStringArrayExtra("answers");
		mAnswer1Button.setText(answers[0]);
		mAnswer2Button.setText(answers[1]);
		mAnswer3Button.setText(answers[2]);
		
		mFactTextView.setText(intent.getStringExtra("fact"));
		// Appends the country name to the existing title, giving for example "Title: Name".
		setTitle(getTitle() + ": " + intent.getStringExtra("countryName"));
		
		mAnswer1Button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				answerButtonClicked(0, mAnswer1Button);
			}
		});
		
		mAnswer2Button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				answerButtonClicked(1, mAnswer2Button);
			}
		});
		
		mAnswer3Button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				answerButtonClicked(2, mAnswer3Button);
			}
		});
		
		findViewById(R.id.popup_close_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	private void setBackgroundImage()
	{
		ImageView answerBackground = (ImageView) findViewById(R.id.answerbuttons_background);
		View answerBackgroundOverlay = findViewById(R.id.answerbuttons_background_overlay);
		
		Intent intent = getIntent();
		String countryCode = intent.getStringExtra("countryCode");
		String countryName = intent.getStringExtra("countryName");
		
		// A blank name or the placeholder "Quiz Country" means the question has no real country,
		// so the generic map background is used instead of a flag.
		if (StringUtils.isBlank(countryName) || countryName.equals(DEFAULT_COUNTRY_NAME))
		{
			GraphicsHandler.setBackgroundMap(answerBackground, answerBackgroundOverlay, this);
		}
		else
		{
			GraphicsHandler.setBackgroundFlag(answerBackground, answerBackgroundOverlay, countryCode, 
					countryName, this);
		} 
	}
	
	private void answerButtonClicked(int id, Button btn)
	{
    	if (!mQuestionAnswered)
		{
			mQuestionAnswered = true;
			View backgroundFlagOverlay = findViewById(R.id.answerbuttons_background_overlay);
			backgroundFlagOverlay.setBackgroundColor(getResources().getColor(R.color.overlay_flag_less_transparent));
			
			// Parallel to the answer buttons. Its length drives the loop below, so it may hold at
			// most three entries.
			boolean[] answerCorrect = getIntent().getBooleanArrayExtra("answerCorrect");
	        
	        Button[] answerButtons = new Button[]{mAnswer1Button, mAnswer2Button, mAnswer3Button};
			
			// Convert dp to px for button padding and spacing
	        DisplayMetrics dm = getResources().getDisplayMetrics();
	        // Converts 11 dp and 8 dp to pixels. At density 1.5 these give 16.5, rounded to 17,
	        // and exactly 12.
	        int verPadding = Math.round(dm.density * 11f);
	        int topMargin = Math.round(dm.density * 8f);
	        
	        for (int i = 0; i < answerCorrect.length; i++)
			{
	        	Button answerButton = answerButtons[i];
				
				answerButton.setPadding(answerButton.getPaddingLeft(), 
        				verPadding,
        				answerButton.getPaddingRight(),
        				verPadding);
			
				// Every correct answer is highlighted whether or not it was chosen. Only the
				// tapped button can be marked wrong, and the rest turn neutral.
				if (answerCorrect[i])
				{
					setButtonCorrect(answerButton);
				}
				else if (id == i && !answerCorrect[i]) // Wrong choice
				{
					setButtonIncorrect(answerButton);
				}
				else
				{
					setButtonNeutral(answerButton);
				}
				
				// Add spacing between buttons
				if (i > 0)
				{
					// Only buttons after the first get a top margin, so the gap appears between
					// buttons and not above the first one.
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) answerButton.getLayoutParams();
					layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, 0);
				}
			}
	        
	        // The fact stays hidden when the intent gave none or only whitespace.
	        if (StringUtils.isNotBlank(mFactTextView.getText().toString()))
			{
				mFactTextView.setVisibility(TextView.VISIBLE);
			}
		}
	}
	
	private void setButtonCorrect(Button btn)
	{
		btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_verdict_correct_background));
		btn.setTextColor(getResources().getColor(R.color.answer_verdict_correct_text));
	}
	
	private void setButtonIncorrect(Button btn)
	{
		btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_verdict_wrong_background));
		btn.setTextColor(getResources().getColor(R.color.answer_verdict_wrong_text));
	}
	
	private void setButtonNeutral(Button btn)
	{
		btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_verdict_neutral_background));
		btn.setTextColor(getResources().getColor(R.color.answer_verdict_neutral_text));
	}
}
