/*
 * Plain JSON holder for the three fields of a download request. Getters and setters only, with no
 * logic of its own.
 */
package com.jalnorio.wtyvideoplayerkit.download.model;

/** A course section's resource the page asks to download (as JSON: courseID, id, title). */
public class ResDownloadBean {
	private String courseID;
	private String id;
	private String title;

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
}
