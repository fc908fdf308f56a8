/*
 * Contract for forum reply requests; each returns nothing and reports its outcome through the
 * given MCAnalyzeBackBlock, with the Context passed last.
 */
package com.whatyplugin.imooc.logic.service_;

import android.content.Context;

/** 主题论坛的回复：列表（MCThemeForumreply）、点赞/取消赞（opt "0"/"1"）、评论 */
public interface MCFourmServiceInterface {
	void getReplyListByNoteId(String courseId, String noteId, int page, int pageSize,
			String topicType, MCAnalyzeBackBlock block, Context context);

	void saveOrDeleteZan(String postId, String curNum, String noteId, String parentId, String opt,
			MCAnalyzeBackBlock block, Context context);

	void sendComment(String postId, String parentId, String detail, MCAnalyzeBackBlock block,
			Context context);
}
