/*
 * Carries a user-submitted question (location, question text, fact, one correct and two wrong
 * answers, country code and coordinates) and turns it into the POST body for the
 * insertquestion.php endpoint. The constructor stores the values. createQueryStringImpl later
 * appends them as key/value pairs after the common request prefix built by the superclass.
 */
package com.raltatro.max.free.request;

import java.io.Serializable;
import java.util.Locale;

public class Contribution extends QuizPostRequest implements Serializable
{
	private static final long serialVersionUID = -6741840245907465018L;
    String mLocation           = "";
    String mQuestion           = "";
    String mFact               = "";
    String mCorrectAnswer      = "";
    String mWrongAnswer1       = "";
    String mWrongAnswer2       = "";
    String mCountryCode        = "";
    double mLat                = 0.0;
    double mLon                = 0.0;

    public Contribution(String location, 
                        String question, 
                        String fact, 
                        String correctanswer, 
                        String wronganswer1, 
                        String wronganswer2, 
                        String countryCode, 
                        double lat, 
                        double lon)
    {
        mLocation = location;
        mQuestion = question;
        mFact = fact;
        mCorrectAnswer = correctanswer;
        mWrongAnswer1 = wronganswer1;
        mWrongAnswer2 = wronganswer2;
        mCountryCode = countryCode;
        mLat = lat;
        mLon = lon;
    }

    @Override
    protected String backendMethodImpl()
    {
        return "insertquestion.php?";
    }
    
    @Override
    protected String createQueryStringImpl()
    {
        // Text fields are URL-encoded through sanitize, so a question like "Where is X?" is sent
        // as "Where+is+X%3F", while the country code is appended as given. Coordinates are
        // formatted with Locale.US so the decimal separator is a dot; for example 48.2 becomes
        // lat=48.200000.
        return  super.createQueryStringImpl() + 
                "&loc=" + 
                sanitize(mLocation) + 
                "&q=" + 
                sanitize(mQuestion) + 
                "&fact=" + 
                sanitize(mFact) + 
                "&ca=" + 
                sanitize(mCorrectAnswer) + 
                "&wa1=" + 
                sanitize(mWrongAnswer1) + 
                "&wa2=" + 
                sanitize(mWrongAnswer2) + 
                "&cc=" + 
                mCountryCode + 
                "&lat=" + 
                sanitize(String.format(Locale.US, "%f", mLat)) + 
                "&lng=" + 
                sanitize(String.format(Locale.US, "%f", mLon));
    }
}
