/*
 * Hosts the offer pager and a navigation drawer on top of the BasicInterFaceClass hooks. onCreate
 * sets the layout and tints the bars with an up button. It then calls createObject before
 * createLisener, because the page listener reads the pager and adapter that createObject assigns.
 * The home button toggles the drawer instead of going back. A drawer row, reported through the
 * ClickedPosition callback, closes the drawer and starts the screen at the same index of
 * DRAWER_SCREENS. Switching to the nearby page asks that fragment to load.
 */
package com.garvelia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.ListView;

import com.crittercism.app.Crittercism;
import com.garvelia.android.activity.AppSettingsActivity;
import com.garvelia.android.activity.AppShareActivity;
import com.garvelia.android.activity.ContactInviteActivity;
import com.garvelia.android.activity.DobbysHealthActivity;
import com.garvelia.android.activity.FeedBackScreenActivity;
import com.garvelia.android.activity.IterestedOfferListActivity;
import com.garvelia.android.activity.NearByAppSettingsActivity;
import com.garvelia.android.adapter.MainPagerAdapter;
import com.garvelia.android.adapter.SlideMenuAdapter;
import com.garvelia.android.callback.ClickedPosition;
import com.garvelia.android.fragment.NearByDeals;
import com.garvelia.android.fragment.PersonalInfoFragment;

/**
 * Main screen: the offer tabs in a pager and the drawer that opens the other screens.
 */
public class MainActivity extends BasicInterFaceClass implements ClickedPosition {

	/**
	 * The running main screen, finished from elsewhere when the account is deleted.
	 */
	public static Activity fa;

	/**
	 * Pager index of the nearby page; the adapter's item at this index is cast to NearByDeals, so
	 * the pager order must keep it there.
	 */
	private static final int NEARBY_PAGE = 2;

	/**
	 * The screens of the drawer, in the order of R.array.drawer_titles.
	 */
	private static final Class<?>[] DRAWER_SCREENS = { PersonalInfoFragment.class, IterestedOfferListActivity.class,
			NearByAppSettingsActivity.class, DobbysHealthActivity.class, ContactInviteActivity.class,
			AppShareActivity.class, FeedBackScreenActivity.class, AppSettingsActivity.class };

	private ViewPager mViewPager;
	private MainPagerAdapter mPagerAdapter;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set, so it is already active while the rest of onCreate runs.
		Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittisicm_key));
		fa = this;
		setContentView(R.layout.activity_main);
		// The arrow shown here opens the drawer rather than going back, because this class handles
		// the home item before the base class would.
		createActionBar(true, true);
		createObject();
		createLisener();
	}

	@Override
	public void createObject() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
		mViewPager.setAdapter(mPagerAdapter);
		mDrawerList.setAdapter(new SlideMenuAdapter(this, this));
	}

	@Override
	public void createLisener() {
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The nearby list loads only when its page is shown.
				if (position == NEARBY_PAGE) {
					NearByDeals mNearByDeals = (NearByDeals) mPagerAdapter.getItem(NEARBY_PAGE);
					// getView is null until the fragment has created its view; the load is skipped
					// in that case.
					if (mNearByDeals.getView() != null)
						mNearByDeals.callTheIonMethod(false);
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Replaces the base behaviour, which would call onBackPressed. Home opens or closes
			// the start-side drawer, and the event is consumed.
			if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
				mDrawerLayout.closeDrawer(GravityCompat.START);
			else
				mDrawerLayout.openDrawer(GravityCompat.START);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClicked(int position) {
		mDrawerLayout.closeDrawer(GravityCompat.START);
		// position indexes DRAWER_SCREENS directly, so the drawer rows must follow the same order
		// as that array. An index past its eight entries throws ArrayIndexOutOfBoundsException.
		startActivity(new Intent(this, DRAWER_SCREENS[position]));
	}

	@Override
	public void onClicked(int position, boolean isCheck) {
	}
}
