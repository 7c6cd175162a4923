/*
 * Sends a request as a POST. The URL is the engine's base URL plus the endpoint name, and the
 * parameter string goes separately through engine.getHttpPostResponse. Subclasses use sanitize to
 * URL-encode free-text values before adding them.
 */
package com.raltatro.max.free.request;

import android.util.Log;

import com.raltatro.max.free.engine.QuizHttpEngine;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class QuizPostRequest extends QuizRequest implements Serializable
{
    //************************************************************************************
    // Static members
    //************************************************************************************
    private static final long serialVersionUID = 1461862715569729731L;
    private static final String TAG = QuizPostRequest.class.getSimpleName();

    public QuizPostRequest()
    {
        super();
    }

    @Override
    public String doRequest(QuizHttpEngine engine) throws IOException
    {
        String backendMethod = createBackendMethod();
        String query = createQueryParameters();

        return engine.getHttpPostResponse(engine.getBaseUrl() + backendMethod, query);
    }

    protected String sanitize(String str)
    {
        String toBeReturned = "";

        try
        {
            // UTF-8 URL encoding turns spaces into '+' and reserved characters into %XX, so "a&b
            // c" becomes "a%26b+c". If encoding fails, the error is logged and an empty string is
            // returned.
            toBeReturned = URLEncoder.encode(str, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e(TAG, "Couldn't sanitize/encode contribution '" + str + "'!", e);
        }

        return toBeReturned;
    }
}
