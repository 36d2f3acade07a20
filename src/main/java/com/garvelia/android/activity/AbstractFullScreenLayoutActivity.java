package com.garvelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * A screen that shows its main view full screen. The system bars show when it opens and when the
 * main view is tapped; the subclass decides when they hide.
 */
public abstract class AbstractFullScreenLayoutActivity extends Activity {

	protected abstract int getLayoutID();

	protected abstract int getMainViewID();

	protected abstract void enableFullScreen(boolean enabled);

	protected View getDecorView() {
		return getWindow().getDecorView();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		findViewById(getMainViewID()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enableFullScreen(false);
			}
		});
		enableFullScreen(false);
	}
}
