/*
 * Animates a view's layout height between 0 and the height given at creation, over 300 ms unless
 * another time is passed. Opening makes the view visible before the first frame; closing sets it
 * to GONE only on the last frame.
 */
package com.jalnorio.webkit.baselib.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

/** Slides a view open to its height and shows it, or slides it shut and hides it. */
public class HiddenAnimUtils {
	private static final long DURATION = 300;
	private final int height;

	private HiddenAnimUtils(int height) {
		this.height = height;
	}

	public static HiddenAnimUtils newInstance(Context context, View view, int height) {
		return new HiddenAnimUtils(height);
	}

	public void openAnim(View v) {
		openAnim(v, DURATION);
	}

	public void openAnim(View v, long ms) {
		v.setVisibility(View.VISIBLE);
		animate(v, 0, height, ms, View.VISIBLE);
	}

	public void closeAnimate(View v) {
		closeAnimate(v, DURATION);
	}

	public void closeAnimate(View v, long ms) {
		animate(v, height, 0, ms, View.GONE);
	}

	private void animate(final View v, int from, int to, long ms, final int end) {
		ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(ms);
		animator.addUpdateListener(a -> {
			// The view must already have layout params; each frame sets their height and asks for
			// a new layout.
			v.getLayoutParams().height = (int) a.getAnimatedValue();
			v.requestLayout();
			// Visibility changes only when the fraction reaches exactly 1, which ValueAnimator
			// gives on its final frame.
			if (a.getAnimatedFraction() == 1f) {
				v.setVisibility(end);
			}
		});
		animator.start();
	}
}
