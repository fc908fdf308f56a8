/*
 * Gson model of openPlayer's arguments: annotated fields take the page's JSON names, and the rest
 * match by field name. BigVideoPlayView reads the address, id, course, title, seekTime and
 * autoplay to play the video and key its learning record.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer.model;

import com.google.gson.annotations.SerializedName;

/** A video to play, with the page's names for its fields (openPlayer's arguments). */
public class VideoItemModel {
	private RectBean rect;
	/**
	 * The JSON key "resourceAddress" fills this field; any rename must keep the annotation.
	 */
	@SerializedName("resourceAddress")
	private String resourceUrl;
	private String courseID;
	/**
	 * The JSON key "itemID" fills this field; it is the id in state callbacks and learning
	 * records.
	 */
	@SerializedName("itemID")
	private String id;
	private String title;
	/** Where to start, in seconds; empty: where the learner's record says. */
	private String seekTime;
	private String type;
	/**
	 * When false the video is prepared and waits for startPlay.
	 */
	private boolean autoplay;
	private String[] servers;

	/** The player's place: x and y (strings) and height. */
	public static class RectBean {
		private String x;
		private String y;
		/**
		 * Height is numeric while x and y arrive as strings.
		 */
		private double h;

		public String getX() {
			return x;
		}

		public String getY() {
			return y;
		}

		public double getH() {
			return h;
		}
	}

	public RectBean getRect() {
		return rect;
	}

	public void setRect(RectBean rect) {
		this.rect = rect;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSeekTime() {
		return seekTime;
	}

	public void setSeekTime(String seekTime) {
		this.seekTime = seekTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isAutoplay() {
		return autoplay;
	}

	public void setAutoplay(boolean autoplay) {
		this.autoplay = autoplay;
	}

	public void setServers(String[] servers) {
		this.servers = servers;
	}
}
