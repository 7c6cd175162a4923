/*
 * Posts an answered-question list, such as the text from QuizScore.getUpdateAnsweredQuestionsList,
 * to updateansweredquestionlist.php.
 */
package com.raltatro.max.free.request;

import java.io.Serializable;

public class UpdateAnsweredQuestions extends QuizPostRequest implements Serializable {

    private static final long serialVersionUID = -2478991567441578996L;

    private static final String TAG = UpdateAnsweredQuestions.class.getSimpleName();

    private String mList = "";

    public UpdateAnsweredQuestions(String list)
    {
        mList = list;
    }

    @Override
    protected String backendMethodImpl()
    {
        return "updateansweredquestionlist.php?";
    }

    @Override
    protected String createQueryStringImpl()
    {
        // The list is URL-encoded, so "7_1,9_0" is sent as "7_1%2C9_0". The commas become %2C
        // while digits and underscores stay as they are.
        String postString = "&list=" + sanitize(mList);

        return super.createQueryStringImpl() + postString;
    }
}
