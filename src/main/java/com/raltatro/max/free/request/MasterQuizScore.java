/*
 * Scores a timed quiz. Each answer earns points by how soon it came after resetTime, and when
 * mThreshold answers have been collected the batch is tallied and the callback fires. The tallied
 * sum, the quiz id and a user name then form the POST body for the high-score endpoint inherited
 * from QuizScore. A callback must be registered before the batch completes.
 */
package com.raltatro.max.free.request;

import com.raltatro.max.free.preferences.Preferences;

import java.io.Serializable;
import java.util.Locale;

public class MasterQuizScore extends QuizScore implements Serializable
{
    private static final long serialVersionUID = -3544751906801304881L;
    private String mUserName = "";

    private int mScoreSum = 0;
    private int mCorrectAnswers = 0;
    private int mTotalAnswers = 0;

    public MasterQuizScore(int questions, int quizId)
    {
        super(questions);

        mQuizId = quizId;
    }

    @Override
    protected void addAnswer(int id, boolean correct)
    {
        int score = 0;
        long time = System.currentTimeMillis() - mStartTime;

        addAnsweredQuestion(id, correct);

        if(correct)
        {
            if (time <= (mQuestionTimeMillis * PERCENT_TIME_WITH_FULL_BONUS))
            {
                score = 100;
            }
            else if (time <= mQuestionTimeMillis)
            {
                // Points fall linearly from 100 to 50 over the last 75% of the question time. With
                // the default 13000 ms, an answer at 8125 ms gives 100 - 4875*50/9750 = 75.
                score = (int)(100 - (int)(time - mQuestionTimeMillis * PERCENT_TIME_WITH_FULL_BONUS) * 50 / (mQuestionTimeMillis * (1 - PERCENT_TIME_WITH_FULL_BONUS)));
            }
            else
            {
                score = 50; // Bonus time is over, no more bonus points.
            }
        }

        mQuizScore.add(new Score(correct, id, score));

        mCurrentScore += score;

        if(mQuizScore.size() == mThreshold)
        {
            // Tallying before the callback lets the listener read the new totals. Tallying also
            // removes the whole batch from mQuizScore, so the next mThreshold answers can trigger
            // the callback again.
            processScore();
            mInterface.onScoreCompleted();
        }
    }

    public void setUserName(String userName)
    {
        mUserName = userName;
    }

    private String getUserName()
    {

        // An empty name is sent as the default user name.
        String userName = "&name=" + sanitize( (mUserName.length() > 0) ? mUserName : Preferences.DEFAULT_USER_NAME );

        return userName;
    }

    public long getIterationSleepTime(int iterator, int threads)
    {
        // Returns the milliseconds until iterator/threads of the question time has passed since
        // mStartTime, never less than zero. For example, 13000 ms, iterator 1 of 4 threads and
        // 1000 ms elapsed give 2250. threads must not be zero.
        return Math.max((mStartTime - System.currentTimeMillis()) + (mQuestionTimeMillis * iterator / threads), 0);
    }

    @Override
    public int getTotalAnswers()
    {
        return mTotalAnswers;
    }

    @Override
    public int getCorrectAnswers()
    {
        return mCorrectAnswers;
    }

    private void processScore()
    {
        mScoreSum = 0;
        mCorrectAnswers = 0;
        mTotalAnswers = 0;

        for(int i = 0; i < mThreshold; i++)
        {
            if(!mQuizScore.isEmpty())
            {
                Score s = mQuizScore.remove(0);

                mTotalAnswers++;

                if(s.getCorrect())
                {
                    mCorrectAnswers++;
                    mScoreSum += s.getScore();
                }
            }
        }
    }

    @Override
    protected String createQueryStringImpl()
    {
        return  super.createQueryStringImpl() +
                "&q=" +
                String.valueOf(mQuizId) +
                "&p=" +
                sanitize(String.format(Locale.US, "%d", mScoreSum)) + getUserName();
    }


    private final double PERCENT_TIME_WITH_FULL_BONUS = 0.25;
}
