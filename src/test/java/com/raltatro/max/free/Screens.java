/*
 * Renders a window's decor view into an ARGB bitmap and writes it as a full-quality PNG; the
 * Activity overload delegates to the Window one.
 */
package com.raltatro.max.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes what a screen or dialog shows to target/screens/NAME.png (tests run in NATIVE graphics mode).
 */
public class Screens {

	public static File save(Activity activity, String name) throws IOException {
		return save(activity.getWindow(), name);
	}

	public static File save(Window window, String name) throws IOException {
		// Runs pending main-looper work first, so layout and queued updates are done before
		// drawing.
		shadowOf(Looper.getMainLooper()).idle();
		View root = window.getDecorView().getRootView();
		// The size comes from the laid-out root view; createBitmap throws if the width or height
		// is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Creates target/screens if it is absent; a file with the same name is overwritten.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
