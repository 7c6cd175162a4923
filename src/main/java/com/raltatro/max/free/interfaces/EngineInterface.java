/*
 * Callback contract that receives finished work as a Response and a load request by integer id,
 * and is serializable.
 */
package com.raltatro.max.free.interfaces;

import com.raltatro.max.free.response.Response;

import java.io.Serializable;

public interface EngineInterface extends Serializable, BaseInterface {
	public void onWorkCompleted(Response response);
	public void engineLoad(int id);
}
