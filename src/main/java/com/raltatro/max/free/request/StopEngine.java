/*
 * Work package with no request data; its only content is mStop, set to true by the constructor.
 */
package com.raltatro.max.free.request;

import java.io.Serializable;

public class StopEngine extends WorkPackage implements Serializable
{
    private static final long serialVersionUID = 6065392072682597568L;

    public StopEngine()
    {
        mStop = true;
    }
    
    
}
