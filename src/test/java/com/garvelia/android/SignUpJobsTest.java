/*
 * JUnit tests that walk the sign-up screens the way a user would: each one launches an activity
 * through AppHost, types into its fields, clicks, waits until the next activity has been started,
 * and takes that activity with AppHost.next. Between steps the tests read the inherited server's
 * users, both by id and by phone, to check what the app sent and to get the verification code the
 * server issued. toVerification and toUserDetails chain the phone step and the code step, so later
 * tests can start on the verification page or on the details page. pickCity drives the city
 * dialog, and receiveSms delivers a code the way a real incoming SMS would arrive.
 */
package com.garvelia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.garvelia.android.fragment.CityDialogFragment;
import com.garvelia.android.model.FileCacheImages;
import com.garvelia.android.model.Utilities;
import com.garvelia.portal.PromoPortalServer;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Start, phone sign-up, code verification, a new user's details, skip.
 */
public class SignUpJobsTest extends AppTestCase {

	/**
	 * Used as a number the server does not know, so the code step leads to the user-details page
	 * rather than to MainActivity.
	 */
	static final String NEW_PHONE = "9000000001";

	@Test
	public void start_newInstall_opensPhoneSignUp() throws Exception {
		AppHost.phone(true);
		AppHost.launch(SplashScreenActivity.class);
		// peekNextStartedActivity leaves the intent queued, so AppHost.next can still take it once
		// the wait ends.
		AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
		AppHost.next(PhoneNumberAuthenticationActivity.class);
	}

	@Test
	public void start_signedIn_clearsImages_postsLocation_opensMain() throws Exception {
		AppHost.phone(true);
		// Id 1 and this number match the seeded user that users.get(1) reads below.
		AppHost.signedIn(1, "9876543210");
		File cached = new FileCacheImages(AppHost.app()).getFile("http://promo-portal.example/images/x.png");
		// The file is created before launch, so the assertion after launch shows the splash
		// emptied the image cache.
		assertTrue(cached.createNewFile());
		AppHost.launch(SplashScreenActivity.class);
		assertFalse(cached.exists());
		// The location is posted by a started service, so the wait for the server's lat only ends
		// after the services have run.
		AppHost.runStartedServices();
		AppHost.idleUntil(() -> server.users.get(1).lat.equals("" + AppHost.LAT));
		assertEquals("" + AppHost.LNG, server.users.get(1).lng);
		AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
		AppHost.next(MainActivity.class);
	}

	@Test
	public void phoneSignUp_sendsNumber_opensVerificationWithServerReply() throws Exception {
		VerificationNumberPage page = toVerification(NEW_PHONE);
		// The toast repeats the statusmessage of the server's phone-auth reply, "Verification code
		// sent to " plus the number.
		assertEquals("Verification code sent to " + NEW_PHONE, ShadowToast.getTextOfLatestToast());
		assertEquals(NEW_PHONE, new Utilities(AppHost.app()).getPhoneUser());
		assertNotNull(page);
	}

	@Test
	public void phoneSignUp_buttonFollowsLength_shortNumberShowsError() throws Exception {
		AppHost.phone(true);
		PhoneNumberAuthenticationActivity a = AppHost.launch(PhoneNumberAuthenticationActivity.class);
		EditText phone = a.findViewById(R.id.reg_et_display_name);
		Button go = a.findViewById(R.id.reg_bt_register);
		assertFalse(go.isEnabled());
		// The button follows the raw text length, spaces included: nine digits keep it off, while
		// a leading space makes ten characters and turns it on, yet the click still rejects the
		// number.
		phone.setText("900000000");
		assertFalse(go.isEnabled());
		phone.setText(" 900000000");
		assertTrue(go.isEnabled());
		go.performClick();
		assertEquals("Enter A valid Mobile Number", phone.getError().toString());
		// getNextStartedActivity gives null here, so the rejected number opened no screen.
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	@Test
	public void phoneSignUp_withoutLocation_onlyShowsSettingsAlert() throws Exception {
		AppHost.phone(false);
		PhoneNumberAuthenticationActivity a = AppHost.launch(PhoneNumberAuthenticationActivity.class);
		((EditText) a.findViewById(R.id.reg_et_display_name)).setText(NEW_PHONE);
		a.findViewById(R.id.reg_bt_register).performClick();
		AppHost.idle();
		// Without location only the alert appears, and the server never creates a user for the
		// number, so no phone-auth request went out.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(server.userOfPhone(NEW_PHONE));
		AppHost.tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Settings");
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(AppHost.app()).getNextStartedActivity().getAction());
	}

