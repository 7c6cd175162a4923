/*
 * Builds the same high-score query as its parent, with the same parameters, but sends it to the
 * selecthighscore_personal.php endpoint.
 */
package com.raltatro.max.free.request;

public class HighScorePersonal extends HighScore {

    private static final long serialVersionUID = 68202434802985048L;

    public HighScorePersonal(int quizId, int first, int numberScores)
    {
        super(quizId, first, numberScores);
    }

    @Override
    protected String backendMethodImpl()
    {
        return "selecthighscore_personal.php?";
    }

    @Override
    protected String createQueryStringImpl()
    {
        // Adds nothing here; the q, f and n pairs come unchanged from HighScore.
        return super.createQueryStringImpl();
    }
}
