/*
 * A Response that carries one rating string, stored by the constructor in a package-visible field.
 */
package com.raltatro.max.free.response;

import java.io.Serializable;

public class RatingResponse extends Response implements Serializable {
	private static final long serialVersionUID = 2043790516673232770L;
	String mRating = "";

	public RatingResponse(String rating) {
		this.mRating  = rating;
	}
}
