/*
 * Robolectric tests of what the offer and category screens show when there is nothing to list, no
 * network or no location. Each test signs in through MainScreenJobsTest.signedInMain, selects a
 * pager tab by index, and waits with AppHost.idleUntil for the empty-state views before checking
 * their text.
 */
package com.garvelia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garvelia.android.activity.DobbysHealthActivity;
import com.garvelia.android.fragment.LatestOfferFragment;
import com.garvelia.android.fragment.NearByDeals;
import com.garvelia.android.fragment.PromoCategoryListFragment;
import com.garvelia.android.model.Utilities;

import org.junit.Test;

/**
 * The empty, offline and location rules of the offer and category lists.
 */
public class ListRulesTest extends AppTestCase {

	@Test
	public void nearby_withoutLocation_saysSo() throws Exception {
		// false makes the simulated phone report no location.
		MainActivity main = MainScreenJobsTest.signedInMain(false);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		View root = MainScreenJobsTest.fragment(main, NearByDeals.class).getView();
		// The empty-state layout only appears once the fragment has finished its work, so the
		// check waits for it rather than reading at once.
		AppHost.idleUntil(() -> root.findViewById(R.id.no_ll).getVisibility() == View.VISIBLE);
		assertEquals("Location is not enabled", ((TextView) root.findViewById(R.id.no_tv)).getText().toString());
	}

	@Test
	public void nearby_noneInRangeOfTickedCategories_saysNoOffers_andHintOpensSetup() throws Exception {
		Utilities u = new Utilities(AppHost.app());
		// A stored range of 5 km together with a single ticked category "5" leaves no nearby offer
		// to list.
		u.setRangeSlider(5);
		u.setSelectedCategories("5");
		MainActivity main = MainScreenJobsTest.signedInMain(true);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		View root = MainScreenJobsTest.fragment(main, NearByDeals.class).getView();
		AppHost.idleUntil(() -> root.findViewById(R.id.no_ll).getVisibility() == View.VISIBLE);
		assertEquals("No offers found!", ((TextView) root.findViewById(R.id.no_tv)).getText().toString());
		AppHost.pass(20000);
		// Tapping the "CHANGE" text found in the window must start DobbysHealthActivity, which
		// AppHost.next asserts.
		AppHost.tap(main.getWindow().getDecorView(), "CHANGE");
		AppHost.next(DobbysHealthActivity.class);
	}

	@Test
	public void latest_emptyReply_showsEmptyState_offlineSaysTurnOn() throws Exception {
		// With the server holding no offers, the Latest tab's first reply is an empty list.
		server.offers.clear();
		MainActivity main = MainScreenJobsTest.signedInMain(true);
		View root = MainScreenJobsTest.fragment(main, LatestOfferFragment.class).getView();
		AppHost.idleUntil(() -> root.findViewById(R.id.no_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, root.findViewById(R.id.latest_offer_list).getVisibility());
		// Every network the connectivity service knows of is marked disconnected through its
		// shadow, so the following refresh runs offline.
		for (NetworkInfo info : ((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		MainScreenJobsTest.refresh(MainScreenJobsTest.fragment(main, LatestOfferFragment.class));
		// Offline, the same empty-state text changes to the turn_off string.
		assertEquals(main.getString(R.string.turn_off), ((TextView) root.findViewById(R.id.no_tv)).getText().toString());
	}

	@Test
	public void categories_withoutLocation_rangeIsOff_changeOpensLocationSettings() throws Exception {
		MainActivity main = MainScreenJobsTest.signedInMain(false);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
		View root = MainScreenJobsTest.fragment(main, PromoCategoryListFragment.class).getView();
		// Without location, the range seek bar is disabled and its label asks for location instead
		// of showing kilometres.
		assertFalse(root.findViewById(R.id.pcl_sb).isEnabled());
		assertEquals("Turn on location to enable KM range", ((TextView) root.findViewById(R.id.pcl_tv_km)).getText().toString());
		root.findViewById(R.id.button_change).performClick();
		// Tapping change must start the system location settings screen.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(AppHost.app()).getNextStartedActivity().getAction());
	}
}
