/*
 * Floating mini player: a title, a play/pause button and a close control, all driven from the
 * audio service's static state. setBundleInfo registers the view as Tools' music view, so later
 * service changes reach changedState. release unregisters it. Taps go out as module codes, and
 * play/pause goes through Tools' musicListener.
 */
package com.jalnorio.wtyvideoplayerkit.audioplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.wtyvideoplayerkit.utils.Tools;

import cn.com.whatyguopei.mooc.R;

/**
 * The floating mini player laid over the window: the playing item's title with play/pause and close.
 * While it shows it is the music view. A tap takes the user back to the audio screen (20006), the
 * close control answers closeEventListener (20022) and ends the audio player (20004).
 */
public class JalnorioAudioView extends RelativeLayout implements OnMusicListener {
	private final TextView title;
	/**
	 * The button's text is its only state. It is always recomputed from the service, never toggled
	 * locally.
	 */
	private final Button play;

	public JalnorioAudioView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.jalnorio_audio_view, this);
		title = findViewById(R.id.audio_box_title);
		play = findViewById(R.id.audio_box_play);
		// The whole box is the tap target; the close and play controls inside it take their own
		// taps.
		findViewById(R.id.audio_box).setOnClickListener(v -> Tools.getInstance().listener.onController(20006, new Bundle()));
		findViewById(R.id.audio_box_close).setOnClickListener(v -> {
			Tools.getInstance().listener.onController(20022, new Bundle());
			Tools.getInstance().listener.onController(20004, new Bundle());
		});
		// The direction is chosen from the service's live status, so a stale label can't send the
		// wrong command.
		play.setOnClickListener(v -> Tools.getInstance().musicListener.changedState(
				AudioPlayService.getPlayStatus() ? MusicPlayState.Paused : MusicPlayState.Playing, new Bundle()));
	}

	/** Shows the item in "play_info" and becomes the music view. */
	public void setBundleInfo(Bundle bundle) {
		AudioPlayBean.DataBean info = (AudioPlayBean.DataBean) bundle.getSerializable("play_info");
		title.setText(info == null ? "" : info.getTitle());
		// Replaces any earlier music view; only one view receives service changes at a time.
		Tools.getInstance().setMusicCallViewListener(this);
		showState();
	}

	/** Stops being the music view. */
	public void release() {
		// Checks identity first, so a view that took over registration since then is not
		// unregistered.
		if (Tools.getInstance().musicCallViewListener == this) {
			Tools.getInstance().setMusicCallViewListener(null);
		}
	}

	@Override
	public void changedState(MusicPlayState state, Bundle bundle) {
		if (state == MusicPlayState.Preparing) {
			// Preparing carries the new item under "INFO", so the title follows the service to the
			// next item.
			title.setText(((AudioPlayBean.DataBean) bundle.getSerializable("INFO")).getTitle());
		}
		showState();
	}

	private void showState() {
		// Reads the service rather than the event's state, so Seekbar or Speed events leave the
		// label correct.
		play.setText(AudioPlayService.getPlayStatus() ? R.string.audio_pause : R.string.audio_play);
	}
}
