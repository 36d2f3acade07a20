/*
 * Loads the URL passed in the intent into a WebView, and the back button walks the page history.
 * onCreate calls createObject before intializeObject, so the client that hides the progress bar is
 * set before loading starts.
 */
package com.garvelia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garvelia.android.BasicInterFaceClass;
import com.garvelia.android.R;
import com.garvelia.android.model.KeyFlags;

/**
 * Shows the web page of the KeyFlags.WEBURL extra; links open inside it.
 */
public class ShowWebViewActivity extends BasicInterFaceClass {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		createActionBar(true, true);
		createObject();
		intializeObject();
	}

	@Override
	public void createObject() {
		mWebView = (WebView) findViewById(R.id.web_view);
		mProgressBar = (ProgressBar) findViewById(R.id.web_progress);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The bar is hidden after the first page finishes and is not shown again for later
				// pages.
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void intializeObject() {
		mWebView.loadUrl(getIntent().getStringExtra(KeyFlags.WEBURL.toString()));
	}

	@Override
	public void onBackPressed() {
		// Back steps through the view's history first and leaves the screen only when there is
		// none.
		if (mWebView.canGoBack())
			mWebView.goBack();
		else
			super.onBackPressed();
	}
}
