/*
 * Runs one worker thread that takes work packages from a request queue, hands each to the
 * subclass's work(), and puts the result on a response queue. An optional callback is told of each
 * result before it is queued. Callers post packages and later take results by class through
 * asynchFetch, which polls. The level methods count only exact class matches. purge and
 * synchedFetch share the object's lock, so a purge waits for running work and then marks its class
 * so the worker drops that result. startEngine must be called before cancel.
 */
package com.raltatro.max.free.engine;

import android.util.Log;

import com.raltatro.max.free.interfaces.BaseInterface;
import com.raltatro.max.free.interfaces.CallbackInterface;
import com.raltatro.max.free.interfaces.EngineInterface;
import com.raltatro.max.free.request.StopEngine;
import com.raltatro.max.free.request.WorkPackage;
import com.raltatro.max.free.response.IgnoreResponse;
import com.raltatro.max.free.response.Response;

import java.io.Serializable;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

abstract class Engine implements Serializable, Runnable, CallbackInterface {
	private static final String TAG = Engine.class.getSimpleName();
	private static final long serialVersionUID = -2531051731518311920L;
	/**
	 * Not serialized, so a deserialized engine has no worker thread until startEngine runs.
	 */
	private transient Thread mRunner = null;
	private EngineInterface mEngineInterface = null;
	/**
	 * Written by the worker and read by stopEngine's wait loop on another thread.
	 */
	volatile boolean mRunning = false;
	/**
	 * The class of the last purge() since the worker took its current package, else null.
	 */
	volatile Class<?> mPurged = null;
	long currentPackage = 0;
	LinkedBlockingQueue<WorkPackage> mRequestQueue = null;
	LinkedBlockingQueue<Response> mResponseQueue = null;

	protected abstract Response work(WorkPackage wp) throws Exception;

	protected abstract void startEngineImpl();

	protected abstract void stopEngineImpl();

	protected Engine() {
		mRequestQueue = new LinkedBlockingQueue<WorkPackage>();
		mResponseQueue = new LinkedBlockingQueue<Response>();
	}

	public void startEngine() {
		startEngineImpl();
		mRunner = new Thread(this);
		mRunner.start();
	}

	/**
	 * The stop package goes to the back of the queue, so packages posted earlier are worked first.
	 * The loop sleeps in 100 ms steps, and it returns at once if the worker has not yet set
	 * mRunning.
	 */
	public void stopEngine() {
		stopEngineImpl();

		post(new StopEngine());

		while (mRunning)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Log.e(TAG, "Interrupted during sleep!", e);
			}
	}

	public int engineInputLevel(Class<?> cl) {
		Iterator<WorkPackage> reqIter = mRequestQueue.iterator();
		int elements = 0;

		while (reqIter.hasNext()) {
			WorkPackage temp = reqIter.next();
			// Compares classes with ==, so instances of subclasses of cl are not counted.
			if (temp.getClass() == cl)
				elements++;
		}
		return elements;
	}

	public int engineOutputLevel(Class<?> cl) {
		Iterator<Response> respIter = mResponseQueue.iterator();
		int elements = 0;

		while (respIter.hasNext()) {
			Response temp = respIter.next();
			if (temp.getClass() == cl)
				elements++;
		}
		return elements;
	}

	public int engineLoad(Class<?> input, Class<?> output) {
		return engineInputLevel(input) + engineOutputLevel(output);
	}

	@Override
	public final void run() {
		WorkPackage p;
		Response resp;
		
		System.out.print("ENGINE IS RUNNING\n");
		System.out.flush();
		mRunning = true;

		while (true) {
			try {
				p = mRequestQueue.take();
			} catch (InterruptedException e) {
				Log.e(TAG, "Interrupted when trying to take request from engine queue!", e);
				mRunning = false;
				return;
			}
			// Reset for each package taken. If purge() runs while this package is in work(), a
			// result of the purged class is dropped instead of queued.
			mPurged = null;

			if (p.mStop) {
				mRunning = false;
				return;
			}
			try {
				// The callback runs before the result is queued, so a top-up it does sees output
				// levels without this response. When work throws, the callback is skipped.
				resp = synchedFetch(p);
				if (mEngineInterface != null)
					mEngineInterface.onWorkCompleted(resp);
			} catch (Exception e) {
				// Packages that must complete are queued again
				if (p.untilCompleted)
					post(p);
				Log.e(TAG, "Problem trying to fetch!", e);
				continue;
			}

			try {
				// Purged-class results and IgnoreResponse results are dropped here, although the
				// callback was already told of them.
				if (mPurged != resp.getClass() && !(resp instanceof IgnoreResponse)) {
					mResponseQueue.put(resp);
                }
			} catch (InterruptedException e) {
				Log.e(TAG, "Interrupted when trying to put request in engine queue!", e);
				mRunning = false;
				return;
			}
		}
	}

	/**
	 * On interruption the package is logged and not queued.
	 */
	public final void post(WorkPackage wp) {
		try {
			mRequestQueue.put(wp);
		} catch (InterruptedException e) {
			Log.e(TAG, "Interrupted when trying to put package in engine queue!", e);
		}
	}

	/**
	 * Synchronized with synchedFetch, so a purge waits for any running work() call. The class it
	 * sets then discards that call's result if it is of that class.
	 */
	public final synchronized void purge(Class<?> cl) throws InterruptedException {
		mPurged = cl;
		Iterator<WorkPackage> reqIter = mRequestQueue.iterator();
		while (reqIter.hasNext()) {
			WorkPackage temp = reqIter.next();
			if (temp.getClass() == cl) {
				mRequestQueue.remove(temp);
			}
		}

		Iterator<Response> respIter = mResponseQueue.iterator();
		while (respIter.hasNext()) {
			Response temp = respIter.next();
			if (temp.getClass() == cl) {
				mResponseQueue.remove(temp);
			}
		}
	}

	public void cancel() {
		mRunner.interrupt();
	}

	public final <T extends Response> T asynchFetch(Class<T> type) throws InterruptedException {

		while (true) {
			Iterator<Response> respIter = mResponseQueue.iterator();
			while (respIter.hasNext()) {
				Response resp = respIter.next();
				try {
					// The cast accepts subclasses, unlike the level methods. Asking for Response
					// takes the head of the queue whatever its class.
					T typeTmp = type.cast(resp);
					mResponseQueue.remove(typeTmp);
					return typeTmp;
				} catch (ClassCastException e) {
				}
			}
			// Polls once a second while no response of the type is queued.
			Thread.sleep(1000);
		}
	}

	@SuppressWarnings("unchecked")
	public final synchronized <T extends Response> T synchedFetch(WorkPackage wp) throws Exception {
		// T is not checked here, so a mismatch surfaces as a ClassCastException where the caller
		// assigns the result.
		return (T) work(wp);
	}

	@Override
	public void registerCallback(BaseInterface ei) {
		// ei must implement EngineInterface, or this cast throws ClassCastException.
		mEngineInterface = (EngineInterface) ei;
	}
}
