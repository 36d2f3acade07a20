package com.garvelia.android;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.garvelia.android.model.Utilities;
import com.gc.materialdesign.views.LayoutRipple;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Base of the app's screens. Subclasses build themselves through the three hooks, in the order
 * their onCreate calls them.
 */
public class BasicInterFaceClass extends FragmentActivity {

	/**
	 * The setup items of the checklist screen.
	 */
	public enum Type {
		PERSONAL, CITY, RANGE, CONTACT, CATEGORIES
	}

	/**
	 * Completion state of a setup item.
	 */
	public enum State {
		COMPLETE, INCOMPLE
	}

	protected SystemBarTintManager mTintManager;
	protected Utilities mUtilities;
	private MaterialDialog mVerifyDialog;

	/**
	 * Finds the views of the layout.
	 */
	public void createObject() {
	}

	/**
	 * Attaches the listeners to the views that createObject found.
	 */
	public void createLisener() {
	}

	/**
	 * Fills the views with their first values.
	 */
	public void intializeObject() {
	}

	/**
	 * Colours the action bar and the status bar. Inner screens pass true, true and get an up
	 * button that goes back.
	 */
	@SuppressWarnings("deprecation")
	public void createActionBar(boolean isHomeEnabled, boolean isUpEnabled) {
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(getResources().getColor(R.color.main_theme_color));
		ActionBar mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.main_theme_color)));
			mActionBar.setHomeButtonEnabled(isHomeEnabled);
			mActionBar.setDisplayHomeAsUpEnabled(isUpEnabled);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks an unverified user to verify the phone number; VERIFY opens the phone page.
	 */
	public void showAlertForPhoneVerification() {
		mVerifyDialog = new MaterialDialog(this)
				.setTitle("Verify your phone")
				.setMessage("Verify your mobile number to use this offer.")
				.setPositiveButton("VERIFY", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mVerifyDialog.dismiss();
						startActivity(new Intent(BasicInterFaceClass.this, PhoneNumberAuthenticationActivity1.class));
					}
				})
				.setNegativeButton("CANCEL", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mVerifyDialog.dismiss();
					}
				});
		mVerifyDialog.show();
	}

	/**
	 * Tints an item's icon with its state colour and its row with a light shade of it.
	 */
	@SuppressWarnings("deprecation")
	public void changingTheColorDrawable(ImageView mImageView, State state, LayoutRipple mLayoutRipple) {
		int color = getResources().getColor(state == State.COMPLETE ? R.color.complete_color : R.color.incomplete_color);
		mImageView.setColorFilter(color);
		mLayoutRipple.setBackgroundColor(color & 0x22FFFFFF);
	}
}
