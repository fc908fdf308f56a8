/*
 * Forwards dp-to-pixel conversion to DensityUtil, so both round the same way.
 */
package com.whatyplugin.imooc.logic.utils;

import android.content.Context;

import com.whatyplugin.base.utils.DensityUtil;

public class DisplayUtil {
	/** dp to pixels, rounded. */
	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}
}