	@Test
	public void verification_smsCodeOfNewNumber_opensUserDetails_andRegistersPush() throws Exception {
		VerificationNumberPage page = toVerification(NEW_PHONE);
		// The GCMRegistrar stub returns "" until register has run, so any other value shows the
		// verification page registered for push.
		assertNotEquals("", GCMRegistrar.getRegistrationId(page));
		// The code comes from the server and reaches the app only inside the SMS body, so the app
		// has to read it from the message.
		receiveSms(server.userOfPhone(NEW_PHONE).code);
		AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
		AppHost.next(UserAuthenticationActivity.class);
		assertEquals("" + server.userOfPhone(NEW_PHONE).id, new Utilities(AppHost.app()).getUserId());
	}

	@Test
	public void verification_typedCodeOfKnownNumber_storesNameAndEmail_opensMain() throws Exception {
		// The server has a name for this seeded number, so its phone-auth reply carries statuscode
		// 1 and the correct code leads to MainActivity instead of the details page.
		VerificationNumberPage page = toVerification("9876543210");
		((EditText) page.findViewById(R.id.reg_et_display_name)).setText(server.userOfPhone("9876543210").code);
		page.findViewById(R.id.reg_bt_register).performClick();
		AppHost.next(MainActivity.class);
		Utilities u = new Utilities(AppHost.app());
		assertEquals("Asha Rao", u.getUserName());
		assertEquals("asha@mail.example", u.getEmailUser());
		assertEquals("1", u.getUserId());
	}

