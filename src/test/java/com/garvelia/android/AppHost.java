package com.garvelia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvelia.portal.PromoPortalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The phone's part in the tests and the start: permissions, a location, launching the activity
 * that the app starts, running the services it starts, letting time pass, reading the screen.
 */
public final class AppHost {

	public static final double LAT = 1.2850, LNG = 103.8550;
	private static final List<ActivityController<?>> sControllers = new ArrayList<>();

	private AppHost() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The server stand-in, in its seed state. */
	public static PromoPortalServer server() throws Exception {
		return PromoPortalServer.get();
	}

	/** Grants what the manifest asks for and, when asked, gives the device a GPS fix. */
	public static void phone(boolean withLocation) throws Exception {
		PackageManager pm = app().getPackageManager();
		String[] permissions = pm.getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app()).grantPermissions(permissions);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, withLocation);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		if (withLocation) {
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(LAT);
			location.setLongitude(LNG);
			location.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		}
	}

	/** Stores what a signed-in user has on the device. */
	public static void signedIn(int userId, String phone) {
		com.garvelia.android.model.Utilities u = new com.garvelia.android.model.Utilities(app());
		u.setUserId("" + userId);
		u.setPhoneUser(phone);
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		sControllers.add(controller);
		controller.setup();
		idle();
		return controller.get();
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(app(), type));
	}

	/** Launches the activity that the app last asked to start, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) throws Exception {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("no activity was started, expected " + expected.getSimpleName());
		ComponentName component = intent.getComponent();
		if (component == null || !component.getClassName().equals(expected.getName()))
			throw new AssertionError("started " + intent + ", expected " + expected.getSimpleName());
		return launch((Class<T>) Class.forName(component.getClassName()), intent);
	}

	/** Runs the services that the app asked to start, as Android would. */
	public static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class
					.forName(intent.getComponent().getClassName());
			ServiceController<? extends android.app.Service> sc = Robolectric.buildService(type, intent);
			sc.create().startCommand(0, 1);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
	}

	/** Lets the main looper run until the condition holds, for at most 15 s of real time. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main looper run for that much real time, for a reply that changes nothing shown. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** Lets the app's clocks and the main looper move on by that much. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** The texts of the views shown on the screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t.length() == 0)
				t = ((TextView) view).getHint();
			if (t != null && t.toString().trim().length() > 0)
				texts.add(t.toString().trim());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	/** Taps the shown view whose text is that, under root. */
	public static void tap(View root, String text) {
		View v = find(root, text);
		if (v == null)
			throw new AssertionError("no view shows " + text);
		// The touch goes to the first clickable view from the text up.
		while (!v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		idle();
	}

	public static View find(View view, String text) {
		if (!view.isShown())
			return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Draws the activity's window into a PNG file. */
	public static void savePng(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The user leaves the screen with back, and Android ends it. */
	public static void leave(Activity activity) {
		activity.onBackPressed();
		for (ActivityController<?> c : sControllers)
			if (c.get() == activity) {
				c.pause().stop().destroy();
				sControllers.remove(c);
				break;
			}
		idle();
	}

	/** Ends the activities launched here. */
	public static void closeAll() {
		for (ActivityController<?> c : sControllers) {
			try {
				c.pause().stop().destroy();
			} catch (Exception e) {
				// already finished
			}
		}
		sControllers.clear();
	}
}
