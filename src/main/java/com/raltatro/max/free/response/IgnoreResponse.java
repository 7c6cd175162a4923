/*
 * A Response subtype whose constructor takes a response string but keeps nothing from it.
 */
package com.raltatro.max.free.response;

public class IgnoreResponse extends Response {
	private static final String TAG = IgnoreResponse.class.getSimpleName();
	private static final long serialVersionUID = 1L;

	public IgnoreResponse(String responseString) {
	}

}
