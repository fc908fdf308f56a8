/*
 * Holds the page's audio list as parsed from JSON: the items, the index to play, and the list's
 * address and course. DataBean is the unit the rest of the audio code passes around. It is
 * Serializable so that it can travel in Bundles under "INFO" and "play_info".
 */
package com.jalnorio.wtyvideoplayerkit.audioplayer;

import java.io.Serializable;
import java.util.List;

/** The page's audio list: the items, the one to play (index), the list's audio address and course. */
public class AudioPlayBean {
	private int index;
	private String audioURL;
	private String courseID;
	private List<DataBean> data;

	public int getIndex() {
		return index;
	}

	public List<DataBean> getData() {
		return data;
	}

	public String getAudioURL() {
		return audioURL;
	}

	public String getCourseID() {
		return courseID;
	}

	/** One audio item, handed to the player service and the music views. */
	public static class DataBean implements Serializable {
		/**
		 * The address the service's MediaPlayer loads. AudioPlayerFragment also compares it with
		 * its Play_info to tell whether its audio is already loaded.
		 */
		private String resourceURL;
		private String courseID;
		/**
		 * Reported to the page with every state and time callback; a missing id is reported as
		 * itself, and only a missing item gives "".
		 */
		private String itemID;
		private String title;
		private String imageURL;
		private String type;
		/**
		 * When true, the service starts playing as soon as the player has prepared this item, with
		 * no separate Playing command.
		 */
		private boolean autoplay;

		public String getResourceURL() {
			return resourceURL;
		}

		public void setResourceURL(String resourceURL) {
			this.resourceURL = resourceURL;
		}

		public void setCourseID(String courseID) {
			this.courseID = courseID;
		}

		public String getItemID() {
			return itemID;
		}

		public void setItemID(String itemID) {
			this.itemID = itemID;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setImageURL(String imageURL) {
			this.imageURL = imageURL;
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
	}
}
