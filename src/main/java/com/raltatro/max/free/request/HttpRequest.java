/*
 * Defines how a request turns into an HTTP call. Subclasses supply an endpoint name and a
 * parameter string, and the public methods join them, for example "selecthighscore.php?" plus
 * "app=...&q=2". doRequest decides how the engine sends the result.
 */
package com.raltatro.max.free.request;

import com.raltatro.max.free.engine.QuizHttpEngine;

import java.io.Serializable;

public abstract class HttpRequest extends Request implements Serializable
{
    private static final long serialVersionUID = 1461862715569729731L;

    public abstract String doRequest(QuizHttpEngine engine) throws Exception;

    public String createFullHttpQueryString()
    {
        return createBackendMethod() + createQueryParameters();
    }

    public String createQueryParameters()
    {
        return createQueryStringImpl();
    }

    public String createBackendMethod()
    {
        return  backendMethodImpl();
    }

    protected abstract String backendMethodImpl();
    protected abstract String createQueryStringImpl();    
}
