/*
 * Shows the banner image of a Datum passed in the intent in a zoomable view, with the system bars
 * hidden. A Handler posts mEnterLeanback two seconds after the last tap to hide the bars. It also
 * posts it when enableFullScreen(false) is called or the navigation bar reappears.
 * onSystemUiVisibilityChange compares the new flags with mLastSystemUIVisibility to spot the bar
 * coming back.
 */
package com.garvelia.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.garvelia.android.R;
import com.garvelia.android.imageloder.ImageLoaderTouchImage;
import com.garvelia.android.model.KeyFlags;
import com.garvelia.android.model.offer.Datum;
import com.garvelia.android.uiview.TouchImageView;

public class ImageDetailsPage extends AbstractFullScreenLayoutActivity implements View.OnSystemUiVisibilityChangeListener
{

	private ImageLoaderTouchImage mImageLoader;
	private Datum mDatum;
	private TouchImageView  mTouchImageView ;
	private int mLastSystemUIVisibility; 

	final private Handler mLeanBackHandler = new Handler();
	final private Runnable mEnterLeanback = new Runnable()
	{
		@Override
		public void run()
		{
			enableFullScreen(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getDecorView().setOnSystemUiVisibilityChangeListener(this);
		setContentView( getLayoutID() );
		// The intent must carry this extra, since the next lines read the banner image from it at
		// once.
		mDatum = getIntent().getParcelableExtra(KeyFlags.DATUM.toString());
		mTouchImageView = (TouchImageView) findViewById(R.id.touchImageView1);
		mImageLoader = new ImageLoaderTouchImage(this);
		mImageLoader.DisplayImage(mDatum.getBannerImg(), mTouchImageView, R.drawable.bg_fourum_stub_image);

		mTouchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetHideTimer();
			}
		});
	}
	@Override
	protected int getLayoutID()
	{
		return R.layout.image_detials;
	}

	@Override
	protected int getMainViewID()
	{
		return R.id.immersiveView;
	}
	@Override
	protected void enableFullScreen( boolean enabled )
	{
		// The layout flags are always set, so content stays laid out behind the bars and does not
		// shift when they show or hide.
		int newVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		if( enabled )
		{
			newVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |  View.SYSTEM_UI_FLAG_FULLSCREEN;

		}
		
		if( !enabled )
		{
			resetHideTimer();
		}
		getDecorView().setSystemUiVisibility( newVisibility);
	}
	private void resetHideTimer()
	{
		// Removing before posting keeps at most one pending hide, so each tap moves the deadline
		// to 2000 ms after the latest tap.
		mLeanBackHandler.removeCallbacks(mEnterLeanback);
		mLeanBackHandler.postDelayed(mEnterLeanback, 2000);
	}
	@Override
	public void onSystemUiVisibilityChange(int visibility)
	{
		// Only a change from hidden to shown restarts the timer. For example, the old flags have
		// HIDE_NAVIGATION and the new ones lack it, which happens when the user brings the bar
		// back.
		if(( mLastSystemUIVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0
				&& (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)

		{
			resetHideTimer();
		}
		mLastSystemUIVisibility = visibility;
	}


}
