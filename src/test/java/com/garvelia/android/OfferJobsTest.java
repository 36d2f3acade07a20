/*
 * Robolectric tests of the offer details screen, of verifying the phone from it, and of offers
 * opened by links. Offers are reached in three ways: openOffer taps the newest Latest offer,
 * openOfferTitled searches for a title, and openLink resolves a VIEW intent through the package
 * manager. Results are checked against the test server's offers and its per-user records of
 * address views and interests. toVerifyLater leads an unverified user, user 2 with no phone, from
 * the interest button into the phone and code screens.
 */
package com.garvelia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvelia.android.activity.ImageDetailsPage;
import com.garvelia.android.activity.OfferDetailsActivity;
import com.garvelia.android.activity.OfferDetailsBrowseActivity;
import com.garvelia.android.activity.OfferDetailsNotificationActivity;
import com.garvelia.android.activity.ShowWebViewActivity;
import com.garvelia.android.fragment.LatestOfferFragment;
import com.garvelia.android.model.Utilities;
import com.garvelia.portal.PromoPortalServer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Offer details, verifying the phone later, and offers opened from links.
 */
public class OfferJobsTest extends AppTestCase {

	@Test
	public void details_fillFromServer_mapShareCallNavigate() throws Exception {
		OfferDetailsActivity details = openOffer(1, "9876543210");
		// The offer id from the intent's DATUM extra is the key into server.offers.
		JsonObject offer = server.offers.get(offerId(details));
		assertEquals(offer.get("title").getAsString(), AppHost.text(details, R.id.offer_short_title));
		AppHost.idleUntil(() -> details.findViewById(R.id.offer_description).getVisibility() == View.VISIBLE);
		assertEquals(offer.get("description").getAsString(),
				shadowOf((WebView) details.findViewById(R.id.offer_description)).getLastLoadDataWithBaseURL().data);
		assertEquals(offer.get("availability").getAsString(), AppHost.text(details, R.id.time_start));
		assertTrue(AppHost.text(details, R.id.shop_address_km).endsWith(" km"));
		assertTrue(AppHost.text(details, R.id.shop_address_time).endsWith(" min"));
		GoogleMap map = ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		assertEquals(AppHost.text(details, R.id.shop_header), map.getMarkers().get(0).getTitle());
		// The camera is centred on the single marker and zoomed to 12.
		assertEquals(map.getMarkers().get(0).getPosition().latitude, map.getCameraTarget().latitude, 1e-9);
		assertEquals(12f, map.getZoom(), 0);
		assertEquals(R.drawable.map_pointer, map.getMarkers().get(0).getIcon().getResourceId());

		AppHost.tap(details.getWindow().getDecorView(), "Share");
		// Share starts a chooser. The real share intent is its EXTRA_INTENT, whose text starts
		// with the title and contains the short link built from short_code.
		Intent share = shadowOf(AppHost.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String shared = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared.startsWith(offer.get("title").getAsString()));
		assertTrue(shared.contains("http://shopdeals.example/" + offer.get("short_code").getAsString()));

		details.findViewById(R.id.shop_address_tel).performClick();
		// The call intent's data is "tel:+" followed by digits only.
		assertTrue(shadowOf(AppHost.app()).getNextStartedActivity().getData().toString().matches("tel:\\+\\d+"));
		details.findViewById(R.id.button_navigate).performClick();
		Intent navigate = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("com.google.android.apps.maps", navigate.getPackage());
		// Navigation is sent to the Google Maps app with the map's latitude as the start of the
		// destination.
		assertTrue(navigate.getData().toString().startsWith("google.navigation:q=" + map.getCameraTarget().latitude + ","));
	}

	@Test
	public void details_phoneNumbers_showOneOrTwo() throws Exception {
		OfferDetailsActivity two = openOfferTitled("Two-for-one laksa lunch");
		AppHost.idleUntil(() -> two.findViewById(R.id.shop_address_tel_1).getVisibility() == View.VISIBLE);
		// The second number is shown with spaces, e.g. "+65 6123 4502", and dialled with them
		// removed, as "tel:+6561234502".
		assertEquals("+65 6123 4502", AppHost.text(two, R.id.shop_address_tel_1));
		two.findViewById(R.id.shop_address_tel_1).performClick();
		assertEquals("tel:+6561234502", shadowOf(AppHost.app()).getNextStartedActivity().getData().toString());
		OfferDetailsActivity one = openOfferTitled("30% off summer dresses");
		AppHost.idleUntil(() -> one.findViewById(R.id.offer_description).getVisibility() == View.VISIBLE);
		assertEquals("+65 6234 5601", AppHost.text(one, R.id.shop_address_tel));
		// An offer with only one number keeps the second number view gone.
		assertEquals(View.GONE, one.findViewById(R.id.shop_address_tel_1).getVisibility());
	}

