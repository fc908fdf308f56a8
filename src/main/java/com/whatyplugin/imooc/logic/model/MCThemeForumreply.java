/*
 * A forum reply bean with read-only post fields, mutable like and comment state so a screen can
 * update a row after a request, and a list of the reply's comments.
 */
package com.whatyplugin.imooc.logic.model;

import java.util.ArrayList;
import java.util.List;

/** 主题论坛的一条回复：内容、点赞状态与点赞人、其下的评论 */
public class MCThemeForumreply {
	private String id;
	private String parentId;// 所属主题的id
	private String curNum;// 楼层
	private String nickName;
	private String time;
	private String body;
	private String handIamgeUrl;
	private int state;// 1：精华，2：沉帖
	/**
	 * Boxed and initialized to false, so a new instance reads false; getZambia can still return
	 * null if it is set to null.
	 */
	private Boolean zambia = false;// 当前用户是否已点赞
	private boolean otherUserZambia;// 是否有人点赞
	private String otherZambiaNames;// 点赞人昵称，逗号分隔
	private boolean comment;// 是否有评论
	/**
	 * Starts as an empty list, so a new reply's getList is never null; getList returns this same
	 * list, so changes made through it change the reply.
	 */
	private List<MCforumreplyMode> list = new ArrayList<MCforumreplyMode>();
	/**
	 * transient, so Java serialization and Gson skip it and the unsent text lives only in memory.
	 */
	private transient String tempDraft;

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getCurNum() {
		return curNum;
	}

	public String getNickName() {
		return nickName;
	}

	public String getTime() {
		return time;
	}

	public String getBody() {
		return body;
	}

	public String getHandImageUrl() {
		return handIamgeUrl;
	}

	public int getState() {
		return state;
	}

	public Boolean getZambia() {
		return zambia;
	}

	public void setZambia(Boolean zambia) {
		this.zambia = zambia;
	}

	public boolean isOtherUserZambia() {
		return otherUserZambia;
	}

	public void setOtherUserZambia(boolean otherUserZambia) {
		this.otherUserZambia = otherUserZambia;
	}

	public String getOtherZambiaNames() {
		return otherZambiaNames;
	}

	public void setOtherZambiaNames(String otherZambiaNames) {
		this.otherZambiaNames = otherZambiaNames;
	}

	public boolean isComment() {
		return comment;
	}

	public void setComment(boolean comment) {
		this.comment = comment;
	}

	public List<MCforumreplyMode> getList() {
		return list;
	}

	public String getTempDraft() {
		return tempDraft;
	}

	public void setTempDraft(String tempDraft) {
		this.tempDraft = tempDraft;
	}
}
