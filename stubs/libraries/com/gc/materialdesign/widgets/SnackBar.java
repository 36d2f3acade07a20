/*
 * Stand-in for the MaterialDesign library's SnackBar (com.gc.materialdesign): a bar at the bottom
 * of the screen with a text and a button that runs the listener; it goes away after a while.
 */
package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackBar {

	private static final int SHOW_TIME = 3500;

	private final Activity mActivity;
	private final LinearLayout mBar;

	public SnackBar(Activity activity, String text, String buttonText, final View.OnClickListener onClickListener) {
		mActivity = activity;
		mBar = new LinearLayout(activity);
		mBar.setBackgroundColor(Color.rgb(50, 50, 50));
		mBar.setGravity(Gravity.CENTER_VERTICAL);
		mBar.setPadding(24, 16, 24, 16);
		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		mBar.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		android.widget.Button button = new android.widget.Button(activity);
		button.setText(buttonText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onClickListener.onClick(v);
			}
		});
		mBar.addView(button);
	}

	/**
	 * Unlike the library's SnackBar, which is a Dialog, this stub adds the bar as a view at the
	 * bottom of the activity's content frame.
	 */
	public void show() {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		content.addView(mBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mBar.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, SHOW_TIME);
	}

	public void dismiss() {
		if (mBar.getParent() != null)
			((ViewGroup) mBar.getParent()).removeView(mBar);
	}
}
