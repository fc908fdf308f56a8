/*
 * Plays a downloaded video in a full-window VideoView with the system playback controls. The INFO
 * bundle's title_info becomes the window title, and its task_info is handed to ResDownloadManager,
 * whose file path is the video source.
 */
package com.jalnorio.wtyvideoplayerkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;

/** Plays a downloaded video from its file: the "INFO" bundle's task_info names the task, title_info its title. */
public class MediaOfflineActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle info = getIntent().getBundleExtra("INFO");
		// String.valueOf turns a missing title into the text "null" rather than throwing.
		setTitle(String.valueOf(info.getSerializable("title_info")));
		VideoView video = new VideoView(this);
		video.setMediaController(new MediaController(this));
		setContentView(video);
		// The controller is attached before the path is set, and playback starts at once without
		// waiting for a prepare callback.
		video.setVideoPath(ResDownloadManager.getInstanceManager(this).getFile((String) info.getSerializable("task_info")).getPath());
		video.start();
	}
}
