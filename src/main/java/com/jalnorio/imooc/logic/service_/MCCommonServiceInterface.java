/*
 * Declares the performance request; the result reaches the caller through the block, not through a
 * return value.
 */
package com.jalnorio.imooc.logic.service_;

import android.content.Context;

import com.whatyplugin.imooc.logic.service_.MCAnalyzeBackBlock;

public interface MCCommonServiceInterface {
	/** The logged-in user's performance: the block gets a list holding one GPPerformanceModel. */
	void getPerformance(MCAnalyzeBackBlock block, Context context);
}
