/*
 * Base for score-tracking requests. Answers come in through correctAnswer and incorrectAnswer, and
 * each one is recorded in a comma-separated answered-question list. When the stored scores reach
 * mThreshold, the registered ScoreInterface is told. Subclasses decide what goes into mQuizScore
 * and how points are computed, and the POST endpoint is inserthighscore.php.
 */
package com.raltatro.max.free.request;

import com.raltatro.max.free.interfaces.BaseInterface;
import com.raltatro.max.free.interfaces.CallbackInterface;
import com.raltatro.max.free.interfaces.ScoreInterface;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class QuizScore extends QuizPostRequest implements Serializable, CallbackInterface
{
    private static final long serialVersionUID = 3174339688882188065L;
    /**
     * Transient, so it is not serialized. A deserialized instance needs registerCallback again
     * before an answer completes the batch.
     */
    transient ScoreInterface mInterface = null;
    protected ArrayList<Score> mQuizScore = null;
    protected int mQuestionTimeMillis = 13000;
    protected int mThreshold = 0;
    protected int mQuizId = -1;
    protected long mStartTime = 0;
    protected int mCurrentScore = 0;
    private String mQuestionList = "";

    public QuizScore(int threshold)
    {
        mThreshold = threshold;
        mQuizScore = new ArrayList<Score>();
    }

    public void setQuizId(int id)
    {
        mQuizId = id;
    }

    public void correctAnswer(int id)
    {
        addAnswer(id, true);
    }

    public void incorrectAnswer(int id)
    {
        addAnswer(id, false);
    }

    protected void addAnswer(int id, boolean correct)
    {
        // This base version only grows the question list and adds nothing to mQuizScore;
        // subclasses also append a Score.
        addAnsweredQuestion(id, correct);

        if(mQuizScore.size() == mThreshold)
        {
            mInterface.onScoreCompleted();
        }
    }

    protected void addAnsweredQuestion(int id, boolean correct)
    {
        if(mQuestionList.length() > 0)
        {
            mQuestionList += ",";
        }
        // Entries are "id_1" for a correct answer and "id_0" for a wrong one. Question 7 answered
        // right and then question 9 answered wrong give "7_1,9_0".
        mQuestionList +=    Integer.toString(id) + "_" +
                            Integer.toString(correct ? 1 : 0);
    }

    public void resetAnsweredQuestions()
    {
        mQuestionList = "";
    }

    public int getCurrentScore()
    {
        return mCurrentScore;
    }

    public void resetScore()
    {
        mCurrentScore = 0;
    }

    @Override
    public void registerCallback(BaseInterface bi)
    {
        mInterface = (ScoreInterface)bi;
    }

    @Override
    protected String backendMethodImpl()
    {
        return "inserthighscore.php?";
    }

    public void addGlobalAnswer(int percent)
    {
        return;
    }

    public String getUpdateAnsweredQuestionsList()
    {
        return mQuestionList;
    }

    public int getCorrectAnswers()
    {
        int sum = 0;

        for(Score s : mQuizScore)
        {
            sum += (s.getCorrect() ? 1 : 0);
        }

        return sum;
    }

    public int getTotalAnswers()
    {
        return mQuizScore.size();
    }

    public void setQuestionSize(int wordCount)
    {
        // Allows one second per five words, rounded. 12 words give 2000 ms, 13 words give 3000 ms,
        // and fewer than three words give 0 ms.
        mQuestionTimeMillis = (int)Math.round(wordCount / 5.0) * 1000;
    }

    public int getQuestionTime()
    {
        return mQuestionTimeMillis;
    }

    public long resetTime()
    {
        mStartTime = System.currentTimeMillis();
        return mStartTime;
    }
}
