/*
 * A RandomQuestionResponse with one extra public field, distance, which defaults to zero.
 */
package com.raltatro.max.free.response;

import java.io.Serializable;

public class NearestQuestionResponse extends RandomQuestionResponse implements Serializable {
	private static final long serialVersionUID = 4108734438759019386L;
	public double distance = 0;
}
