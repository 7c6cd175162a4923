/*
 * Runs a timed online quiz. On each question a background thread advances a progress bar, and
 * answers are recorded in a MasterQuizScore. When online, onCreate may show the rules dialog once,
 * builds the UI and starts SetupActivityAsynchronousTask to load settings and the first question
 * off the UI thread. Controls are refreshed once both that task and any automatic rules dialog are
 * done. Each answer shows a fading verdict and starts SwitchToNewQuestionAsynchronousTask to fetch
 * the next question. showResultDialog opens MasterQuizSummary; its result sets the user name,
 * posts the score, and then either restarts the timer or closes the quiz.
 */
package com.raltatro.max.free.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltatro.max.free.R;
import com.raltatro.max.free.preferences.Preferences;
import com.raltatro.max.free.request.MasterQuizScore;
import com.raltatro.max.free.response.Answer;
import com.raltatro.max.free.utilities.Consts;

public class MasterQuiz extends QuizActivity {

    private static final String TAG = Consts.TAG_PREFIX + MasterQuiz.class.getSimpleName();
    /**
     * Matches the summary activity's result in onActivityResult.
     */
    private static final int REQUEST_CODE_MASTER_QUIZ = 20;
    private static final int DIALOG_RULES_AUTOMATIC = 0;
    private static final int DIALOG_RULES_MANUAL = 1;
    
    private ProgressBar mProgress = null;
    /**
     * Volatile so the progress thread sees the UI thread's writes; each progress thread keeps
     * looping only while this field still refers to itself.
     */
    private volatile Thread mBlinker = null;
    private TextView mAnswerTextView = null;

    private AlphaAnimation mAnim = null;

