package com.garvelia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start: the server stand-in and the app on its Robolectric host, launched from the
 * manifest's launcher activity as a new install. It prints each screen that comes up and saves a
 * PNG of the last one under target/.
 */
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public static class Launch {

		@Test
		public void start() throws Exception {
			AppHost.server();
			AppHost.phone(true);
			Intent launcher = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
			Activity screen = AppHost.launch(SplashScreenActivity.class, launcher);
			print(screen);
			AppHost.runStartedServices();
			AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
			Intent next = shadowOf(AppHost.app()).peekNextStartedActivity();
			screen = AppHost.next(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
			print(screen);
			File png = new File("target/start-screen.png");
			AppHost.savePng(screen, png);
			System.out.println("Saved " + png.getPath());
		}

		private static void print(Activity screen) {
			System.out.println("== " + screen.getClass().getName());
			for (String text : AppHost.texts(screen))
				System.out.println("   " + text);
		}
	}
}
