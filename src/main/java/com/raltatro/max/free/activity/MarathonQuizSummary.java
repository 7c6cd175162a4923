/*
 * Shows the result of a finished marathon quiz run and adds it to the player's running totals.
 * onCreate builds the layout, the ad banner and the close button, and keeps the launching intent.
 * onStart then runs SetupAsyncTask. Its background step reads this run's counts from the intent
 * extras, adds them to the totals kept as strings in private preferences, computes both
 * percentages and writes the results back. Its onPostExecute, on the UI thread, sets the flag
 * background and fills the text views. The info menu item opens a dialog that explains the
 * summary.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltatro.max.free.R;
import com.raltatro.max.free.preferences.Preferences;
import com.raltatro.max.free.utilities.AdHandler;
import com.raltatro.max.free.utilities.GraphicsHandler;

public class MarathonQuizSummary extends Activity {

    /**
     * Id passed to showDialog from the info menu item and matched in onCreateDialog.
     */
    private static final int    DIALOG_SUMMARY_INFO = 0;
    
    private ImageView           mAnswerBackground;
    private Intent              mIntent;
    private int                 mUserScore             = 0;
    private int                 mGlobalScore           = 0;
    private int                 mUserTotalScore        = 0;
    /**
     * After calculateResult these two hold the stored totals plus this run, which are the values
     * written back to preferences.
     */
    private int                 mUserTotalNbrOfQuestions           = -1;
    private int                 mUserTotalNbrOfQuestionsCorrect    = -1;

    /**
     * Counts for this run only, read from the "questions" and "questionsCorrect" extras.
     */
    private int                 mNbrOfQuestions        = 0;
    private int                 mNbrOfQuestionsCorrect = 0;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setupUI();
        
        mIntent = this.getIntent();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // mIntent is set in onCreate, which always runs before onStart, so the task can read its
        // extras. The totals are still -1 until the task has counted this run, so a later start
        // does not count it again.
        if (mUserTotalNbrOfQuestions == -1) {
            new SetupAsyncTask().execute();
        }
    }
    
    private void setupUI() {
        setContentView(R.layout.marathonquizsummary);

        TextView quizNameTextView = (TextView) findViewById(R.id.label_quiz_name);
        quizNameTextView.setText(R.string.marathon_quiz);        
        
        setupAdView();
        
        mAnswerBackground = (ImageView)findViewById(R.id.marathon_quiz_sum_answerbuttons_background);
        
        Button summaryButton = (Button)findViewById(R.id.marathon_quiz_sum_button);
        summaryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Close ends the activity without setting a result, unlike the back key, which
                // sets RESULT_OK.
                finish();
            }
        });
    }
    
    private void setupAdView() {
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.ad_banner_marathon_quiz_summary);
        AdHandler ad = AdHandler.getInstance();
        ad.loadAd(this, adLayout);
    }

    /**
     * Runs on the task's background thread, so it must finish before calculateResult uses these
     * fields; missing extras count as 0.
     */
    private void setupActivity() {
        mNbrOfQuestions =        mIntent.getIntExtra("questions", 0);
        mNbrOfQuestionsCorrect = mIntent.getIntExtra("questionsCorrect", 0);
        mGlobalScore   =         mIntent.getIntExtra("globalScore", 0);   
    }
    
    public Dialog onCreateDialog(int id) {
        Dialog     dialog;
        
        switch(id) {
        case DIALOG_SUMMARY_INFO:
            // The eight strings form four title and body pairs, and each array below is aligned
            // with them by index; every title is bold and every body is normal.
            dialog = new RulesDialogBuilder(
                    R.string.marathon_quiz_summary_info_title,
                    new int[] {
                        R.string.marathon_quiz_summary_info_body_1_1, R.string.marathon_quiz_summary_info_body_1_2, 
                        R.string.marathon_quiz_summary_info_body_2_1, R.string.marathon_quiz_summary_info_body_2_2,
                        R.string.marathon_quiz_summary_info_body_3_1, R.string.marathon_quiz_summary_info_body_3_2,
                        R.string.marathon_quiz_summary_info_body_4_1, R.string.marathon_quiz_summary_info_body_4_2
                    },
                    new int[]     { Typeface.BOLD, Typeface.NORMAL, Typeface.BOLD, Typeface.NORMAL,
                                    Typeface.BOLD, Typeface.NORMAL, Typeface.BOLD, Typeface.NORMAL },
                    new boolean[] { true, false, true, false, true, false, true, false },
                    new boolean[] { false, true, false, true, false, true, false, false }
            ).create(this);
            break;
        default:
            // Unknown ids give null, so no dialog is created for them.
            dialog = null;
        }
        
        return dialog;
    }
    
    @Override    
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.marathonquizsummarymenu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean     result = true;
        
        switch(item.getItemId()) {
        case R.id.marathonquizsummarymenu_info:
            showDialog(DIALOG_SUMMARY_INFO);
            break;         
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void calculateResult(SharedPreferences privatePrefs) {
        // Totals are stored as strings and parsed here; keys that were never written start from
        // "0".
        mUserTotalNbrOfQuestions = Integer.parseInt(privatePrefs.getString(Preferences.MARATHON_TOTAL_QUESTIONS, "0"));
        mUserTotalNbrOfQuestionsCorrect = Integer.parseInt(privatePrefs.getString(Preferences.MARATHON_TOTAL_QUESTIONS_CORRECT, "0"));
        
        // For example, stored totals of 20 correct of 30, plus this run's 7 of 9, give 27 of 39
        // and a total score of round(2700 / 39) = round(69.2) = 69.
        mUserTotalNbrOfQuestions += mNbrOfQuestions;
        mUserTotalNbrOfQuestionsCorrect += mNbrOfQuestionsCorrect;
        
        // Both percentages are rounded from a float division. For example, 7 correct of 9 gives
        // 700 / 9 = 77.8, shown as 78.
        mUserScore = Math.round((mNbrOfQuestionsCorrect * 100f) / mNbrOfQuestions);
        mUserTotalScore = Math.round((mUserTotalNbrOfQuestionsCorrect * 100f) / mUserTotalNbrOfQuestions);
    }
    
    private void displayResult() {
        TextView userNbrOfCorrectAnswers = (TextView)findViewById(R.id.marathon_quiz_sum_user_result);
        // Shows raw counts, such as "7 of 9", next to the rounded percentages.
        userNbrOfCorrectAnswers.setText( mNbrOfQuestionsCorrect + " of " + mNbrOfQuestions );
        
        TextView userScore = (TextView)findViewById(R.id.marathon_quiz_sum_user_score);
        userScore.setText( mUserScore + "%" );
        
        TextView globalScore = (TextView)findViewById(R.id.marathon_quiz_sum_global_score);
        globalScore.setText( mGlobalScore + "%" );
        
        TextView userTotalScore = (TextView)findViewById(R.id.marathon_quiz_sum_user_total_score);
        userTotalScore.setText( mUserTotalScore + "%" );
    }
 
    
    private void updatePreferences(SharedPreferences privatePrefs) {
        // Called after calculateResult, so the stored totals already include this run.
        Preferences.setMarathonScoresFromBgThread(privatePrefs, mUserScore, mUserTotalNbrOfQuestions, mUserTotalNbrOfQuestionsCorrect);
    }

    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK with an empty intent before finishing; super.onKeyDown is still
        // called afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Intent resultData = new Intent();
            setResult(Activity.RESULT_OK, resultData);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    class SetupAsyncTask extends AsyncTask<Void, Void, String> {
        
        @Override
        protected String doInBackground(Void... voids) {
            // The default preferences are used only for the country code lookup.
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(MarathonQuizSummary.this);
            SharedPreferences privatePrefs = getSharedPreferences(Preferences.PRIVATE_PREFERENCES, MODE_PRIVATE);
 
            // The order matters: the extras must be read before the percentages are computed, and
            // those must be computed before they are stored.
            setupActivity();
            calculateResult(privatePrefs);
            updatePreferences(privatePrefs);
            
            return Preferences.getCountryCode(privatePrefs, defaultPrefs);
        }
        
        @Override
        protected void onPostExecute(String countryCode) {
            super.onPostExecute(countryCode);
            
            // The country code returned from doInBackground picks the flag, and the same view is
            // passed for both view arguments.
            GraphicsHandler.setBackgroundFlag(mAnswerBackground, mAnswerBackground, countryCode, MarathonQuizSummary.this);
            // Views are filled here on the UI thread, after the background step has set every
            // field that displayResult reads.
            displayResult();
        }
        
    }
    
}