	@Test
	public void details_showAddressAndInterest_recordedOnce() throws Exception {
		OfferDetailsActivity details = openOffer(1, "9876543210");
		int id = offerId(details);
		AppHost.idleUntil(() -> details.findViewById(R.id.offer_description).getVisibility() == View.VISIBLE);
		// The address block stays invisible until Show address is tapped and the server records
		// the view for user 1.
		assertEquals(View.INVISIBLE, details.findViewById(R.id.back_layout).getVisibility());
		details.findViewById(R.id.button_show_address).performClick();
		AppHost.idleUntil(() -> server.users.get(1).addressViews.contains(id));
		assertEquals(View.VISIBLE, details.findViewById(R.id.back_layout).getVisibility());
		int before = Integer.parseInt(AppHost.text(details, R.id.interest_count));
		details.findViewById(R.id.button_update).performClick();
		AppHost.idleUntil(() -> details.findViewById(R.id.button_updated).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, details.findViewById(R.id.button_update).getVisibility());
		// A first interest raises the shown count by one and swaps the update button for the
		// updated one.
		assertEquals("" + (before + 1), AppHost.text(details, R.id.interest_count));
		assertTrue(server.users.get(1).interests.contains(id));

		// Opened again, the offer says the address was viewed and the interest sent.
		OfferDetailsActivity again = openOfferTitled(AppHost.text(details, R.id.offer_short_title));
		AppHost.idleUntil(() -> again.findViewById(R.id.button_updated).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, again.findViewById(R.id.back_layout).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.button_show_address).getVisibility());
	}

	@Test
	public void details_interestAlreadySent_keepsTheCount() throws Exception {
		OfferDetailsActivity details = openOffer(1, "9876543210");
		AppHost.idleUntil(() -> details.findViewById(R.id.offer_description).getVisibility() == View.VISIBLE);
		String count = AppHost.text(details, R.id.interest_count);
		// The interest is recorded on the server behind the app's back, so the tap gets the
		// "already shown" answer.
		server.users.get(1).interests.add(offerId(details));
		details.findViewById(R.id.button_update).performClick();
		AppHost.idleUntil(() -> details.findViewById(R.id.button_updated).getVisibility() == View.VISIBLE);
		assertEquals("You have already shown interest in this offer", ShadowToast.getTextOfLatestToast());
		// The button still switches to updated, but the count stays as it was.
		assertEquals(count, AppHost.text(details, R.id.interest_count));
	}

	@Test
	public void details_imageOpensFullScreen_barsHideAfterTwoSeconds() throws Exception {
		OfferDetailsActivity details = openOffer(1, "9876543210");
		details.findViewById(R.id.image_header).performClick();
		ImageDetailsPage image = AppHost.next(ImageDetailsPage.class);
		View decor = image.getWindow().getDecorView();
		// The navigation bar shows at first and is hidden 2100 ms later, just after the two-second
		// delay.
		assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		AppHost.pass(2100);
		assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		image.findViewById(R.id.immersiveView).performClick();
		assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		AppHost.pass(1000);
		// This tap comes 1000 ms after the tap on immersiveView. The bars are still shown 1500 ms
		// later and hidden 600 ms after that, so each tap restarts the two-second timer.
		image.findViewById(R.id.touchImageView1).performClick();
		AppHost.pass(1500);
		assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
		AppHost.pass(600);
		assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@Test
	public void details_beforeTheDetailsArrive_phoneTapDialsNothing() throws Exception {
		MainActivity main = MainScreenJobsTest.signedInMain(true);
		RecyclerView list = MainScreenJobsTest.list(main, LatestOfferFragment.class);
		AppHost.idleUntil(() -> list.getChildCount() > 0);
		// The server is stopped after the list has filled, so the details request fails.
		PromoPortalServer.stop();
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		OfferDetailsActivity details = AppHost.next(OfferDetailsActivity.class);
		AppHost.idleUntil(() -> details.findViewById(R.id.descrition_loading).getVisibility() == View.GONE);
		details.findViewById(R.id.shop_address_tel).performClick();
		// With no details loaded, the phone tap starts nothing.
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	@Test
	public void verifyLater_unverifiedUserVerifiesPhone_thenShowsInterest() throws Exception {
		// User 2 with an empty phone is the unverified user.
		OfferDetailsActivity details = openOffer(2, "");
		int id = offerId(details);
		VerificationNumberPage1 verify = toVerifyLater(details);
		((EditText) verify.findViewById(R.id.reg_et_display_name)).setText(server.users.get(2).code);
		verify.findViewById(R.id.reg_bt_register).performClick();
		assertTrue(verify.isFinishing());
		// Once verified, the number is stored locally and the same interest tap now reaches the
		// server.
		assertEquals("9123456789", new Utilities(AppHost.app()).getPhoneUser());
		details.findViewById(R.id.button_update).performClick();
		AppHost.idleUntil(() -> server.users.get(2).interests.contains(id));
	}

	@Test
	public void verifyLater_leavingTheCodePage_stopsReadingSms() throws Exception {
		VerificationNumberPage1 verify = toVerifyLater(openOffer(2, ""));
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// The SMS receiver is registered only while the code page is active. Leaving it must
		// unregister the receiver.
		assertTrue(shadowOf(AppHost.app()).hasReceiverForIntent(sms));
		AppHost.leave(verify);
		assertFalse(shadowOf(AppHost.app()).hasReceiverForIntent(sms));
	}

	@Test
	public void verifyLater_addressOfUnverifiedUser_asksToVerify() throws Exception {
		OfferDetailsActivity details = openOffer(2, "");
		details.findViewById(R.id.button_show_address).performClick();
		// Cancelling the verify dialog on Show address must close it.
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "CANCEL");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Idling gives any request time to reach the server before checking that no address view
		// was recorded.
		AppHost.idle();
		assertTrue(server.users.get(2).addressViews.isEmpty());
	}

	@Test
	public void sharedLink_opensTheOfferOfItsCode_backGoesToMain() throws Exception {
		AppHost.phone(true);
		AppHost.signedIn(1, "9876543210");
		JsonObject offer = server.offers.get(7);
		// A short link on the shopdeals.example host must resolve to OfferDetailsBrowseActivity
		// and show that offer.
		Activity a = openLink("http://shopdeals.example/" + offer.get("short_code").getAsString(), OfferDetailsBrowseActivity.class);
		AppHost.idleUntil(() -> AppHost.text(a, R.id.offer_short_title).equals(offer.get("title").getAsString()));
		a.onBackPressed();
		// Back from a link-opened offer starts MainActivity rather than simply closing.
		AppHost.next(MainActivity.class);
	}

	@Test
	public void sharedLink_otherForms_openTheWebViewOrTheOffer() throws Exception {
		AppHost.phone(true);
		JsonObject offer = server.offers.get(9);
		Activity www = openLink("http://www.shopdeals.example/" + offer.get("short_code").getAsString(), OfferDetailsBrowseActivity.class);
		AppHost.idleUntil(() -> AppHost.text(www, R.id.offer_short_title).equals(offer.get("title").getAsString()));
		// Links with no usable offer code (the bare host, an invite path, an unknown code) make
		// the browse activity finish and open the same link in the web view.
		for (String link : new String[] { "http://shopdeals.example", "http://shopdeals.example/invite/1",
				"http://shopdeals.example/ABCDEFG" }) {
			Activity a = openLink(link, OfferDetailsBrowseActivity.class);
			assertTrue(a.isFinishing());
			ShowWebViewActivity web = AppHost.next(ShowWebViewActivity.class);
			assertEquals(link, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		}
	}

	@Test
	public void notificationLink_opensTheOffer_otherLinksClose() throws Exception {
		AppHost.phone(true);
		JsonObject offer = server.offers.get(12);
		// Both forms of the dealhop.example host open offer 12 in
		// OfferDetailsNotificationActivity.
		for (String host : new String[] { "http://dealhop.example/", "http://www.dealhop.example/" }) {
			Activity a = openLink(host + offer.get("short_code").getAsString(), OfferDetailsNotificationActivity.class);
			AppHost.idleUntil(() -> AppHost.text(a, R.id.offer_short_title).equals(offer.get("title").getAsString()));
		}
		// The bare host has no code, so the notification activity finishes.
		assertTrue(openLink("http://dealhop.example", OfferDetailsNotificationActivity.class).isFinishing());
	}

	@Test
	public void notificationLink_serverDown_saysSo() throws Exception {
		AppHost.phone(true);
		String link = "http://dealhop.example/" + server.offers.get(12).get("short_code").getAsString();
		// The server is stopped before the link is opened, so the offer never loads. The activity
		// shows no_internet and keeps the offer view gone.
		PromoPortalServer.stop();
		Activity a = openLink(link, OfferDetailsNotificationActivity.class);
		AppHost.idleUntil(() -> a.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.scroll_offer).getVisibility());
	}

	// ---- the ways there ----

	/** A signed-in user opens the newest offer from the Latest tab. */
	static OfferDetailsActivity openOffer(int userId, String phone) throws Exception {
		// Position 0 of the Latest tab is the newest offer, which MainScreenJobsTest checks.
		AppHost.phone(true);
		AppHost.signedIn(userId, phone);
		MainActivity main = AppHost.launch(MainActivity.class);
		RecyclerView list = MainScreenJobsTest.list(main, LatestOfferFragment.class);
		AppHost.idleUntil(() -> list.getChildCount() > 0);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		return AppHost.next(OfferDetailsActivity.class);
	}

	/** An unverified user asks for interest, agrees to verify and sends the phone number. */
	private static VerificationNumberPage1 toVerifyLater(OfferDetailsActivity details) throws Exception {
		AppHost.idleUntil(() -> details.findViewById(R.id.offer_description).getVisibility() == View.VISIBLE);
		details.findViewById(R.id.button_update).performClick();
		// Tapping the interest button as an unverified user shows a dialog; VERIFY leads to the
		// phone entry screen.
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "VERIFY");
		PhoneNumberAuthenticationActivity1 phone = AppHost.next(PhoneNumberAuthenticationActivity1.class);
		((EditText) phone.findViewById(R.id.reg_et_display_name)).setText("9123456789");
		phone.findViewById(R.id.reg_bt_register).performClick();
		// The wait ends once the app has started the next activity after the server answers. peek
		// leaves it queued for AppHost.next to consume.
		AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
		return AppHost.next(VerificationNumberPage1.class);
	}

	/**
	 * This path always signs in user 1 with a phone number.
	 */
	private OfferDetailsActivity openOfferTitled(String title) throws Exception {
		AppHost.phone(true);
		AppHost.signedIn(1, "9876543210");
		MainActivity main = AppHost.launch(MainActivity.class);
		searchAndOpen(main, title);
		return AppHost.next(OfferDetailsActivity.class);
	}

	/** Searches the title on the Search tab and taps the one result. */
	private static void searchAndOpen(MainActivity main, String title) {
		((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(5);
		View root = MainScreenJobsTest.fragment(main, com.garvelia.android.fragment.SearchFragment.class).getView();
		((EditText) root.findViewById(R.id.contact_et_name)).setText(title);
		root.findViewById(R.id.search_button).performClick();
		RecyclerView list = root.findViewById(R.id.latest_offer_list);
		// The title must match exactly one offer, since the first row is tapped once one row is
		// laid out.
		AppHost.idleUntil(() -> list.getChildCount() == 1);
		list.getChildAt(0).performClick();
	}

	/** A link opened on the device, resolved by Android from the manifest's filters. */
	static Activity openLink(String link, Class<? extends Activity> expected) {
		// The CATEGORY_BROWSABLE category lets the manifest's link filters decide which activity
		// handles the link.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo info = AppHost.app().getPackageManager().resolveActivity(view, 0);
		// Fails the test when the link resolves to a different activity.
		assertEquals(expected.getName(), info.activityInfo.name);
		// The same intent, with its link data, is launched with the resolved class set explicitly.
		return AppHost.launch(expected, view.setClassName(AppHost.app(), info.activityInfo.name));
	}

	static int offerId(OfferDetailsActivity details) {
		// Reads the offer id from the DATUM parcelable that the details screen was started with.
		return ((com.garvelia.android.model.offer.Datum) details.getIntent()
				.getParcelableExtra(com.garvelia.android.model.KeyFlags.DATUM.toString())).getOfferId();
	}
}
