/*
 * Declares the homework detail request, whose answer reaches the caller only through the
 * MCAnalyzeBackBlock passed in.
 */
package com.jalnorio.imooc.logic.service_;

import android.content.Context;

import com.whatyplugin.imooc.logic.service_.MCAnalyzeBackBlock;

public interface GPPerformanceServiceInterface {
	/** 作业详情: hands back a list holding one GPhomeWorkContentModel. */
	void myHomeWorkDetailContent(Context context, String homeWorkId, String status, String isCheck, MCAnalyzeBackBlock block);
}
