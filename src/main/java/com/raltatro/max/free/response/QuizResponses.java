/*
 * A concrete Responses list with nothing added; its items go in through the inherited
 * addToResponseList().
 */
package com.raltatro.max.free.response;

import java.io.Serializable;

public class QuizResponses extends Responses implements Serializable {
	private static final long serialVersionUID = -5083587299948175970L;

	public QuizResponses() {
		// Empty
	}

}
