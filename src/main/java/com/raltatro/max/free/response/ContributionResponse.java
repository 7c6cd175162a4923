/*
 * A Response that carries one contribution string, kept in a package-visible field set by the
 * constructor.
 */
package com.raltatro.max.free.response;

import java.io.Serializable;

public class ContributionResponse extends Response implements Serializable {
	private static final long serialVersionUID = -212068749751068800L;
	String mContribution = "";

	public ContributionResponse(String contribution) {
		this.mContribution = contribution;
	}
}
