/*
 * Fetches the logged-in user's performance: it sends the saved uid to the performance endpoint
 * through the base request, and the parser wraps the single parsed GPPerformanceModel in a list.
 */
package com.jalnorio.imooc.logic.service_;

import android.content.Context;

import com.google.gson.Gson;
import com.jalnorio.imooc.logic.model.GPPerformanceModel;
import com.whatyplugin.imooc.logic.save.MCSaveData;
import com.whatyplugin.imooc.logic.service_.MCAnalyzeBackBlock;
import com.whatyplugin.imooc.logic.service_.MCBaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MCCommonService extends MCBaseService implements MCCommonServiceInterface {
	@Override
	public void getPerformance(MCAnalyzeBackBlock block, Context context) {
		Map<String, String> params = new HashMap<String, String>();
		// toString is called on the saved value, so if getUserInfo returns null, a
		// NullPointerException is thrown here before any request is made.
		params.put("uid", MCSaveData.getUserInfo("uid", context).toString());
		request(context, "performance", params, new Parser() {
			@Override
			public List parse(Object data) {
				List<GPPerformanceModel> list = new ArrayList<GPPerformanceModel>();
				list.add(new Gson().fromJson(data.toString(), GPPerformanceModel.class));
				return list;
			}
		}, block);
	}
}
