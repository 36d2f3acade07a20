/*
 * Robolectric tests of the signed-in main screen and its six pager tabs, in the order Latest,
 * Featured, Nearby, Choice, Categories and Search. Each test launches MainActivity through
 * signedInMain, switches tabs by pager index, and waits with AppHost.idleUntil for the lists to
 * fill from the in-process test server. What the lists show is then checked against server.offers.
 * The static helpers at the bottom find a tab's fragment and list, trigger a pull-to-refresh and
 * read titles. ListRulesTest and OfferJobsTest use these helpers too.
 */
package com.garvelia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvelia.android.activity.CategoryOfferListActivity;
import com.garvelia.android.activity.OfferDetailsActivity;
import com.garvelia.android.activity.ShowWebViewActivity;
import com.garvelia.android.division.promos.adapter.ChoiceOfferRecycleAdapter;
import com.garvelia.android.division.promos.adapter.PromoOfferRecycleAdapter;
import com.garvelia.android.fragment.ChoiceOfferFragment;
import com.garvelia.android.fragment.CityDialogFragment;
import com.garvelia.android.fragment.FeaturedOfferFragment;
import com.garvelia.android.fragment.LatestOfferFragment;
import com.garvelia.android.fragment.NearByDeals;
import com.garvelia.android.fragment.PromoCategoryListFragment;
import com.garvelia.android.fragment.SearchFragment;
import com.garvelia.android.model.KeyFlags;
import com.garvelia.android.model.offer.Datum;
import com.garvelia.portal.PromoPortalServer;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen, its offer tabs, categories and search.
 */
public class MainScreenJobsTest extends AppTestCase {

	/**
	 * Checks the tab titles in order, then checks that each of the eight drawer rows has an icon
	 * and starts the screen listed for it.
	 */
	@Test
	public void main_showsSixTabs_andDrawerOpensEachScreen() throws Exception {
		MainActivity main = signedInMain(true);
		ViewPager pager = main.findViewById(R.id.pager);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			titles.add("" + pager.getAdapter().getPageTitle(i));
		assertEquals(Arrays.asList("Latest", "Featured", "Nearby", "Choice", "Categories", "Search"), titles);
		ListView drawer = main.findViewById(R.id.left_drawer);
		// Class names are relative to com.garvelia.android and must follow the drawer's row order.
		String[] screens = { "fragment.PersonalInfoFragment", "activity.IterestedOfferListActivity",
				"activity.NearByAppSettingsActivity", "activity.DobbysHealthActivity", "activity.ContactInviteActivity",
				"activity.AppShareActivity", "activity.FeedBackScreenActivity", "activity.AppSettingsActivity" };
		assertEquals(screens.length, drawer.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// Each row is built fresh with no view to recycle, so clicking it uses that row's own
			// listener.
			View row = drawer.getAdapter().getView(i, null, drawer);
			assertNotNull(((ImageView) row.findViewById(R.id.slr_pcl_iv_category)).getDrawable());
			row.findViewById(R.id.item_personal_info).performClick();
			assertEquals("com.garvelia.android." + screens[i],
					shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void latest_pagesOnScroll_refreshes_andOpensAnOffer() throws Exception {
		MainActivity main = signedInMain(true);
		RecyclerView list = list(main, LatestOfferFragment.class);
		// Page 1 brings 5 offers; as they leave the screen near its end, page 2 follows.
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 10);
		// The newest offer is the one with the largest "created" value among all server offers.
		// Item 0 must show it, so the list is ordered newest first.
		String newest = server.offers.values().stream().max((a, b) -> Long.compare(a.get("created").getAsLong(),
				b.get("created").getAsLong())).get().get("title").getAsString();
		assertEquals(newest, titleAt(list, 0));
		// Scrolling far past the end loads page 3, taking the count from 10 to 15.
		list.scrollBy(0, 5000);
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 15);
		refresh(fragment(main, LatestOfferFragment.class));
		// After a refresh the count drops back to 10 and the "Offers Refreshed" message appears,
		// so paging restarts from page 1.
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 10 && AppHost.texts(main).contains("Offers Refreshed"));
		assertEquals(newest, titleAt(list, 0));
		String title = titleAt(list, 1);
		// The row at position 1 must already be laid out to have a view holder. Its click opens
		// the details screen with the offer passed as the DATUM parcelable.
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		OfferDetailsActivity details = AppHost.next(OfferDetailsActivity.class);
		assertEquals(title, ((Datum) details.getIntent().getParcelableExtra(KeyFlags.DATUM.toString())).getOfferTitle());
	}

