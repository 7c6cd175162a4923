/*
 * Fetches random questions from selectrandomquestions.php using exactly the parameters
 * LocationQuestion builds: country, coordinates, distance, difficulty and count.
 */
package com.raltatro.max.free.request;

public class RandomQuestion extends LocationQuestion
{
    private static final long serialVersionUID = 93753258088216830L;

    public RandomQuestion(String countryCode, double lat, double longit, double distance)
    {
        super(countryCode, lat, longit, distance);
    }

    @Override
    protected String createQueryStringImpl()
    {
        // Nothing is added to the inherited pairs.
        return super.createQueryStringImpl();
    }

    @Override
    protected String backendMethodImpl()
    {
        return "selectrandomquestions.php?";
    }
}
