/*
 * Asks the server for the question nearest to a point. It sends country code, latitude, longitude
 * and a distance on top of the difficulty and count pairs from QuizQuestion. The constructor
 * preformats each pair once, and changeCountry can swap the country before the request is built.
 */
package com.raltatro.max.free.request;

import java.io.Serializable;
import java.util.Locale;

public class LocationQuestion extends QuizQuestion implements Serializable{

    private static final long serialVersionUID = -5783475094720181851L;

    private String mLong;
    private String mLati;
    private String mDist;
    private String mCountry;

    public LocationQuestion(String countryCode, double lat, double longit, double distance)
    {
        super();

        mCountry = "cc=" + countryCode;

        // mLong holds the latitude pair and mLati holds the longitude pair. Locale.US keeps the
        // decimal dot, so 48.2 gives "lat=48.200000".
        mLong = "lat=" + String.format(Locale.US, "%f", lat);
        mLati = "lng=" + String.format(Locale.US, "%f", longit);
        mDist = "dist=" + String.format(Locale.US, "%f", distance);
    }

    @Override
    protected String createQueryStringImpl()
    {
        String request =    super.createQueryStringImpl() + "&" +
                            mCountry                      + "&" +
                            mLong                         + "&" +
                            mLati                         + "&" +
                            mDist;

        return request;
    }

    @Override
    protected String backendMethodImpl()
    {
        return "selectnearestquestion.php?";
    }

    /**
     * Takes the bare country code, as the constructor does.
     */
    public void changeCountry(String country)
    {
        mCountry = "cc=" + country;
    }
}
