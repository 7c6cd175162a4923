/*
 * Sends one user rating of a question to insertrating.php, together with the country code and the
 * coordinates where the rating was given. All values are fixed in the constructor and are read
 * only when the query string is built.
 */
package com.raltatro.max.free.request;

import java.io.Serializable;
import java.util.Locale;

public class QuestionRating extends QuizPostRequest implements Serializable
{
    private static final long serialVersionUID = 8149754626881998851L;

    //*******************************************************************************************************************
    // Static members
    //*******************************************************************************************************************
    private static final String TAG = QuestionRating.class.getSimpleName();

    //*******************************************************************************************************************
    // Class members
    //*******************************************************************************************************************
    private int     mQuestionId;
    /**
     * Sent as given; this class applies no range check to the rating.
     */
    private int     mRating;
    /**
     * Appended to the query without URL encoding.
     */
    private String  mCountryCode;
    /**
     * Formatted with six decimals in Locale.US when the query is built.
     */
    private double  mLat;
    private double  mLng;

    //*******************************************************************************************************************
    // Constructor
    //*******************************************************************************************************************
    public QuestionRating(int questionId, int rating, String countryCode, double lat, double lng)
    {
        // These are plain assignments with no checks. A null country code would appear in the
        // query as the text "null" through string concatenation.
        mQuestionId = questionId;
        mRating     = rating;
        mCountryCode= countryCode;
        mLat        = lat;
        mLng        = lng;
    }

    //*******************************************************************************************************************
    // Overrides & Implementations
    //*******************************************************************************************************************
    @Override
    protected String backendMethodImpl()
    {
        return "insertrating.php?";
    }

    @Override
    protected String createQueryStringImpl()
    {
        // URL encoding leaves the digits, '.' and '-' of the %f output untouched. So question 12
        // rated 4 at 48.2/16.37 ends in "&qid=12&rating=4&cc=...&lat=48.200000&lng=16.370000".
        return super.createQueryStringImpl()            // General request information
                + "&qid="
                + String.valueOf(mQuestionId)           // Unique question ID
                + "&rating="
                + String.valueOf(mRating)               // Rating
                + "&cc="
                + mCountryCode                          // Country code
                + "&lat="
                + sanitize(String.format(Locale.US, "%f", mLat))    // Latitude
                + "&lng="
                + sanitize(String.format(Locale.US, "%f", mLng));   // Longitude
    }
}
