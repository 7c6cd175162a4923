/*
 * Callback with no arguments, signalling that scoring has completed.
 */
package com.raltatro.max.free.interfaces;

public interface ScoreInterface extends BaseInterface {
	public void onScoreCompleted();
}
