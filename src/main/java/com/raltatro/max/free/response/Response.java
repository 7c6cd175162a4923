/*
 * Abstract serializable root for the response types, with only an empty constructor.
 */
package com.raltatro.max.free.response;

import java.io.Serializable;

public abstract class Response implements Serializable {
	private static final long serialVersionUID = 68659063961019274L;
	
	public Response() {
		// Empty
	}
}