	@Test
	public void verification_shortOrWrongCode_showsItsError() throws Exception {
		VerificationNumberPage page = toVerification(NEW_PHONE);
		EditText code = page.findViewById(R.id.reg_et_display_name);
		// Two digits are too short to count as a code, which gives a different error from a wrong
		// four-digit code.
		code.setText("12");
		page.findViewById(R.id.reg_bt_register).performClick();
		assertEquals("Enter Verification Code", code.getError().toString());
		int right = Integer.parseInt(server.userOfPhone(NEW_PHONE).code);
		// Adding one modulo 10000 and padding to four digits always gives a well-formed wrong
		// code: 0042 becomes 0043, and 9999 becomes 0000.
		code.setText(String.format("%04d", (right + 1) % 10000));
		page.findViewById(R.id.reg_bt_register).performClick();
		assertEquals("Enter Correct verification Code", code.getError().toString());
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	@Test
	public void userDetails_pickCityFromServer_registers_staysSignedIn() throws Exception {
		UserAuthenticationActivity a = toUserDetails();
		((EditText) a.findViewById(R.id.reg_et_display_name)).setText("Chen Li");
		((EditText) a.findViewById(R.id.reg_et_email)).setText("chen@mail.example");
		pickCity(a, a.findViewById(R.id.reg_et_display_city), "Johor Bahru");
		assertEquals("Johor Bahru", ((EditText) a.findViewById(R.id.reg_et_display_city)).getText().toString());
		a.findViewById(R.id.reg_bt_register).performClick();
		AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
		AppHost.next(MainActivity.class);
		PromoPortalServer.User user = server.userOfPhone(NEW_PHONE);
		assertEquals("Chen Li", user.name);
		// What gets saved is the city id from the server's list, not the city name typed into the
		// field.
		assertEquals("2", user.cityId);
		assertTrue(new Utilities(AppHost.app()).isLoggined());
		// A fresh launch of the splash going straight to MainActivity shows the sign-in was kept.
		AppHost.launch(SplashScreenActivity.class);
		AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
		AppHost.next(MainActivity.class);
	}

	@Test
	public void userDetails_emptyFields_showTheirErrors() throws Exception {
		UserAuthenticationActivity a = toUserDetails();
		EditText name = a.findViewById(R.id.reg_et_display_name), email = a.findViewById(R.id.reg_et_email),
				city = a.findViewById(R.id.reg_et_display_city);
		View go = a.findViewById(R.id.reg_bt_register);
		// Each click reports only the first empty field, so the fields are filled one at a time in
		// the order name, email, city.
		go.performClick();
		assertEquals("Enter the Name", name.getError().toString());
		name.setText("Chen Li");
		go.performClick();
		assertEquals("Enter the email address", email.getError().toString());
		email.setText("chen@mail.example");
		go.performClick();
		assertEquals("Enter the current city", city.getError().toString());
		AppHost.idle();
		// The server's User.name starts out as "", so an empty name means no sign-up request got
		// through.
		assertEquals("", server.userOfPhone(NEW_PHONE).name);
	}

	@Test
	public void skip_hiddenLinkStillSignsInWithoutPhone() throws Exception {
		AppHost.phone(true);
		PhoneNumberAuthenticationActivity a = AppHost.launch(PhoneNumberAuthenticationActivity.class);
		View skip = a.findViewById(R.id.tv_skip);
		// The link is GONE, but performClick still runs its listener, so the skip path stays
		// reachable from code.
		assertEquals(View.GONE, skip.getVisibility());
		skip.performClick();
		AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
		AppHost.next(MainActivity.class);
		Utilities u = new Utilities(AppHost.app());
		PromoPortalServer.User user = server.users.get(Integer.parseInt(u.getUserId()));
		// The server's skip path creates its user with a null phone.
		assertNull(user.phone);
		assertFalse(u.isPhoneVerified());
	}

	// ---- the ways there ----

	static VerificationNumberPage toVerification(String number) throws Exception {
		// Shared path to the verification page; number is typed as given, so it should have at
		// least ten characters to pass the app's and the server's length checks.
		AppHost.phone(true);
		PhoneNumberAuthenticationActivity a = AppHost.launch(PhoneNumberAuthenticationActivity.class);
		((EditText) a.findViewById(R.id.reg_et_display_name)).setText(number);
		a.findViewById(R.id.reg_bt_register).performClick();
		AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
		return AppHost.next(VerificationNumberPage.class);
	}

	/**
	 * Always uses NEW_PHONE, whose server user has no name, so the correct code leads to
	 * UserAuthenticationActivity; this method takes that activity without waiting first.
	 */
	private UserAuthenticationActivity toUserDetails() throws Exception {
		VerificationNumberPage page = toVerification(NEW_PHONE);
		((EditText) page.findViewById(R.id.reg_et_display_name)).setText(server.userOfPhone(NEW_PHONE).code);
		page.findViewById(R.id.reg_bt_register).performClick();
		return AppHost.next(UserAuthenticationActivity.class);
	}

	/** Focuses the city field, checks the server's cities come sorted, and taps one. */
	static void pickCity(android.support.v4.app.FragmentActivity a, View field, String city) {
		// The dialog opens on focus, not on a click, so requesting focus and then idling is what
		// brings it up.
		field.requestFocus();
		AppHost.idle();
		CityDialogFragment dialog = (CityDialogFragment) a.getSupportFragmentManager().findFragmentByTag("CityDialogFragment");
		ListView list = dialog.getDialog().findViewById(R.id.fourums_session);
		// The list is filled from the server after the dialog is already showing, so the count is
		// polled before the names are read.
		AppHost.idleUntil(() -> list.getAdapter().getCount() > 0);
		String[] names = new String[list.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((com.garvelia.android.model.city.Datum) list.getAdapter().getItem(i)).getCityName();
		// The four names must arrive already sorted in this order; city has to be one of them.
		assertEquals("[Batam, Johor Bahru, Kuala Lumpur, Singapore]", java.util.Arrays.toString(names));
		int position = java.util.Arrays.asList(names).indexOf(city);
		// The row view comes from the adapter itself, and the position is passed as the id too, so
		// the activity's item listener sees a real click.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppHost.idle();
	}

	/** An SMS arriving on the device, as the radio hands it to apps. */
	static void receiveSms(String code) {
		// The four-digit code sits at the end of a fixed sentence, so the app has to pick it out
		// of the full body.
		String body = "Your verification code for Garvelia sign up is: " + code;
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		String from = "6512345678";
		// The address length field counts digits, not bytes, which gives 10 for this number.
		pdu.write(from.length());
		pdu.write(0x91);
		// Digits are packed two per byte, first digit in the low nibble: "65" becomes 0x56, and an
		// odd trailing digit is paired with 0xF.
		for (int i = 0; i < from.length(); i += 2) {
			int lo = from.charAt(i) - '0', hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write((hi << 4) | lo);
		}
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x62, 0x21, (byte) 0x81, 0x00, 0x00, 0x00, 0x00 });
		// UCS-2 is written as UTF-16BE: 48 fixed characters plus 4 code digits make 104 bytes,
		// which fits the single length byte written next.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.writeBytes(text);
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// The "pdus" and "format" extras are what Telephony.Sms.Intents.getMessagesFromIntent
		// reads in the SmsRadar stub's receiver.
		sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
		sms.putExtra("format", "3gpp");
		AppHost.app().sendBroadcast(sms);
		// The broadcast is delivered on the main looper, so the app's listener only runs once that
		// looper idles.
		AppHost.idle();
	}

}
