/*
 * pushScreen creates the container on first use, then adds a new instance of the fragment class,
 * with the bundle as its arguments, on the back stack under the class name. pullScreen pops the
 * latest entry. Both read BaseConstants.mainActivity, which must be set first or they throw
 * NullPointerException.
 */
package com.jalnorio.webkit.baselib.manager;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnorio.webkit.baselib.R;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

/**
 * The screens shown over the web view, in viewContainer of the main activity, on the back stack.
 * Where the activity has no viewContainer, one is laid over its content view (the window).
 */
public class ScreenManager {
	public static void pushScreen(Class<? extends Fragment> cls, Bundle bundle) {
		Activity activity = BaseConstants.mainActivity;
		if (activity.findViewById(R.id.viewContainer) == null) {
			FrameLayout container = new FrameLayout(activity);
			container.setId(R.id.viewContainer);
			ViewGroup content = activity.findViewById(android.R.id.content);
			// The container goes into the content view's first child when that child is a
			// ViewGroup, otherwise into the content view itself, and fills it.
			ViewGroup window = content.getChildAt(0) instanceof ViewGroup ? (ViewGroup) content.getChildAt(0) : content;
			window.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		try {
			// newInstance needs a public no-argument constructor; when that fails, the reflective
			// error is rethrown as IllegalArgumentException.
			Fragment fragment = cls.newInstance();
			fragment.setArguments(bundle);
			// commit is asynchronous, so the fragment is attached only when the main thread runs
			// the transaction.
			activity.getFragmentManager().beginTransaction().add(R.id.viewContainer, fragment, cls.getName())
					.addToBackStack(cls.getName()).commit();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void pullScreen() {
		// Also asynchronous; with an empty back stack it does nothing.
		BaseConstants.mainActivity.getFragmentManager().popBackStack();
	}
}
