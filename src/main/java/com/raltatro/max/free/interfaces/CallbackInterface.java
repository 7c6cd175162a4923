/*
 * Lets an object register any BaseInterface listener through a single method.
 */
package com.raltatro.max.free.interfaces;

public interface CallbackInterface extends BaseInterface {
	public void registerCallback(BaseInterface cb);
}