    /**
     * Non-null while setup is still running; the automatic rules dialog's button checks it to
     * decide whether to refresh the controls.
     */
    private AsyncTask<Void, Void, Void> mSetupActivityAsynchronousTask = null;
    /**
     * If the automatic dialog was shown and is still open, onPostExecute skips updateControls and
     * the dialog's button does it instead, so the refresh happens only once.
     */
    private boolean mAutomaticRulesDialogShown = false;
    private boolean mAutomaticRulesDialogClosed = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When offline, onCreate builds no UI and starts no task here.
        if ( mOnline ) {

            showRulesDialogIfNeverShownBefore();
            setupUI();
            
            mSetupActivityAsynchronousTask = new SetupActivityAsynchronousTask();
            mSetupActivityAsynchronousTask.execute();
        }
    }
    
    private void showRulesDialogIfNeverShownBefore() {
        if ( Preferences.hasMasterRulesNeverBeenShown(mPrivateSharedPreferences) ) {
            // The flag is stored before the dialog is shown, so the automatic rules dialog appears
            // only on the first run.
            Preferences.setMasterRulesHasBeenShown(mPrivateSharedPreferences);
            
            showDialog(DIALOG_RULES_AUTOMATIC);
            mAutomaticRulesDialogShown = true;
        }
    }
    
    protected void setupUI() {
        setContentView(R.layout.masterquiz);

        mQuestionTextView = (TextView) findViewById(R.id.master_question);

        mProgress = (ProgressBar) findViewById(R.id.progress_bar);
        mProgress.setProgressDrawable(getResources().getDrawable(R.anim.question_progressbar));

        mAnswerTextView = (TextView) findViewById(R.id.answer_verdict);
        mAnswerTextView.setText("");
        
        // Fades from fully opaque to transparent; each answer sets its own duration.
        mAnim = new AlphaAnimation(1.0f, 0.0f);
        
        super.setupUI();
        
        // mQuizNameTextView is used only after the base setup has run.
        mQuizNameTextView.setText(R.string.master_quiz);
    }

    
    protected void setupActivity() {
        // The question count is set before the base setup runs, and the score object below is
        // sized from it.
        mNbrOfQuizQuestions = Preferences.getNbrOfMasterQuizQuestions(mDefaultSharedPreferences);

        super.setupActivity();

        mQuizScore = new MasterQuizScore(mNbrOfQuizQuestions, Preferences.getMasterQuizId(mDefaultSharedPreferences));
        // The callback registration lets the score call back into this activity, for example
        // onScoreCompleted.
        mQuizScore.registerCallback(this);
        mQuizScore.setUserId(mDeviceIdentification.getDeviceId());
    }
    
    
    protected void answerButtonClicked(int answerNbr) {
        // Buttons stay disabled until the next question's task finishes and enables them again.
        setAnswerButtonsEnabled(false);
        
        if ( !mCurrentQuestion.answers().get(answerNbr).getCorrect()) {
            mQuizScore.incorrectAnswer(mCurrentQuestion.questionId);
            
            // On a wrong answer, the first correct answer found is shown in bold under the wrong
            // message.
            for ( Answer ans : mCurrentQuestion.answers() ) {
                if ( ans.getCorrect() ) {
                    mAnswerTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_verdict_wrong_background));
                    mAnswerTextView.setTextColor(getResources().getColor(R.color.answer_verdict_wrong_text));
                    mAnswerTextView.setText( 
                        Html.fromHtml(
                            new StringBuilder(getString(R.string.answer_wrong_message_medium))
                                .append("<br><b>")
                                .append(ans.getText())
                                .append("</b>")
                                .toString()
                        )
                    );
                    
                    // A wrong verdict fades over 3 seconds and a correct one over 2, so the
                    // correct answer stays readable longer.
                    fadeAnswerControl(3000);
                    break;
                }
            }
        } else {
            mQuizScore.correctAnswer(mCurrentQuestion.questionId);
            
            mAnswerTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_verdict_correct_background));
            mAnswerTextView.setTextColor(getResources().getColor(R.color.answer_verdict_correct_text));
            mAnswerTextView.setText(getString(R.string.answer_correct_message_medium));
            
            fadeAnswerControl(2000);
        }
        
        // The next question is fetched at once, while the verdict is still fading.
        new SwitchToNewQuestionAsynchronousTask().execute();
    }

    private void fadeAnswerControl(int timeout) {
        mAnim.setDuration(timeout);
        // setFillAfter keeps the verdict transparent after the fade ends, until the next answer
        // makes it visible again and restarts the animation.
        mAnim.setFillAfter(true);
        
        mAnswerTextView.setVisibility(View.VISIBLE);
        mAnswerTextView.startAnimation(mAnim);
    }

    public Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
        case DIALOG_RULES_AUTOMATIC:
            RulesDialogBuilder rulesDialogBuilder = getRulesDialogBuilder();
            rulesDialogBuilder.setPositiveButtonListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    
                    // A null task means setup already finished and skipped updateControls because
                    // this dialog was open, so the first question is shown now.
                    if ( mSetupActivityAsynchronousTask == null ) {
                        updateControls();
                    }
                    
                    mAutomaticRulesDialogClosed = true;
                }
            });
            
            dialog = rulesDialogBuilder.create(this);
            break;
        case DIALOG_RULES_MANUAL:
            dialog = getRulesDialogBuilder().create(this);
            break;
        default:
            dialog = null;
        }

        return dialog;
    }

    private RulesDialogBuilder getRulesDialogBuilder() {
        // A new builder is made on each call, so only the automatic dialog gets the listener that
        // refreshes the controls.
        return new RulesDialogBuilder(
            R.string.master_quiz_rules_title,
            new int[] {
                R.string.master_quiz_rules_body_1, 
                R.string.master_quiz_rules_body_2,
                R.string.master_quiz_rules_body_3,
                R.string.master_quiz_rules_body_4, 
                R.string.master_quiz_rules_body_5 
            }
        );
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.masterquizmenu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
        case R.id.masterquizmenu_rules:
            showDialog(DIALOG_RULES_MANUAL);
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    

    protected void showResultDialog() {
        Intent i = new Intent(this, MasterQuizSummary.class);
        // These extras are what MasterQuizSummary reads.
        i.putExtra("points", mQuizScore.getCurrentScore());
        i.putExtra("correctAnswers", mQuizScore.getCorrectAnswers());
        i.putExtra("totalAnswers", mQuizScore.getTotalAnswers());
        startActivityForResult(i, REQUEST_CODE_MASTER_QUIZ);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_MASTER_QUIZ) {
            // Back by the system gesture returns RESULT_CANCELED with no data, which keeps the
            // name the score has.
            if (intent != null) {
                ((MasterQuizScore) mQuizScore).setUserName(intent.getStringExtra("username"));
            }
            mEngine.post(mQuizScore);

            // RESULT_YES restarts the timer for the next question, while RESULT_NO or
            // RESULT_CANCELED close the quiz. In every case the score is posted first.
            if (resultCode == Consts.RESULT_YES) {
                startProgressBar();
            }
            else if (resultCode == Consts.RESULT_NO || resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    public void onScoreCompleted() {
        super.onScoreCompleted();

        // Resets the question counter and the score after completion, so the next round starts
        // again at question 1.
        mQuizQuestion = 0;
        mQuizScore.resetScore();
    }

    protected void updateControls() {
        super.updateControls();
        
        mScoreTextView.setText(mQuizScore.getCurrentScore() + " points");

        // The difficulty label comes from the share of answers to this question that were correct.
        int percent = mCurrentQuestion.getAnsweredCorrectlyPercentage();
        mDifficultyTextView.setText(getDifficultyPrefix(percent) + ": " + percent + "%");

        // The post-increment shows mQuizQuestion + 1 before counting up, so 0 displays "question 1
        // of N" and the next call shows 2.
        mQuestionNumberTextView.setText(getString(R.string.question_x_of_y, mQuizQuestion++ + 1, mNbrOfQuizQuestions));

        // Clearing mBlinker ends the old thread at its next loop check, because it no longer
        // matches; the new thread then starts from a count of 0.
        stopProgressBar();
        startProgressBar();
    }

    /**
     * Stops the progress bar thread by clearing mBlinker, which makes its
     * update loop end.
     */
    public void stopProgressBar() {
        mBlinker = null;
    }

    /**
     * Starts the progress bar when the question is on the screen. It resets
     * the score time and runs a thread that advances the progress bar until it
     * reaches its maximum or until mBlinker is nulled.
     */
    private void startProgressBar() {
        // mProgressStatus is shared with the progress thread, which increments it.
        mProgressStatus = 0;
        mProgress.setMax(100);
        mProgress.setProgress(0);
        
        ((MasterQuizScore) mQuizScore).resetTime();

        // Run the progress updates in a background thread
        mBlinker = new Thread(new Runnable() {
            public void run() {
                Thread thisThread = Thread.currentThread();

                // The loop ends when the bar is full or when another thread, or none, has replaced
                // this one in mBlinker.
                while ((mProgressStatus < mProgress.getMax()) && (mBlinker == thisThread)) {

                    mProgressStatus++;

                    // Update the progress bar
                    mProgress.setProgress(mProgressStatus);

                    // Sleep for a time given by the score for the current progress
                    long iterationSleepTime = ((MasterQuizScore) mQuizScore).getIterationSleepTime(mProgressStatus, 100);
                    
                    try {
                        Thread.sleep(iterationSleepTime);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop continues with the next step.
                        Log.w(TAG, "Interupted during sleep ...", e);
                    }
                }
            }
        });
        
        mBlinker.start();
    }
    
    
    class SetupActivityAsynchronousTask extends AsyncTask<Void, Void, Void> {
        
        @Override
        protected Void doInBackground(Void... params) {
            // The checks before each step let a cancel skip loading the settings or the first
            // question.
            if ( !isCancelled() ) {
                setupActivity();
                
                if ( !isCancelled() ) getNewQuestion();
            }
            
            return null;
        }
        
        
        @Override
        protected void onCancelled() {
            Log.d(TAG, "SetupActivityAsynchronousTask cancelled!");
            
            // Cleared as in onPostExecute, so the dialog's button treats setup as finished.
            mSetupActivityAsynchronousTask = null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
            if ( !mAutomaticRulesDialogShown || mAutomaticRulesDialogClosed ) {
                updateControls();
            }
            
            // The loading overlay stays until the first question has been loaded.
            findViewById(R.id.loading_overlay).setVisibility(View.GONE);
            
            mSetupActivityAsynchronousTask = null;
        }
        
    }
    
    
    class SwitchToNewQuestionAsynchronousTask extends AsyncTask<Integer, Void, Void> {
        
        @Override
        protected Void doInBackground(Integer... params) {
            getNewQuestion();
            
            // Words are counted by splitting on spaces. For example, an 8-word question with
            // answers of 1, 2 and 3 words gives a size of 8 + 1 + 2 + 3 + 25 = 39; only the first
            // three answers are counted.
            int nbrOfWordsInQuestion = mCurrentQuestion.question.split(" ").length;
            int nbrOfWordsInAnswer1 = mCurrentQuestion.answers().get(0).getText().split(" ").length;
            int nbrOfWordsInAnswer2 = mCurrentQuestion.answers().get(1).getText().split(" ").length;
            int nbrOfWordsInAnswer3 = mCurrentQuestion.answers().get(2).getText().split(" ").length;
            
            int questionSize = nbrOfWordsInQuestion + nbrOfWordsInAnswer1 + nbrOfWordsInAnswer2 + nbrOfWordsInAnswer3 + 25;
            mQuizScore.setQuestionSize(questionSize);
            
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
            updateControls();
            // The buttons are enabled again only after the new question is on screen.
            setAnswerButtonsEnabled(true);
        }
        
    }

}
