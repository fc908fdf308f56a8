/*
 * Carries one download task as ResDownloadManager stores it in JSON. The course and section are
 * filled first; the type, taskId, image, path and finished are filled only after the file is
 * written. Until then finished is false and getDownloadUrl returns null.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;

/** A download task: a course section's resource, downloaded into the file named taskId. */
public class MCDownloadVideoNode {
	public String courseId;
	public String sectionId;
	public String courseName;
	public String courseImageUrl;
	public MCDownloadNodeType nodeType;
	public String taskId;
	public String path;
	public boolean finished;

	public MCDownloadNodeType getNodeType() {
		return nodeType;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public String getCourseName() {
		return courseName;
	}

	/** Where the resource plays from: the downloaded file. */
	public String getDownloadUrl() {
		return path;
	}

	public String getCourseImageUrl() {
		return courseImageUrl;
	}
}
