/*
 * Keeps an engine's request queue stocked with copies of one registered request, so that responses
 * are ready before they are asked for. It registers itself as the engine's callback in the
 * constructor. registerRequest must be called before init, cacheLevel, removeInstancesOf or any
 * engine callback, because each of these posts mRequest or reads its class. After each finished
 * package, onWorkCompleted posts more requests, as init does.
 */
package com.raltatro.max.free.cache;

import android.util.Log;

import com.raltatro.max.free.engine.BackendEngine;
import com.raltatro.max.free.interfaces.EngineInterface;
import com.raltatro.max.free.request.Request;
import com.raltatro.max.free.response.Response;

public class CacheHandler implements EngineInterface {
	private static final String TAG = CacheHandler.class.getSimpleName();
	private static final long serialVersionUID = -6174182658076204775L;
	Request mRequest;
	BackendEngine mEngine;
	/**
	 * With the default of 5, the top-up target is 10 queued requests.
	 */
	int mCacheSize = 5;

	public CacheHandler(BackendEngine be) {
		mEngine = be;
		mEngine.registerCallback(this);
	}

	public void setCacheSize(int n) {
		mCacheSize = n;
	}

	/**
	 * Blocks, polling the engine, until a queued response of the type can be taken.
	 */
	public <T extends Response> T getNextResponse(Class<T> type) throws InterruptedException {
		return mEngine.asynchFetch(type);
	}

    public void init(Class<?> c) {
        // With a size of 5, if at most one response of c waits and 3 requests are queued, this
        // posts 7 more to reach 10.
        if (mEngine.engineOutputLevel(c) <= 1)
            while (mEngine.engineInputLevel(mRequest.getClass()) < (2 * mCacheSize)) {
                mEngine.post(mRequest);
            }
    }

	private void purgeCache(Class<?> cl) {
		try {
			mEngine.purge(cl);
		} catch (InterruptedException e) {
			Log.e(TAG, "Interrupted when trying to purge engine!", e);
		}
	}

	public void removeInstancesOf(Class<?> c) {
		// An interrupted purge is only logged, and the refill of mCacheSize requests still
		// happens.
		purgeCache(c);
		fillCache(mCacheSize);
	}

	public int cacheLevel(Class<?> c) {
		return mEngine.engineLoad(mRequest.getClass(), c);
	}

	private void fillCache(int n) {
		for (int i = 0; i < n; i++) {
			fetchToCache();
		}
	}

	public void registerRequest(Request r) {
		mRequest = r;
	}

	private void fetchToCache() {
		mEngine.post(mRequest);
	}

	@Override
	public void engineLoad(int l) {
		// A level below the cache size posts a full batch of mCacheSize requests. Otherwise it
		// posts a single request.
		if (l < mCacheSize) {
			fillCache(mCacheSize);
		} else {
			fetchToCache();
		}
	}

	@Override
	public void onWorkCompleted(Response res) {
		// A null result still posts one request to replace the package that finished.
		if (res == null) {
			mEngine.post(mRequest);
		} else {
			if (mEngine.engineOutputLevel(res.getClass()) <= 1)
				while (mEngine.engineInputLevel(mRequest.getClass()) < ((mCacheSize)*2)) {
					mEngine.post(mRequest);
				}
		}
	}
}
