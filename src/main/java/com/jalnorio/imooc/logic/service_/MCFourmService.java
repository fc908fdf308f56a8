/*
 * Sends the forum requests through the base service, each to an endpoint under forum/. Every
 * method builds its parameters with params, which always adds the saved uid first. The reply list
 * is parsed into a list of MCThemeForumreply, while likes and comments use NO_ROWS, so their block
 * always gets an empty list.
 */
package com.jalnorio.imooc.logic.service_;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.whatyplugin.imooc.logic.model.MCThemeForumreply;
import com.whatyplugin.imooc.logic.save.MCSaveData;
import com.whatyplugin.imooc.logic.service_.MCAnalyzeBackBlock;
import com.whatyplugin.imooc.logic.service_.MCBaseService;
import com.whatyplugin.imooc.logic.service_.MCFourmServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MCFourmService extends MCBaseService implements MCFourmServiceInterface {
	/** 点赞和评论的应答不带列表数据 */
	private static final Parser NO_ROWS = data -> new ArrayList();

	/**
	 * keyValues are name and value pairs: an odd count throws ArrayIndexOutOfBoundsException at
	 * the last name, and a repeated name, including uid, keeps the later value.
	 */
	private static Map<String, String> params(Context context, String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", MCSaveData.getUserInfo("uid", context).toString());
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	@Override
	public void getReplyListByNoteId(String courseId, String noteId, int page, int pageSize,
			String topicType, MCAnalyzeBackBlock block, Context context) {
		// page and pageSize are sent as decimal strings, e.g. page 2 with pageSize 20 become "2"
		// and "20".
		request(context, "forum/replyList", params(context, "courseId", courseId, "noteId", noteId,
				"page", String.valueOf(page), "pageSize", String.valueOf(pageSize), "topicType", topicType),
				data -> (List) new Gson().fromJson(data.toString(),
						new TypeToken<List<MCThemeForumreply>>() {}.getType()), block);
	}

	@Override
	public void saveOrDeleteZan(String postId, String curNum, String noteId, String parentId,
			String opt, MCAnalyzeBackBlock block, Context context) {
		request(context, "forum/zan", params(context, "postId", postId, "curNum", curNum, "noteId",
				noteId, "parentId", parentId, "opt", opt), NO_ROWS, block);
	}

	@Override
	public void sendComment(String postId, String parentId, String detail,
			MCAnalyzeBackBlock block, Context context) {
		request(context, "forum/comment", params(context, "postId", postId, "parentId", parentId,
				"detail", detail), NO_ROWS, block);
	}
}
