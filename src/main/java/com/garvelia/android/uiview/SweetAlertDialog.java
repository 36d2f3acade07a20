package com.garvelia.android.uiview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog shown while a request runs: a spinner with a message.
 */
@SuppressWarnings("deprecation")
public class SweetAlertDialog extends ProgressDialog {

	public SweetAlertDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
