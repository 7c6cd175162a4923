/*
 * Shows the end-of-quiz score for the master quiz and sends the player's choice back to the
 * calling activity. setupUI fills the score views from the launching intent. Each onStart then
 * runs SetupAsyncTask, which reads the saved user name and country code off the UI thread. Back on
 * the UI thread, the task sets the flag background, greets the user, and opens the user-name
 * dialog when the stored name is still the default. Every exit goes through finishWithResult,
 * which attaches the current user name as the "username" extra.
 */
package com.raltatro.max.free.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltatro.max.free.R;
import com.raltatro.max.free.preferences.Preferences;
import com.raltatro.max.free.utilities.AdHandler;
import com.raltatro.max.free.utilities.Consts;
import com.raltatro.max.free.utilities.GraphicsHandler;
import com.raltatro.max.free.utilities.StringUtils;

public class MasterQuizSummary extends Activity 
{	
	/**
	 * Assigned only in SetupAsyncTask.doInBackground. The user-name dialog saves through it, which
	 * works because that dialog is only opened from the task's onPostExecute, after the
	 * assignment.
	 */
	private SharedPreferences mDefaultSharedPreferences = null;
	/**
	 * Starts empty, so a result sent before the task finishes carries an empty "username" extra.
	 * Later it holds the stored name or whatever the dialog returned.
	 */
	private String mUserName = "";
	private TextView mUserNameTextView;
	private ImageView mAnswerBackground;
	
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog, so they must stay distinct.
	 */
	private static final int DIALOG_SUMMARY_INFO = 1;
	private static final int DIALOG_SUPPLY_USERNAME = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupUI();
        
    }
    
    
    /** Do the last of the setup process when the activity is started **/
    @Override
    protected void onStart()
    {
    	super.onStart();
    	// Load background image asynchronously so startup isn't too slow
    	new SetupAsyncTask().execute();
    }
    

	private void setupUI()
	{
		setContentView(R.layout.masterquizsummary);
		Intent intent = getIntent();
		
		// Missing extras default to 0, so an intent without them shows "0 of 0" and zero points.
		int nbrOfCorrectAnswers = intent.getIntExtra("correctAnswers",0);
		int totalNbrOfAnswers = intent.getIntExtra("totalAnswers", 0);
		// Each correct answer is worth 50 points, and whatever the caller's total exceeds that is
		// shown as bonus. For example, 7 correct gives 350, and a "points" extra of 420 leaves a
		// bonus of 70; a total below 350 shows a negative bonus.
		int points = nbrOfCorrectAnswers * 50;
		int totalPoints = intent.getIntExtra("points", 0);
		int bonusPoints = totalPoints - points;
		
		TextView resultTextView = (TextView) findViewById(R.id.masterquiz_summary_result);
		resultTextView.setText(nbrOfCorrectAnswers + " of " + totalNbrOfAnswers);
		
		TextView pointsTextView = (TextView) findViewById(R.id.masterquiz_summary_points);
		pointsTextView.setText(Integer.toString(points));
		
		TextView bonusTextView = (TextView) findViewById(R.id.masterquiz_summary_bonuspoints);
		bonusTextView.setText(Integer.toString(bonusPoints));
		
		TextView totalPointsTextView = (TextView) findViewById(R.id.masterquiz_summary_totalpoints);
		totalPointsTextView.setText(Integer.toString(totalPoints));
		
		setupAdView();
		Button yesButton = (Button) findViewById(R.id.masterquiz_summary_yes);
		yesButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This screen returns only RESULT_YES, RESULT_NO and RESULT_CANCELED (back).
				finishWithResult(Consts.RESULT_YES);
			}
		});
		
		Button noButton = (Button) findViewById(R.id.masterquiz_summary_no);
		noButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finishWithResult(Consts.RESULT_NO);				
			}
		});
		
		mUserNameTextView = (TextView) findViewById(R.id.masterquiz_summary_username);
		// Kept in fields because SetupAsyncTask fills both views once preferences have been read.
		mAnswerBackground = (ImageView) findViewById(R.id.masterquiz_summary_flag_background);
		
		((TextView) findViewById(R.id.label_quiz_name)).setText(R.string.master_quiz);
	}
	
	private void setupAdView()
	{
    	LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_banner_master_quiz_summary);
    	final AdHandler ad = AdHandler.getInstance();
    	ad.loadAd(MasterQuizSummary.this, adLayout);
	}
	
	
    /** Catch BACK button and finish this activity when it's pressed **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
            // The username extra is still attached.
            finishWithResult(RESULT_CANCELED);
        }     
        
        return super.onKeyDown(keyCode, event);
    }

	private void finishWithResult(int resultCode)
	{
		// Pass username in case user has supplied name
		Intent result = new Intent();
		// mUserName holds whatever the task or the dialog last set, which can be blank if the user
		// confirmed an empty name.
		result.putExtra("username", mUserName);
		
		setResult(resultCode,result);
		finish();
	}

    @Override
    public Dialog onCreateDialog(int id)
    {
    	Dialog dialog = null;
    	
    	switch (id)
    	{
	    	case DIALOG_SUPPLY_USERNAME:
	    		UsernameDialogBuilder usernameDialogBuilder = new UsernameDialogBuilder();
	    		usernameDialogBuilder.setDialogResultCallback(new AbstractDialogBuilder.DialogResultCallback()
				{
					@Override
					public void onPositiveButtonResult(Object result)
					{
						// The name is kept in mUserName even when blank, so it is returned on
						// exit. Only a non-blank name is saved and displayed, and it is shown
						// without the "!" that onPostExecute appends.
						mUserName = (String) result;
						if (StringUtils.isNotBlank(mUserName))
						{
							// Save name in preferences for later
							Preferences.setUserName(mDefaultSharedPreferences, mUserName);
							mUserNameTextView.setText(mUserName);
						}
					}

					@Override
					public void onNeutralButtonResult(Object result)
					{
						
					}
					
					@Override
					public void onNegativeButtonResult(Object result)
					{
						
					}
				});
	    		dialog = usernameDialogBuilder.create(this);
	    		break;
	    	case DIALOG_SUMMARY_INFO:
	    		// Eight strings read as four heading/body pairs. Each bold even entry gets a
	    		// single space after it, and each normal odd entry gets a double line break except
	    		// the last. The four arrays must keep the same length and order.
	    		final int[] bodyTextIds = {
						R.string.master_quiz_summary_info_body_1_1, R.string.master_quiz_summary_info_body_1_2,
						R.string.master_quiz_summary_info_body_2_1, R.string.master_quiz_summary_info_body_2_2, 
						R.string.master_quiz_summary_info_body_3_1, R.string.master_quiz_summary_info_body_3_2, 
						R.string.master_quiz_summary_info_body_4_1, R.string.master_quiz_summary_info_body_4_2};
					
					final int[] bodyTypefaces = {Typeface.BOLD, Typeface.NORMAL, Typeface.BOLD, Typeface.NORMAL,
							Typeface.BOLD, Typeface.NORMAL, Typeface.BOLD, Typeface.NORMAL};
					final boolean[] singleSpaceAfterStrings = {true,false,true,false,true,false,true,false};
					final boolean[] bodyDoubleLineBreaks = {false,true,false,true,false,true,false,false};
					
					RulesDialogBuilder dialogBuilder = new RulesDialogBuilder(
							R.string.master_quiz_summary_info_title, 
							bodyTextIds,
							bodyTypefaces, 
							singleSpaceAfterStrings, 
							bodyDoubleLineBreaks);
					
					dialog = dialogBuilder.create(this);
	    		break;
    	}
    	return dialog;
    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.masterquizsummarymenu, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		switch (item.getItemId())
		{
			case R.id.masterquizsummarymenu_info:
				showDialog(DIALOG_SUMMARY_INFO);
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	/**
	 * Runs on every onStart. doInBackground only reads preferences, and all view updates wait for
	 * onPostExecute on the UI thread.
	 */
	class SetupAsyncTask extends AsyncTask<Void,Void,String>
    {    	
		@Override
		protected String doInBackground(Void... params)
		{
			String countryCode = null;
			
			SharedPreferences privatePreferences = getSharedPreferences(Preferences.PRIVATE_PREFERENCES, MODE_PRIVATE);
			mDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MasterQuizSummary.this);
			
			// See if user declared username
       		mUserName = Preferences.getUserName(mDefaultSharedPreferences);

			//Get current country code from preferences
			countryCode = Preferences.getCountryCode(privatePreferences, mDefaultSharedPreferences);
			
			return countryCode;
		}
		
		@Override
		protected void onPostExecute(String countryCode)
		{
			super.onPostExecute(countryCode);
			
			GraphicsHandler.setBackgroundFlag(mAnswerBackground, mAnswerBackground, 
					countryCode, MasterQuizSummary.this);

			mUserNameTextView.setText(mUserName + "!");
			
    		// A stored name equal to the default means the user has never supplied one, so they
    		// are asked for it here, each time the screen starts until a name is saved.
    		if (Preferences.DEFAULT_USER_NAME.equals(mUserName))
    		{
    			showDialog(DIALOG_SUPPLY_USERNAME);
    		}
		}
    }
}
