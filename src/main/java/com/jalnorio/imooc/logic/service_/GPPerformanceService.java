/*
 * Fetches one homework's detail. It sends the saved uid with the homework id, status and check
 * flag to homework/detail through the base service's request. Its parser turns the answer's data
 * into a single GPhomeWorkContentModel, wrapped in a list for the block.
 */
package com.jalnorio.imooc.logic.service_;

import android.content.Context;

import com.google.gson.Gson;
import com.jalnorio.imooc.logic.model.GPhomeWorkContentModel;
import com.whatyplugin.imooc.logic.save.MCSaveData;
import com.whatyplugin.imooc.logic.service_.MCAnalyzeBackBlock;
import com.whatyplugin.imooc.logic.service_.MCBaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GPPerformanceService extends MCBaseService implements GPPerformanceServiceInterface {
	@Override
	public void myHomeWorkDetailContent(Context context, String homeWorkId, String status, String isCheck, MCAnalyzeBackBlock block) {
		Map<String, String> params = new HashMap<String, String>();
		// The value from getUserInfo is cast, so a non-String value fails here with
		// ClassCastException, while a null one is sent as a null uid.
		params.put("uid", (String) MCSaveData.getUserInfo("uid", context));
		params.put("homeWorkId", homeWorkId);
		params.put("status", status);
		params.put("isCheck", isCheck);
		request(context, "homework/detail", params, new Parser() {
			@Override
			public List parse(Object data) {
				List list = new ArrayList();
				// The data's text is parsed as one JSON object, so the returned list always holds
				// exactly one element.
				list.add(new Gson().fromJson(data.toString(), GPhomeWorkContentModel.class));
				return list;
			}
		}, block);
	}
}
