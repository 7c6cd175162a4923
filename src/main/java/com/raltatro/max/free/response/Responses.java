/*
 * An abstract Response that holds other Response objects in an ordered list. getResponseList()
 * returns the live list, not a copy, so callers can change its contents.
 */
package com.raltatro.max.free.response;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class Responses extends Response implements Serializable {
	private static final long serialVersionUID = 2453120038405943074L;
	ArrayList<Response> mList = new ArrayList<Response>(); 

	public Responses() {
		// Empty
	}

	public void addToResponseList(Response response) {
		mList.add(response);
	}

	public ArrayList<Response> getResponseList() {
		return mList;
	}
}
