package com.raltatro.max.free.request;

import java.util.ArrayList;

/**
 * Counts one point per correct answer and collects per-question percentages separately.
 */
public class MarathonQuizScore extends QuizScore
{
    private static final long serialVersionUID = -5956282285793708586L;
    private ArrayList<Integer> mGlobalScore = null;
    protected int mQuizId = 2;

    public MarathonQuizScore(int threshold)
    {
        super(threshold);

        mGlobalScore = new ArrayList<Integer>();
    }

    @Override
    public void addGlobalAnswer(int percent)
    {
        mGlobalScore.add(percent);
    }

    /**
     * Sum of all percentages, or 0 when none were added.
     */
    public int getGlobalQuizScore()
    {
        int score = 0;

        for(int i : mGlobalScore)
        {
            score += i;
        }

        return score;
    }

    @Override
    protected void addAnswer(int id, boolean correct)
    {
        // Every answer goes into the answered question list. The callback fires once when the list
        // reaches mThreshold. Later answers grow the list past that size until removeScores clears
        // it.
        addAnsweredQuestion(id, correct);
        mQuizScore.add(new Score(correct, id, correct ? 1 : 0));

        if(mQuizScore.size() == mThreshold)
        {
            mInterface.onScoreCompleted();
        }
    }

    public void removeScores()
    {
        mQuizScore.clear();
        mGlobalScore.clear();
    }
}
