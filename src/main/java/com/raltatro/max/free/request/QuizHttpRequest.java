/*
 * Sends a request as one URL made of the engine's base URL, the endpoint name and the parameter
 * string. That URL is handed to engine.getHttpResponse, and its response text is returned as is.
 */
package com.raltatro.max.free.request;

import com.raltatro.max.free.engine.QuizHttpEngine;

import java.io.IOException;
import java.io.Serializable;

public abstract class QuizHttpRequest extends QuizRequest implements Serializable
{
    private static final long serialVersionUID = 1461862715569729731L;

   
    public QuizHttpRequest()
    {
        super();
    }

    @Override
    public String doRequest(QuizHttpEngine engine) throws IOException
    {
        String query = engine.getBaseUrl() + createFullHttpQueryString();
        String response = engine.getHttpResponse(query);
        
        System.out.flush();

        return response;
    }
}
