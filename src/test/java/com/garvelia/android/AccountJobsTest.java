/*
 * Tests of the account screens, each reached from the main screen's drawer. fromDrawer stores a
 * signed-in user, launches MainActivity, clicks a drawer row and launches the activity that the
 * click started. Each test then drives that screen's views and waits with AppHost.idleUntil for
 * asynchronous replies. Assertions check both the screen and the records held in the server field
 * from AppTestCase. After PromoPortalServer.stop(), tests fetch the server again so that later
 * edits and checks reach the running instance.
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
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.garvelia.android.activity.AppSettingsActivity;
import com.garvelia.android.activity.AppShareActivity;
import com.garvelia.android.activity.ContactInviteActivity;
import com.garvelia.android.activity.DobbysHealthActivity;
import com.garvelia.android.activity.FeedBackScreenActivity;
import com.garvelia.android.activity.IterestedOfferListActivity;
import com.garvelia.android.activity.NearByAppSettingsActivity;
import com.garvelia.android.activity.ShowWebViewActivity;
import com.garvelia.android.division.promos.adapter.ContactListingAdapter;
import com.garvelia.android.division.promos.adapter.PromoOfferRecycleAdapter;
import com.garvelia.android.fragment.PersonalInfoFragment;
import com.garvelia.android.model.Utilities;
import com.garvelia.portal.PromoPortalServer;
import com.gc.materialdesign.views.CheckBox;
import com.gc.materialdesign.views.Slider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

/**
 * The account screens, each opened from the main screen's drawer.
 */
public class AccountJobsTest extends AppTestCase {

	/**
	 * fromDrawer uses each label's index as the row position, so this order must match the drawer
	 * adapter's rows; an unknown label gives -1.
	 */
	private static final String[] DRAWER = { "My Profile", "My Interests", "Nearby Settings", "Setup Checklist",
			"Invite Contacts", "Share the App", "Feedback", "Settings" };

