/*
 * A DialogFragment that builds its view from the MESSAGE and LOADING arguments, then applies
 * button texts and listeners kept in fields. Each setter stores its value and, once the view
 * exists, applies it at once; onCreateView applies whatever was stored earlier.
 */
package com.whatyplugin.uikit.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.whatyguopei.mooc.R;

/**
 * A dialog with a message and a commit and a cancel button, or (loading) the message with a
 * spinner and no buttons. Texts and listeners set before or after it shows apply to its buttons.
 */
public class MCCommonDialog extends DialogFragment {
	public static final String MESSAGE = "message";
	public static final String LOADING = "loading";
	private String commitText = "确定";
	private String cancelText = "取消";
	private View.OnClickListener commitListener;
	private View.OnClickListener cancelListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 keeps the default dialog theme while the built-in title area is removed.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated into a frame, so the layout keeps its width (260dp); the dialog shows the frame.
		View view = inflater.inflate(R.layout.dialog_mc_common, new FrameLayout(inflater.getContext()), true);
		// Arguments must be set before the dialog is shown, as MCCreateDialog does; without them
		// this line throws.
		boolean loading = getArguments().getBoolean(LOADING);
		((TextView) view.findViewById(R.id.dialog_message)).setText(getArguments().getString(MESSAGE));
		view.findViewById(R.id.dialog_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.dialog_buttons).setVisibility(loading ? View.GONE : View.VISIBLE);
		applyButtons(view);
		return view;
	}

	private void applyButtons(View view) {
		// Before onCreateView and after the view is destroyed, getView is null, so setters only
		// store their value.
		if (view == null) {
			return;
		}
		TextView commit = (TextView) view.findViewById(R.id.dialog_commit);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		commit.setText(commitText);
		cancel.setText(cancelText);
		// With no listener set, a button just closes the dialog.
		commit.setOnClickListener(commitListener != null ? commitListener : dismissListener);
		cancel.setOnClickListener(cancelListener != null ? cancelListener : dismissListener);
	}

	/**
	 * A field initializer, so it exists before any setter or onCreateView can use it.
	 */
	private final View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public void setCommitText(String text) {
		commitText = text;
		applyButtons(getView());
	}

	public void setCancelText(String text) {
		cancelText = text;
		applyButtons(getView());
	}

	public void setCommitListener(View.OnClickListener listener) {
		commitListener = listener;
		applyButtons(getView());
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
		applyButtons(getView());
	}
}
