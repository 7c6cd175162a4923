package com.raltatro.max.free.engine;

import com.raltatro.max.free.request.Request;
import com.raltatro.max.free.response.Response;

import java.io.Serializable;

public abstract class BackendEngine extends Engine implements Serializable {
	private static final long serialVersionUID = -878345301399571608L;

	boolean mConnected = false;

	protected BackendEngine() {
		super();
	}

	protected abstract void connectImpl(String url);

	protected abstract void disconnectImpl();

	/**
	 * mConnected is set only after connectImpl returns, so a throw leaves it false. disconnect
	 * clears it before disconnectImpl runs.
	 */
	protected void connect(String url) {
		connectImpl(url);
		mConnected = true;
	}

	protected void disconnect() {
		mConnected = false;
		disconnectImpl();
	}

	/**
	 * Returns the first queued response of the type, which is not necessarily the one produced for
	 * r if others are already waiting.
	 */
	public <T extends Response> T fetchResponse(Request r, Class<T> type) throws InterruptedException {
		post(r);
		return asynchFetch(type);
	}
}
