/*
 * Empty abstract layer between WorkPackage and the HTTP request classes; it adds no state.
 */
package com.raltatro.max.free.request;

import java.io.Serializable;

public abstract class Request extends WorkPackage implements Serializable
{
    private static final long serialVersionUID = -8028282858543061888L;
}
