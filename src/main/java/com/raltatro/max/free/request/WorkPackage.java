/*
 * Base of the request and stop classes. It holds two public flags that stay false unless a
 * subclass sets them, as StopEngine does with mStop.
 */
package com.raltatro.max.free.request;

import java.io.Serializable;

public abstract class WorkPackage implements Serializable
{
    private static final long serialVersionUID = 6400067404853493823L;

    public boolean untilCompleted   = false;
    public boolean mStop            = false;
}