	@Test
	public void latest_failedRefresh_keepsTheOffers_andSaysSo() throws Exception {
		MainActivity main = signedInMain(true);
		RecyclerView list = list(main, LatestOfferFragment.class);
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 10);
		String newest = titleAt(list, 0);
		// With the server stopped, the refresh fails. It must show no_internet, must not claim a
		// refresh, and must leave the 10 offers in place.
		PromoPortalServer.stop();
		refresh(fragment(main, LatestOfferFragment.class));
		AppHost.idleUntil(() -> AppHost.texts(main).contains(main.getString(R.string.no_internet)));
		assertFalse(AppHost.texts(main).contains("Offers Refreshed"));
		assertEquals(10, list.getAdapter().getItemCount());
		// The server is back but fails on a broken offer: its error page is no list either.
		PromoPortalServer.get().offers.put(0, new JsonObject());
		refresh(fragment(main, LatestOfferFragment.class));
		// This is a fixed wait, because the expected outcome is that nothing changes, so there is
		// no event to wait for.
		AppHost.idleFor(1000);
		assertEquals(10, list.getAdapter().getItemCount());
		assertEquals(newest, titleAt(list, 0));
	}

	@Test
	public void featured_listsOnlyFeaturedOffers() throws Exception {
		MainActivity main = signedInMain(true);
		RecyclerView list = list(main, FeaturedOfferFragment.class);
		// All six featured offers: five on page 1, the last on page 2.
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 6);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
			assertTrue(offerTitled(titleAt(list, i)).get("featured").getAsBoolean());
	}

	@Test
	public void nearby_whenShown_listsOffersInStoredRangeByDistance() throws Exception {
		MainActivity main = signedInMain(true);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		RecyclerView list = list(main, NearByDeals.class);
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() >= 5);
		double last = 0;
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			String km = ((PromoOfferRecycleAdapter) list.getAdapter()).getItem(i).getDistance();
			// A distance such as "12.5 km" parses to 12.5. Every value must be at least the
			// previous one and at most 100, so the list is sorted by ascending distance.
			double d = Double.parseDouble(km.replace(" km", ""));
			assertTrue(d >= last && d <= 100);
			last = d;
		}
	}

	@Test
	public void nearby_refreshAnsweredByAServerError_keepsTheOffers() throws Exception {
		MainActivity main = signedInMain(true);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		RecyclerView list = list(main, NearByDeals.class);
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() >= 5);
		// The count is read only after a further 500 ms of idling, and the refresh below must
		// leave it unchanged.
		AppHost.idleFor(500);
		int shown = list.getAdapter().getItemCount();
		// The server offers are keyed by integer id. Replacing offer 0 with an empty object makes
		// the refresh reply an error instead of a list.
		server.offers.put(0, new JsonObject());
		refresh(fragment(main, NearByDeals.class));
		AppHost.idleFor(1000);
		assertEquals(shown, list.getAdapter().getItemCount());
		// The list must also stay visible rather than being swapped for an empty state.
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void choice_cardOpensItsLinkInTheWebView() throws Exception {
		MainActivity main = signedInMain(true);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		RecyclerView list = list(main, ChoiceOfferFragment.class);
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() > 0);
		JsonObject offer = offerTitled(titleAt(list, 0));
		// The first card's server offer must be a choice offer. Tapping it loads that offer's
		// dc_url in ShowWebViewActivity.
		assertTrue(offer.get("choice").getAsBoolean());
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		ShowWebViewActivity web = AppHost.next(ShowWebViewActivity.class);
		assertEquals(offer.get("dc_url").getAsString(), shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void categories_followTheRange_andOpenTheirOffers() throws Exception {
		MainActivity main = signedInMain(true);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
		View root = fragment(main, PromoCategoryListFragment.class).getView();
		ListView categories = root.findViewById(R.id.fourums_session);
		AppHost.idleUntil(() -> categories.getVisibility() == View.VISIBLE);
		// At the starting range only the Food category has offers.
		assertEquals(Arrays.asList("Food"), categoryNames(categories));
		SeekBar range = root.findViewById(R.id.pcl_sb);
		// Progress 49 shows as "50 Km", so the shown range is progress + 1. onStopTrackingTouch is
		// called by hand because setProgress alone does not invoke it.
		range.setProgress(49);
		shadowOf(range).getOnSeekBarChangeListener().onStopTrackingTouch(range);
		assertEquals("50 Km /100 Km", ((TextView) root.findViewById(R.id.pcl_tv_km)).getText().toString());
		// The wait ends only once the wider range has brought more than one category and the list
		// is visible again.
		AppHost.idleUntil(() -> categories.getAdapter().getCount() > 1 && categories.getVisibility() == View.VISIBLE);
		List<String> names = categoryNames(categories);
		assertEquals(5, names.size());
		// The categories must be ordered by offer count, largest first.
		for (int i = 1; i < names.size(); i++)
			assertTrue(count(categories, i - 1) >= count(categories, i));
		int electronics = names.indexOf("Electronics");
		// The view is null, and the position and id are both the Electronics index.
		categories.performItemClick(null, electronics, electronics);
		CategoryOfferListActivity offers = AppHost.next(CategoryOfferListActivity.class);
		// Both extras are strings: category id "3" and radius "50", the range chosen above.
		assertEquals("3", offers.getIntent().getStringExtra(KeyFlags.CAT_ID.toString()));
		assertEquals("50", offers.getIntent().getStringExtra(KeyFlags.RADIUS.toString()));
		RecyclerView list = offers.findViewById(R.id.latest_offer_list);
		// The category screen must list exactly the server offers whose cat_id is 3, whatever
		// their distance.
		long electronicsOffers = server.offers.values().stream().filter(o -> o.get("cat_id").getAsInt() == 3).count();
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() == electronicsOffers);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
			assertEquals(3, offerTitled(titleAt(list, i)).get("cat_id").getAsInt());
	}

	@Test
	public void categoryOffers_failedRefresh_keepsTheOffers_andSaysSo() throws Exception {
		MainActivity main = signedInMain(true);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
		ListView categories = fragment(main, PromoCategoryListFragment.class).getView().findViewById(R.id.fourums_session);
		AppHost.idleUntil(() -> categories.getVisibility() == View.VISIBLE);
		categories.performItemClick(null, 0, 0);
		CategoryOfferListActivity offers = AppHost.next(CategoryOfferListActivity.class);
		RecyclerView list = offers.findViewById(R.id.latest_offer_list);
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() > 0);
		int shown = list.getAdapter().getItemCount();
		PromoPortalServer.stop();
		// CategoryOfferListActivity itself is the refresh listener, so it is passed straight to
		// refresh.
		refresh(offers);
		AppHost.idleUntil(() -> AppHost.texts(offers).contains(offers.getString(R.string.no_internet)));
		assertFalse(AppHost.texts(offers).contains("Offers Refreshed"));
		assertEquals(shown, list.getAdapter().getItemCount());
	}

	@Test
	public void search_cityDialogClosedBeforeItsRequestFails_closesQuietly() throws Exception {
		MainActivity main = signedInMain(true);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(5);
		View root = fragment(main, SearchFragment.class).getView();
		// The server is stopped first, so the city request the dialog sends can only fail.
		PromoPortalServer.stop();
		root.findViewById(R.id.select_city).requestFocus();
		// Pending transactions are run so the dialog opened by focusing the city field can be
		// found by its tag.
		main.getSupportFragmentManager().executePendingTransactions();
		((CityDialogFragment) main.getSupportFragmentManager().findFragmentByTag("CityDialogFragment")).dismiss();
		main.getSupportFragmentManager().executePendingTransactions();
		AppHost.idleFor(1000);
		// After the failure has had time to arrive, no dialog may remain and the activity must
		// still be running.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("CityDialogFragment"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void search_byKeywordCityOrBoth_listsMatches() throws Exception {
		MainActivity main = signedInMain(true);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(5);
		View root = fragment(main, SearchFragment.class).getView();
		RecyclerView list = root.findViewById(R.id.latest_offer_list);
		root.findViewById(R.id.search_button).performClick();
		// Searching with neither a keyword nor a city only shows this prompt.
		AppHost.idleUntil(() -> AppHost.texts(main).contains("Enter keyword or select a City for search"));
		((EditText) root.findViewById(R.id.contact_et_name)).setText("laksa");
		root.findViewById(R.id.search_button).performClick();
		// Each wait also requires the laid-out child count to match, because the rows are read by
		// position or by child view right after.
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
		assertEquals("Two-for-one laksa lunch", titleAt(list, 0));
		((EditText) root.findViewById(R.id.contact_et_name)).setText("");
		SignUpJobsTest.pickCity(main, root.findViewById(R.id.select_city), "Kuala Lumpur");
		root.findViewById(R.id.search_button).performClick();
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
		// A city-only search is checked by the address text of the first row rather than its
		// title.
		assertEquals("KL Street Eats", ((TextView) list.getChildAt(0).findViewById(R.id.address_of_offer)).getText().toString());
		((EditText) root.findViewById(R.id.contact_et_name)).setText("satay");
		root.findViewById(R.id.search_button).performClick();
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
		assertEquals("Satay by the dozen", titleAt(list, 0));
	}

	// ---- the ways there ----

	static MainActivity signedInMain(boolean withLocation) throws Exception {
		// The location choice must be set before launch, and user 1 is signed in with a phone
		// number, i.e. already verified.
		AppHost.phone(withLocation);
		AppHost.signedIn(1, "9876543210");
		return AppHost.launch(MainActivity.class);
	}

	/**
	 * Idles first so pending fragment transactions and pager pages are attached. The class must
	 * match exactly, so a subclass is not found. Tabs beyond the pager's neighbouring page are
	 * selected before this is called.
	 */
	static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		AppHost.idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f.getClass() == type)
				return type.cast(f);
		// Reached when no attached fragment has that class, for example when its tab was never
		// created.
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
		// Every offer tab keeps its RecyclerView under the same id, latest_offer_list.
		return fragment(main, type).getView().findViewById(R.id.latest_offer_list);
	}

	/** What a pull on the list does. */
	static void refresh(Object screen) {
		((SwipyRefreshLayout.OnRefreshListener) screen).onRefresh(SwipyRefreshLayoutDirection.TOP);
	}

	static String titleAt(RecyclerView list, int position) {
		// Idles first so the adapter reflects the latest reply. Only the choice and promo adapters
		// are handled; any other adapter type fails the cast.
		AppHost.idle();
		RecyclerView.Adapter<?> adapter = list.getAdapter();
		return adapter instanceof ChoiceOfferRecycleAdapter ? ((ChoiceOfferRecycleAdapter) adapter).getItem(position).getOfferTitle()
				: ((PromoOfferRecycleAdapter) adapter).getItem(position).getOfferTitle();
	}

	static int count(ListView categories, int position) {
		// This Datum is the category model, not the offer model of the same simple name.
		return ((com.garvelia.android.model.category.Datum) categories.getAdapter().getItem(position)).getOfferCount();
	}

	/**
	 * An instance method because it reads the inherited server field. It returns the first offer
	 * with exactly that title, and throws NoSuchElementException when none matches.
	 */
	JsonObject offerTitled(String title) {
		return server.offers.values().stream().filter(o -> o.get("title").getAsString().equals(title)).findFirst().get();
	}

	static List<String> categoryNames(ListView categories) {
		// Names are read from the adapter in display order, so callers can check ordering and
		// indexes.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < categories.getAdapter().getCount(); i++)
			names.add(((com.garvelia.android.model.category.Datum) categories.getAdapter().getItem(i)).getCatName());
		return names;
	}

}
