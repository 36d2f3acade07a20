/*
 * Stand-in for the MaterialDesign library's CheckBox (com.gc.materialdesign): a check box that a
 * tap ticks and unticks, telling its listener of each change.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class CheckBox extends android.widget.CheckBox {

	public interface OnCheckListener {
		void onCheck(boolean check);
	}

	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isCheck() {
		return isChecked();
	}

	public void setOncheckListener(final OnCheckListener onCheckListener) {
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onCheckListener.onCheck(isChecked);
			}
		});
	}
}
