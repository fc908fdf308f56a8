/*
 * Hosts one BigVideoPlayView as the whole screen. The intent's Play_info JSON is parsed into a
 * VideoItemModel and passed to setData, and the view's close control finishes the activity.
 * Pausing the activity pauses playback, and destroying it first lets the view save the learner's
 * record and release its player.
 */
package com.jalnorio.wtyvideoplayerkit.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jalnorio.wtyvideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.wtyvideoplayerkit.utils.DataFactory;

/** The full-screen video player: plays "Play_info" (the page's param, openPlayer's video fields). */
public class MediaSimpleActivity extends Activity {
	private BigVideoPlayView playView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The close hook is overridden, so the view's own onClose (the module notifications) is
		// not run from this screen.
		playView = new BigVideoPlayView(this) {
			@Override
			protected void onClose() {
				finish();
			}
		};
		setContentView(playView);
		VideoItemModel model = (VideoItemModel) DataFactory.getInstanceByJson(VideoItemModel.class,
				getIntent().getStringExtra("Play_info"));
		// When the factory returns no model, nothing is played, but the close control still works.
		if (model != null) {
			playView.setData(model);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		playView.pause();
	}

	@Override
	protected void onDestroy() {
		// The view saves its record and releases the player before the activity's own teardown
		// runs.
		playView.onDestroy();
		super.onDestroy();
	}
}
