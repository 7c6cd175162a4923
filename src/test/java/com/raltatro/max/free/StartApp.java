package com.raltatro.max.free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.raltatro.max.free.activity.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, from its launcher activity, under Robolectric, and writes the
 * home screen to target/screens/main.png. Run by name: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		System.out.println("Home screen written to " + Screens.save(main, "main").getAbsolutePath());
	}
}
