package com.raltatro.max.free.request;

import java.io.Serializable;

public abstract class QuizRequest extends HttpRequest implements Serializable
{

    private static final long serialVersionUID = 1461862715569729731L;

    //************************************************************************************
    // Members
    //************************************************************************************
    private String mUserId = "";

    private static final String appId = "1";
    private static final String appCode = "sRaltaTro";

    /**
     * Null is ignored, so mUserId is never null.
     */
    public void setUserId(String userId)
    {
        if(userId != null)
        {
            mUserId = userId;
        }
    }

    /**
     * Every query starts with "app=1&appExt=sRaltaTro", and subclasses append their pairs with
     * a leading '&'. The id pair is left out while no user id is set.
     */
    @Override
    protected String createQueryStringImpl()
    {
        String appDescription = "app=" + appId + "&appExt=" + appCode;
        String userId = "";

        if(mUserId.length() > 0)
        {
            userId = "&id=" + mUserId;
        }

        return appDescription + userId;
    }
}
