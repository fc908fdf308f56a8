/*
 * A comment bean whose id has only a getter, and whose parentId and onlyReply have only setters;
 * the other fields have both, so a comment can be filled in locally.
 */
package com.whatyplugin.imooc.logic.model;

/** 回复下的一条评论 */
public class MCforumreplyMode {
	private String id;
	private String parentId;// 回复的或被回答的评论的id
	private String nickName;
	private String replyNickname;// 被回复人的昵称
	private String postTime;
	private String picFileUrl;
	private String detail;
	private boolean onlyReply;
	/**
	 * transient, so Java serialization and Gson leave it out and a draft lives only in memory.
	 */
	private transient String temp_draft;

	public String getId() {
		return id;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getReplyNickname() {
		return replyNickname;
	}

	public void setReplyNickname(String replyNickname) {
		this.replyNickname = replyNickname;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getPicFileUrl() {
		return picFileUrl;
	}

	public void setPicFileUrl(String picFileUrl) {
		this.picFileUrl = picFileUrl;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setOnlyReply(boolean onlyReply) {
		this.onlyReply = onlyReply;
	}

	public String getTemp_draft() {
		return temp_draft;
	}

	public void setTemp_draft(String temp_draft) {
		this.temp_draft = temp_draft;
	}
}
