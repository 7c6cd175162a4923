/*
 * Keeps one QuizHttpEngine per activity class across activity instances: setupActivity() reads it
 * back from app-private storage, or builds a default engine when reading fails, and onDestroy()
 * writes it out again on a background thread. The stored file holds a four-byte big-endian length
 * followed by that many bytes of serialized engine. Saves and loads both hold the EngineActivity
 * class lock. Subclasses must call setupActivity() before sendSynchronousRequest(), which hands
 * each request to the loaded engine.
 */
package com.raltatro.max.free.activity;

import android.util.Log;

import com.google.android.maps.MapActivity;
import com.raltatro.max.free.engine.QuizHttpEngine;
import com.raltatro.max.free.request.QuizRequest;
import com.raltatro.max.free.response.Response;
import com.raltatro.max.free.utilities.Serializer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class EngineActivity extends MapActivity {

	private static final String TAG               = EngineActivity.class.getSimpleName();

	/**
	 * Null until setupActivity() runs, then whatever loadEngine() returned.
	 */
	protected QuizHttpEngine mEngine              = null;

	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The save runs on its own thread after super.onDestroy(), so the activity finishes
		// without waiting for serialization and disk I/O. The key is the concrete class name, the
		// same key setupActivity() loads with, so each subclass keeps its own engine file. Saves
		// and loads hold the class lock, so a new activity never reads a file half written.
		new Thread(new Runnable() {

			public void run() {
				synchronized (EngineActivity.class) {
					saveEngine(mEngine, EngineActivity.this.getClass().getName());
				}
			}
		}).start();
	}

	protected void setupActivity() {
		synchronized (EngineActivity.class) {
			mEngine = loadEngine(this.getClass().getName());
		}
		// The engine is started outside the class lock, whether it was restored from disk or
		// freshly built.
		mEngine.startEngine();
	}

	protected void saveEngine(QuizHttpEngine engine, String filePath) {

		if(engine == null) {
			Log.w(TAG, "Can't save 'null' engine!");
			return;
		}

		FileOutputStream fout = null;
		try {
			// Without MODE_APPEND this replaces any earlier file, so each save overwrites the
			// engine last stored under this name.
			fout = openFileOutput(filePath, MODE_PRIVATE);
			byte[] objBytes = Serializer.serializeObject(engine);
			// Length prefix read back by loadEngine(): a 300-byte serialization is preceded by 00
			// 00 01 2C, since ByteBuffer writes big-endian by default.
			byte[] lenbytes = ByteBuffer.allocate(4).putInt(objBytes.length).array();
			fout.write(lenbytes);
			fout.write(objBytes);
		} catch (FileNotFoundException fnfe) {
			Log.e(TAG, "Couldn't save engine to disk!", fnfe);
		} catch (IOException ioe) {
			Log.e(TAG, "Couldn't save engine to disk!", ioe);
		} finally {
			if(fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					Log.w(TAG, "Possibly failed to save engine to disk!", e);
				}
			}
		}
	}

	protected QuizHttpEngine loadEngine(String filePath) {

		FileInputStream fin = null;
		QuizHttpEngine engine = null;
		try {
			fin = openFileInput(filePath);
			byte[] objBytes = new byte[4];
			int read = fin.read(objBytes, 0, 4);
			// An empty file ends the stream at once, and the IOException sends it to the
			// default-engine fallback below.
			if(read == -1) {
				throw new IOException("Couldn't load engine from disk!");
			}
			ByteBuffer bb = ByteBuffer.wrap(objBytes);
			int size = bb.getInt();
			objBytes = new byte[size];
			read = fin.read(objBytes);
			if(read == -1) {
				throw new IOException("Couldn't load engine from disk!");
			}
			// Each failure caught below, from a missing file to a stored class that cannot be
			// found or cast, yields a new default engine in place of the restored one.
			engine = (QuizHttpEngine) Serializer.deserializeObject(objBytes);
		} catch (FileNotFoundException fnfe) {
			engine = getDefaultQuizEngine();
		} catch (ClassCastException cce) {
			engine = getDefaultQuizEngine();
		} catch (ClassNotFoundException e) {
			engine = getDefaultQuizEngine();
		} catch (IOException ioe) {
			engine = getDefaultQuizEngine();
		} finally {
			if(fin != null) {
				try {
					fin.close();
				} catch (IOException ioe) {
					Log.e(TAG, "Couldn't load engine from disk!", ioe);
				}
			}
		}

		return engine;
	}

	private QuizHttpEngine getDefaultQuizEngine() {
		Log.w(TAG, "Couldn't load engine from disk. Falling back on default engine!");
		// The system property quiz.api.url points the app at another quiz server.
		return new QuizHttpEngine(System.getProperty("quiz.api.url", "http://api.quizhost.example/mobile_api/qc/"));
	}

	/**
	 * Synchronized on the activity, so only one blocking request per activity runs at a time. Any
	 * exception from the engine is logged and null is returned, so callers must cope with a null
	 * result.
	 */
	protected final synchronized <T extends Response> T sendSynchronousRequest(QuizRequest req) {
		T res = null;
		try {
			res = mEngine.synchedFetch(req);
		} catch (Exception e) {
			Log.e(TAG, "Couldn't send asynch quiz request!", e);
		}
		return res;
	}
}
