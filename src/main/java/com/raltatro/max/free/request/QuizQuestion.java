/*
 * Base for requests that fetch questions. It adds difficulty and question-count pairs to the
 * common prefix, with defaults of MEDIUM and 5, and lets callers change both before the request is
 * sent.
 */
package com.raltatro.max.free.request;

import java.io.Serializable;
import java.util.Locale;

public abstract class QuizQuestion extends QuizHttpRequest implements Serializable {

    private static final long serialVersionUID = 1779895268680306087L;

    /**
     * The query sends the constant's name, such as "d=HARD", not the number returned by getValue.
     */
    public enum Difficulty
    {
        CHILD(1),
        EASY(2),
        MEDIUM(4),
        HARD(8),
        INSANE(16);

        private final int id;
        Difficulty(int id) { this.id = id; }
        public int getValue() { return id; }
    }

    private String mDifficulty = "";
    private String mNoQuestions = "";

    protected QuizQuestion()
    {
        mDifficulty = "d=" + Difficulty.MEDIUM.name();
        mNoQuestions = "n=" + String.format(Locale.US, "%d", 5);
    }

    @Override
    protected String createQueryStringImpl()
    {
        String request =    super.createQueryStringImpl() + "&" +
                            mDifficulty                   + "&" +
                            mNoQuestions;
        return request;
    }

    public void changeDifficulty(Difficulty d)
    {
        mDifficulty = "d=" + d.name();
    }

    public void changeNrOfQuestions(int items)
    {
        // Locale.US keeps the digits ASCII, so 10 gives "n=10".
        mNoQuestions = "n=" + String.format(Locale.US, "%d", items);
    }
}
