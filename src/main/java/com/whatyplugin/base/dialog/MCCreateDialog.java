/*
 * Builds MCCommonDialog fragments with the message and mode as arguments and commits them
 * synchronously on the activity's support fragment manager. The shown dialog is returned so
 * callers can set its buttons.
 */
package com.whatyplugin.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.whatyplugin.uikit.dialog.MCCommonDialog;

/**
 * Makes the app's dialogs; each is shown at once (showNow, on the given activity) and returned, so
 * its window is attached (isVisible()) before the answer of a request started after it is handled.
 */
public class MCCreateDialog {
	/** The message with a commit and a cancel button. */
	public MCCommonDialog createOkCancelDialog(Context context, String message) {
		return show(context, message, false);
	}

	/** The message with a spinner and no buttons. */
	public MCCommonDialog createLoadingDialog(Context context, String message) {
		MCCommonDialog dialog = show(context, message, true);
		// Set after showing; DialogFragment passes it on to the dialog it has already created, so
		// back presses and outside taps do not close it.
		dialog.setCancelable(false);
		return dialog;
	}

	private MCCommonDialog show(Context context, String message, boolean loading) {
		MCCommonDialog dialog = new MCCommonDialog();
		Bundle args = new Bundle();
		args.putString(MCCommonDialog.MESSAGE, message);
		args.putBoolean(MCCommonDialog.LOADING, loading);
		dialog.setArguments(args);
		// The context must be a FragmentActivity, or the cast throws.
		dialog.showNow(((FragmentActivity) context).getSupportFragmentManager(), loading ? "loading" : "dialog");
		return dialog;
	}
}
