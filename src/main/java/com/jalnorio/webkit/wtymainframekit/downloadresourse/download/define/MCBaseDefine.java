/*
 * Holds the download type enum; ResDownloadManager maps any type other than video or audio to
 * MC_DOC_TYPE.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define;

public class MCBaseDefine {
	/** What a download task holds: a video, an audio file or a document. */
	public enum MCDownloadNodeType {
		MC_VIDEO_TYPE, MC_AUDIO_TYPE, MC_DOC_TYPE
	}
}
