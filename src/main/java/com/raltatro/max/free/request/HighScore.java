/*
 * Requests a page of high scores for one quiz from selecthighscore.php, sending the quiz id, the
 * first entry wanted and how many entries to return.
 */
package com.raltatro.max.free.request;

import java.io.Serializable;

public class HighScore extends QuizPostRequest implements Serializable {

    private static final long serialVersionUID = 1606742515929891703L;

    protected int mQuizId         = -1;
    protected int mFirst          = 0;
    protected int mNumberScores   = 0;

    public HighScore(int quizId, int first, int numberScores)
    {
        mQuizId = quizId;
        mFirst  = first;
        mNumberScores = numberScores;
    }

    @Override
    protected String backendMethodImpl()
    {
        return "selecthighscore.php?";
    }

    @Override
    protected String createQueryStringImpl() {
        // The numbers are appended unencoded: quiz 2, first 0 and count 10 give "&q=2&f=0&n=10"
        // after the common prefix.
        return super.createQueryStringImpl() + "&q=" + String.valueOf(mQuizId) + "&f=" + String.valueOf(mFirst) + "&n=" + String.valueOf(mNumberScores);
    }
}
