/*
 * Carries the paper statistics that GPhomeWorkContentModel exposes through getTestInfo, with one
 * map entry per question type.
 */
package com.jalnorio.imooc.logic.model;

import com.whatyplugin.imooc.logic.model.MCTestStatisticInfo;

import java.util.HashMap;

/** 试卷统计: per question type ("DANXUAN", "DUOXUAN", "PANDUAN", "WENDA") its count and score. */
public class GPHomeWorkInfo {
	public HashMap<String, MCTestStatisticInfo> statisticInfo;
}