	@Test
	public void interests_listTheUsersOffers_refresh_andEmpty() throws Exception {
		// Offers 3 and 8 are added in that order, and the assertions below expect 8 first.
		server.users.get(1).interests.add(3);
		server.users.get(1).interests.add(8);
		IterestedOfferListActivity a = fromDrawer(1, "My Interests", IterestedOfferListActivity.class);
		RecyclerView list = a.findViewById(R.id.latest_offer_list);
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2);
		assertEquals(8, ((PromoOfferRecycleAdapter) list.getAdapter()).getItem(0).getOfferId());
		assertEquals(3, ((PromoOfferRecycleAdapter) list.getAdapter()).getItem(1).getOfferId());
		// With the server down, a refresh shows the no-internet text, shows no "Offers Refreshed"
		// and keeps the two loaded items.
		PromoPortalServer.stop();
		MainScreenJobsTest.refresh(a);
		AppHost.idleUntil(() -> AppHost.texts(a).contains(a.getString(R.string.no_internet)));
		assertFalse(AppHost.texts(a).contains("Offers Refreshed"));
		assertEquals(2, list.getAdapter().getItemCount());
		server = PromoPortalServer.get();
		server.users.get(1).interests.clear();
		MainScreenJobsTest.refresh(a);
		AppHost.idleUntil(() -> AppHost.texts(a).contains("Offers Refreshed"));
		// An empty reply empties the list and shows the no_ll view.
		assertEquals(0, list.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_ll).getVisibility());
	}

	@Test
	public void nearbySettings_loadAndSaveOnLeaving_andTheNearbyTabUsesThem() throws Exception {
		NearByAppSettingsActivity a = fromDrawer(1, "Nearby Settings", NearByAppSettingsActivity.class);
		ListView cats = a.findViewById(R.id.listView1);
		// The categories list becoming visible marks the end of the settings load.
		AppHost.idleUntil(() -> cats.getVisibility() == View.VISIBLE);
		Slider slider = a.findViewById(R.id.slider);
		assertEquals(100, slider.getValue());
		slider.setValue(40);
		assertEquals("40 km", ((TextView) a.findViewById(R.id.setted_km)).getText().toString());
		AppHost.idle();
		// Row 1 is category 2, as the stored strings below show: after the click, 2 is the only
		// unselected category.
		CheckBox fashion = cats.getChildAt(1).findViewById(R.id.checkBox);
		assertTrue(fashion.isCheck());
		fashion.performClick();
		// Leaving the screen saves both locally, through Utilities, and on the server.
		AppHost.leave(a);
		Utilities u = new Utilities(AppHost.app());
		assertEquals(40, u.getRangeSlider());
		assertEquals("1,3,4,5", u.getSelectedCategories());
		assertEquals("2", u.getUnSelectedCategories());
		AppHost.idleUntil(() -> server.users.get(1).range == 40);
		assertEquals("[1, 3, 4, 5]", server.users.get(1).catIds.toString());

		MainActivity main = AppHost.launch(MainActivity.class);
		((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		RecyclerView list = MainScreenJobsTest.list(main, com.garvelia.android.fragment.NearByDeals.class);
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() >= 5);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
			assertNotEquals(2, ((PromoOfferRecycleAdapter) list.getAdapter()).getItem(i).getCatId());
	}

	@Test
	public void appSettings_ticksLoadAndPostOnBack_pagesOpen() throws Exception {
		// Seeded with SMS off, while push and mail start ticked.
		server.users.get(1).sms = "NO";
		AppSettingsActivity a = fromDrawer(1, "Settings", AppSettingsActivity.class);
		CheckBox push = a.findViewById(R.id.checkBox_push), sms = a.findViewById(R.id.checkBox_sms),
				mail = a.findViewById(R.id.checkBox_email);
		AppHost.idleUntil(() -> push.isCheck());
		assertFalse(sms.isCheck());
		assertTrue(mail.isCheck());
		// Both clicks toggle: push goes off and SMS on, and mail is left ticked, so the server
		// ends with push NO and SMS and mail YES.
		push.performClick();
		sms.performClick();
		// Each button starts ShowWebViewActivity; webUrl launches it and reads the URL its web
		// view loaded.
		a.findViewById(R.id.button_privacy).performClick();
		assertEquals(AppStats.PRIVACY_POLICY, webUrl());
		a.findViewById(R.id.button_terms).performClick();
		assertEquals(AppStats.TERMS_OF_USE, webUrl());
		AppHost.leave(a);
		AppHost.idleUntil(() -> server.users.get(1).push.equals("NO"));
		assertEquals("YES", server.users.get(1).sms);
		assertEquals("YES", server.users.get(1).mail);
	}

	@Test
	public void appSettings_deleteAccount_confirmedDeletes_cancelKeeps() throws Exception {
		AppSettingsActivity a = fromDrawer(1, "Settings", AppSettingsActivity.class);
		// Waits for the settings load, so the delete button acts on a loaded screen.
		AppHost.idleUntil(() -> ((CheckBox) a.findViewById(R.id.checkBox_push)).isCheck());
		a.findViewById(R.id.button_delete).performClick();
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "CANCEL");
		AppHost.idle();
		assertNotNull(server.users.get(1));
		a.findViewById(R.id.button_delete).performClick();
		// Confirming removes the server user, clears the local sign-in, finishes the main screen
		// held in MainActivity.fa and starts the splash screen.
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES");
		AppHost.idleUntil(() -> a.isFinishing());
		assertNull(server.users.get(1));
		assertFalse(new Utilities(AppHost.app()).isLoggined());
		assertTrue(MainActivity.fa.isFinishing());
		AppHost.next(SplashScreenActivity.class);
	}

	@Test
	public void profile_loads_editsWithPickers_andUpdates() throws Exception {
		PersonalInfoFragment a = fromDrawer(1, "My Profile", PersonalInfoFragment.class);
		AppHost.idleUntil(() -> AppHost.text(a, R.id.dobEdittext).length() > 0);
		assertEquals("Asha Rao", AppHost.text(a, R.id.nameEdittext));
		assertEquals("March 05, 1990", AppHost.text(a, R.id.dobEdittext));
		assertEquals("5 Cantonment Road", AppHost.text(a, R.id.homeEdittext));
		assertEquals("Singapore", AppHost.text(a, R.id.locationEdittext));
		assertTrue(((RadioButton) a.findViewById(R.id.radio1)).isChecked());

		a.findViewById(R.id.date_picker).performClick();
		// Runs the pending fragment transaction so the dialog can be found by its tag.
		a.getSupportFragmentManager().executePendingTransactions();
		DatePickerDialog picker = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("datePickerDialog");
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The picker allows birth years from 100 down to 18 years before the current year Y, that
		// is Y-100 to Y-18.
		assertEquals(year - 100, picker.getMinYear());
		assertEquals(year - 18, picker.getMaxYear());
		// The month argument counts from 0, so 6 appears as July.
		picker.onDayOfMonthSelected(1995, 6, 14);
		AppHost.idle();
		assertEquals("July 14, 1995", AppHost.text(a, R.id.dobEdittext));
		// The city is chosen through the sign-up test's picker helper; the server then expects
		// city id "4".
		SignUpJobsTest.pickCity(a, a.findViewById(R.id.locationEdittext), "Batam");
		((RadioButton) a.findViewById(R.id.radio0)).setChecked(true);
		((EditText) a.findViewById(R.id.homeEdittext)).setText("1 Harbour Road");
		((EditText) a.findViewById(R.id.nameEdittext)).setText("Asha R");
		a.findViewById(R.id.button_update).performClick();
		// A successful update finishes the screen.
		AppHost.idleUntil(() -> a.isFinishing());
		PromoPortalServer.User user = server.users.get(1);
		assertEquals("Asha R", user.name);
		assertEquals("1995-07-14", user.dob);
		assertEquals("Male", user.gender);
		assertEquals("1 Harbour Road", user.address);
		assertEquals("Batam", user.currentCity);
		assertEquals("4", user.cityId);
		assertEquals("Asha R", new Utilities(AppHost.app()).getUserName());
	}

	@Test
	public void profile_notLoaded_updateIsStillSent() throws Exception {
		// With the server down, loading fails with a no-internet toast, yet the update is still
		// posted once the server is back.
		PromoPortalServer.stop();
		PersonalInfoFragment a = fromDrawer(1, "My Profile", PersonalInfoFragment.class);
		AppHost.idleUntil(() -> a.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
		server = PromoPortalServer.get();
		((EditText) a.findViewById(R.id.nameEdittext)).setText("Asha R");
		((EditText) a.findViewById(R.id.emailEdittext)).setText("asha@mail.example");
		a.findViewById(R.id.button_update).performClick();
		AppHost.idleUntil(() -> a.isFinishing());
		assertEquals("Asha R", server.users.get(1).name);
	}

	@Test
	public void profile_noBirthDate_showsEmpty_andUpdateChecksNameAndEmail() throws Exception {
		// User 2 has no birth date and, through fromDrawer, an empty stored phone.
		PersonalInfoFragment a = fromDrawer(2, "My Profile", PersonalInfoFragment.class);
		AppHost.idleUntil(() -> AppHost.text(a, R.id.nameEdittext).equals("Ben Tan"));
		assertEquals("", AppHost.text(a, R.id.dobEdittext));
		EditText name = a.findViewById(R.id.nameEdittext), email = a.findViewById(R.id.emailEdittext);
		email.setText("ben@");
		a.findViewById(R.id.button_update).performClick();
		assertEquals("Enter a Valid Email Address", email.getError().toString());
		// A blank made of spaces counts as an empty name.
		name.setText(" ");
		a.findViewById(R.id.button_update).performClick();
		assertEquals("Enter Name", name.getError().toString());
		AppHost.idle();
		// The server keeps its seeded email, so neither refused attempt was posted and the screen
		// stays open.
		assertEquals("ben@mail.example", server.users.get(2).email);
		assertFalse(a.isFinishing());
	}

	@Test
	public void setup_personalOpensProfile_rangeDialogSetsOrCancels() throws Exception {
		DobbysHealthActivity a = fromDrawer(1, "Setup Checklist", DobbysHealthActivity.class);
		ImageView personal = a.findViewById(R.id.iv_personal_info), range = a.findViewById(R.id.iv_range);
		// The personal item is complete and the range item is not, so their tints differ until the
		// range is set.
		assertNotEquals(personal.getColorFilter(), range.getColorFilter());
		int incomplete = ((ColorDrawable) a.findViewById(R.id.item_range).getBackground()).getColor();
		a.findViewById(R.id.item_personal_info).performClick();
		assertEquals(PersonalInfoFragment.class.getName(),
				shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.item_range).performClick();
		Slider slider = ShadowDialog.getLatestDialog().findViewById(R.id.slider);
		assertEquals(100, slider.getValue());
		slider.setValue(30);
		// Cancelling leaves the stored range at 100, even though the slider was moved.
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "CANCEL");
		assertEquals(100, new Utilities(AppHost.app()).getRangeSlider());
		a.findViewById(R.id.item_range).performClick();
		slider = ShadowDialog.getLatestDialog().findViewById(R.id.slider);
		slider.setValue(30);
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "SET");
		assertEquals(30, new Utilities(AppHost.app()).getRangeSlider());
		// Setting the range makes its tint match a complete item and changes the row's background.
		assertEquals(personal.getColorFilter(), range.getColorFilter());
		assertNotEquals(incomplete, ((ColorDrawable) a.findViewById(R.id.item_range).getBackground()).getColor());
	}

	@Test
	public void feedback_prefilled_emptyIsRefused_messageIsStored() throws Exception {
		// The name and email fields are filled from these stored values.
		Utilities u = new Utilities(AppHost.app());
		u.setUserName("Asha Rao");
		u.setEmailUser("asha@mail.example");
		FeedBackScreenActivity a = fromDrawer(1, "Feedback", FeedBackScreenActivity.class);
		assertEquals("Asha Rao", AppHost.text(a, R.id.contact_et_name));
		assertEquals("asha@mail.example", AppHost.text(a, R.id.contact_et_mail));
		EditText message = a.findViewById(R.id.contact_et_message);
		// An empty message is refused with an error on the field.
		a.findViewById(R.id.sendbutton).performClick();
		assertEquals("Enter Message", message.getError().toString());
		message.setText("More food offers please");
		a.findViewById(R.id.sendbutton).performClick();
		// The message field clearing is the sign that the send succeeded.
		AppHost.idleUntil(() -> message.getText().length() == 0);
		assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
		// Index 1 of a feedback entry holds the message.
		assertEquals("More food offers please", server.feedback.get(0)[1]);
	}

	@Test
	public void share_showsServerDetails_andSharesItsUrl() throws Exception {
		// One invited contact makes the invite count show "1".
		server.users.get(1).contacts.put("9800000002", "Dev");
		server.users.get(1).invited.add("9800000002");
		AppShareActivity a = fromDrawer(1, "Share the App", AppShareActivity.class);
		AppHost.idleUntil(() -> a.findViewById(R.id.ll_invite_count).getVisibility() == View.VISIBLE);
		assertEquals("1", AppHost.text(a, R.id.autofitTextView1));
		assertNotNull(AppHost.find(a.getWindow().getDecorView(), "Invite friends"));
		AppHost.tap(a.getWindow().getDecorView(), "Invite friends");
		Intent share = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is the invite URL for user 1.
		assertEquals("http://shopdeals.example/invite/1", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void share_withoutInvites_hidesTheCount() throws Exception {
		AppShareActivity a = fromDrawer(1, "Share the App", AppShareActivity.class);
		AppHost.idleUntil(() -> AppHost.find(a.getWindow().getDecorView(), "Invite friends") != null);
		// With no invites, the count row is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.ll_invite_count).getVisibility());
	}

	@Test
	public void invite_uploadsDeviceContacts_invitesOne() throws Exception {
		// Three device contacts; after the upload the list holds only two. The first is stored as
		// digits only, and the spaced number matches the one that gets invited.
		DeviceContacts.sContacts = new String[][] { { "Ben Tan", "+91 9123456789" }, { "Dev", "98 0000 0002" },
				{ "Short", "+65 1234" } };
		// Serves the device contacts to the app under the contacts authority.
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		ContactInviteActivity a = fromDrawer(1, "Invite Contacts", ContactInviteActivity.class);
		ListView list = a.findViewById(R.id.contact_list);
		// Waits for the first load to end: no activity started, and a dialog that was shown is now
		// dismissed. getNextStartedActivity consumes any intent it returns.
		AppHost.idleUntil(() -> shadowOf(AppHost.app()).getNextStartedActivity() == null && ShadowDialog.getLatestDialog() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, list.getAdapter().getCount());
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard output is captured to check that the uploaded phone number is never printed.
		System.setOut(new PrintStream(log, true));
		try {
			AppHost.tap(a.getWindow().getDecorView(), "Upload contacts");
			AppHost.idleUntil(() -> list.getAdapter().getCount() == 2);
		} finally {
			// Restored in finally, so a failed wait does not leave output captured for later
			// tests.
			System.setOut(out);
		}
		assertFalse(log.toString().contains("9123456789"));
		assertTrue(new Utilities(AppHost.app()).isContacUploaded());
		ContactListingAdapter adapter = (ContactListingAdapter) list.getAdapter();
		assertEquals("INSTALLED", adapter.getItem(0).getInvite());
		assertEquals("919123456789", adapter.getItem(0).getPhone());
		assertEquals("INVITE", adapter.getItem(1).getInvite());
		// Installed and invite rows use different button backgrounds.
		assertNotEquals(shadowOf(adapter.getButtonBackGround(0)).getCreatedFromResId(),
				shadowOf(adapter.getButtonBackGround(1)).getCreatedFromResId());
		// A freshly built row for item 1 gives a button to click, even though the list is not laid
		// out.
		View row = adapter.getView(1, null, list);
		row.findViewById(R.id.button_change).performClick();
		AppHost.idleUntil(() -> "INVITED".equals(adapter.getItem(1).getInvite()));
		assertTrue(server.users.get(1).invited.contains("9800000002"));
		// After the invite, the button turns orange.
		assertEquals(R.drawable.drawable_contact_solid_bg_orange, shadowOf(adapter.getButtonBackGround(1)).getCreatedFromResId());
	}

	// ---- the ways there ----

	/** A signed-in user opens the screen from the main screen's drawer. */
	static <T extends Activity> T fromDrawer(int userId, String item, Class<T> type) throws Exception {
		MainActivity main;
		// Grants the manifest permissions and gives the device a GPS fix.
		AppHost.phone(true);
		// User 2 gets an empty stored phone; other users get a fixed number.
		AppHost.signedIn(userId, userId == 2 ? "" : "9876543210");
		main = AppHost.launch(MainActivity.class);
		ListView drawer = main.findViewById(R.id.left_drawer);
		int position = java.util.Arrays.asList(DRAWER).indexOf(item);
		// Each drawer row is clicked through its view with this id.
		drawer.getAdapter().getView(position, null, drawer).findViewById(R.id.item_personal_info).performClick();
		// Fails if no activity was started or a different one was.
		return AppHost.next(type);
	}

	private static String webUrl() throws Exception {
		ShowWebViewActivity web = AppHost.next(ShowWebViewActivity.class);
		return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
	}
}
