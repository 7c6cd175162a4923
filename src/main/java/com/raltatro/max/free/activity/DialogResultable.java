/*
 * Declares a single getResult() for objects that report a dialog outcome.
 */
package com.raltatro.max.free.activity;

public interface DialogResultable {
	Object getResult();
}
