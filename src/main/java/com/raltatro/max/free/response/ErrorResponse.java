/*
 * A Response that carries one error string, stored by the constructor in the package-visible field
 * mContribution.
 */
package com.raltatro.max.free.response;

import java.io.Serializable;

public class ErrorResponse extends Response implements Serializable {
	private static final long serialVersionUID = -6735188085851688327L;
	String mContribution = "";

	public ErrorResponse(String contribution) {
		this.mContribution = contribution;
	}
}
