/*
 * Sends homework answers to homework/save through MCBaseService's shared request path, identifying
 * the user by the stored uid.
 */
package com.whatyplugin.imooc.logic.service_;

import android.content.Context;

import com.whatyplugin.imooc.logic.save.MCSaveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MCStudyService extends MCBaseService {
	/**
	 * 保存(isSubmit "0")或提交("1")作业. answer is a JSON array of {"id", "uanswer"}, essays in
	 * Base64.
	 */
	public void saveHomeWorkAndGetResult(String homeWorkId, String answer, String isSubmit, MCAnalyzeBackBlock block, Context context) {
		Map<String, String> params = new HashMap<String, String>();
		// uid comes from preferences; with no stored login it is an empty string, and it is still
		// sent.
		params.put("uid", (String) MCSaveData.getUserInfo("uid", context));
		params.put("homeWorkId", homeWorkId);
		params.put("answer", answer);
		params.put("isSubmit", isSubmit);
		request(context, "homework/save", params, new Parser() {
			@Override
			public List parse(Object data) {
				return new ArrayList();
			}
		}, block);
	}
}
