/*
 * One MediaPlayer per address. play releases any previous player, then prepares a new one
 * asynchronously. When prepared, the player seeks to the pending start position and starts if
 * playback is wanted. The SurfaceHolder callbacks attach and detach the display as the surface
 * comes and goes. State changes go to callBackState, and while playing, tick posts the position in
 * seconds each second on the view's own queue.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** The video surface: plays one address with MediaPlayer and reports its states and position. */
public class JalnorioVideoView extends SurfaceView implements SurfaceHolder.Callback {
	/** Each state change: "play", "pause", "end" or "error". */
	public interface CallBackState {
		void call_back_state(String id, String state);
	}

	/** The position (seconds) each second while playing. */
	public interface CallBackTime {
		void call_back_time(String id, String time);
	}

	private MediaPlayer player;
	private boolean prepared;
	/**
	 * Records the wish to play, so a start or pause requested before prepare is honoured in
	 * onPrepared.
	 */
	private boolean playWhenPrepared;
	/**
	 * The position to seek to once prepared; seekTo before prepare updates it.
	 */
	private int startMs;
	private String id;
	/** The surface to show the video on, while it exists. */
	private SurfaceHolder surface;
	CallBackState callBackState;
	CallBackTime callBackTime;

	/**
	 * Posted on the view itself, so release's removeCallbacks stops it. It ends on its own once
	 * playback stops.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				if (callBackTime != null) {
					callBackTime.call_back_time(id, String.valueOf(player.getCurrentPosition() / 1000));
				}
				postDelayed(this, 1000);
			}
		}
	};

	public JalnorioVideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	/** Loads the address, starting at startMs, playing at once when autoplay. */
	void play(String url, String id, int startMs, boolean autoplay) {
		// Drops any earlier player and its tick before the new address loads.
		release();
		this.id = id;
		this.startMs = startMs;
		playWhenPrepared = autoplay;
		player = new MediaPlayer();
		player.setOnPreparedListener(mp -> {
			prepared = true;
			// Reads the field rather than the argument, so a seekTo made during prepare wins.
			if (this.startMs > 0) {
				mp.seekTo(this.startMs);
			}
			if (playWhenPrepared) {
				start();
			}
		});
		player.setOnCompletionListener(mp -> state("end"));
		player.setOnErrorListener((mp, what, extra) -> {
			state("error");
			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener and report "end".
			return true;
		});
		try {
			player.setDataSource(url);
			// The surface may not exist yet; surfaceCreated attaches it later.
			player.setDisplay(surface);
			player.prepareAsync();
		} catch (Exception e) {
			state("error");
		}
	}

	void start() {
		// Set even when not yet prepared, so the prepare callback starts playback.
		playWhenPrepared = true;
		if (prepared && !player.isPlaying()) {
			player.start();
			state("play");
			post(tick);
		}
	}

	void pause() {
		playWhenPrepared = false;
		if (isPlaying()) {
			player.pause();
			state("pause");
		}
	}

	void seekTo(int ms) {
		if (prepared) {
			player.seekTo(ms);
		} else {
			// For example, seekTo(30000) before prepare makes playback begin at 30 s.
			startMs = ms;
		}
	}

	int getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	int getCurrentPosition() {
		// Before prepare this reports the pending start, so a record saved then keeps the intended
		// position.
		return prepared ? player.getCurrentPosition() : startMs;
	}

	boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	void release() {
		// Leaves playWhenPrepared and startMs as they were; play overwrites both.
		removeCallbacks(tick);
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
	}

	private void state(String state) {
		if (callBackState != null) {
			callBackState.call_back_state(id, state);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Kept for the next play, and attached to a player already loading.
		surface = holder;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surface = null;
		if (player != null) {
			// Detached so the player does not keep drawing to a surface that is gone.
			player.setDisplay(null);
		}
	}
}
