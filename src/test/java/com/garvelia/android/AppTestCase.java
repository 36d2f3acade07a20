package com.garvelia.android;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.garvelia.portal.PromoPortalServer;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * A test of the app on its Robolectric host against the server stand-in in its seed state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

	protected PromoPortalServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.server();
	}

	@After
	public void closeScreens() {
		Crouton.cancelAllCroutons();
		AppHost.closeAll();
	}
}
