/*
 * Record of one answer: whether it was correct, the question id and the points it earned. The
 * QuizScore classes store these in mQuizScore and read them back when tallying.
 */
package com.raltatro.max.free.request;

import java.io.Serializable;

class Score implements Serializable
{
    private static final long serialVersionUID = 752358328624763352L;
    private boolean mCorrect = false;
    private int mQuestionId = 0;
    /**
     * Points for this answer; MasterQuizScore stores 0 for wrong answers.
     */
    private int mScore = 0;

    Score(boolean correct, int questionId, int score)
    {
        mCorrect = correct;
        mQuestionId = questionId;
        mScore = score;
    }

    public boolean getCorrect() { return mCorrect; }
    public void setCorrect(boolean correct) { mCorrect = correct; }
    public int getId() { return mQuestionId; }
    public void setQuestionId(int questionId) { mQuestionId = questionId; }
    public int getScore() { return mScore; }
    public void setScore(int score) { mScore = score; }
}
