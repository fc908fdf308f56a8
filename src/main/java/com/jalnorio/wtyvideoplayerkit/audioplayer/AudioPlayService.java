/*
 * Drives one MediaPlayer through static state that both the static changedState entry point and
 * the service instance share, so commands work whether or not the service has been created. A
 * Preparing command must come first: it loads the item and resets prepared. Playing, Seekbar and
 * Speed are ignored until onPrepared sets that flag. Every change is reported to the page's
 * callbacks and mirrored to whichever music view Tools currently holds. While the player is
 * playing, a main-looper tick reports its position every second, and onDestroy clears all the
 * shared state.
 */
package com.jalnorio.wtyvideoplayerkit.audioplayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jalnorio.wtyvideoplayerkit.utils.Tools;
import com.jalnorio.wtyvideoplayerkit.audioplayer.OnMusicListener.MusicPlayState;
import com.whatyplugin.base.log.MCLog;

/**
 * The audio player: plays the page's audio with MediaPlayer. Its static changedState is Tools'
 * musicListener (the module sends it the player's commands, before the service is created too) and
 * shows each change on the current music view; the started service keeps playback running.
 */
public class AudioPlayService extends Service {
	private static MediaPlayer player;
	private static AudioPlayBean.DataBean current;
	/**
	 * True from onPrepared until the next Preparing, Stop or onDestroy. Every read of the player's
	 * timing or playing state is gated on it.
	 */
	private static boolean prepared;
	private static CallBackState callBackState;
	private static CallBackTime callBackTime;
	/**
	 * Bound to the main looper, so tick and the callbacks it drives always run on the UI thread,
	 * whoever posts them.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** Tells the page of each state change: "play", "pause", "stop". */
	public interface CallBackState {
		void call_state(String id, String state);
	}

	/** Tells the page the position (ms) each second while playing. */
	public interface CallBackTime {
		void call_Time(String id, String currentTime);
	}

	/**
	 * Reschedules itself only while playing, so a pause or completion ends the chain on its next
	 * run. Preparing and Stop remove it outright.
	 */
	private static final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (getPlayStatus()) {
				String position = String.valueOf(player.getCurrentPosition());
				if (callBackTime != null) {
					callBackTime.call_Time(getItemID(), position);
				}
				Bundle bundle = new Bundle();
				bundle.putString("progress", position);
				showOnView(MusicPlayState.Seekbar, bundle);
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Created lazily on the first Preparing. The same player is then reset and reused for every
	 * later item until onDestroy releases it.
	 */
	private static void createPlayer() {
		player = new MediaPlayer();
		player.setOnPreparedListener(mp -> {
			prepared = true;
			// Autoplay items start here. A Playing command sent before this point was dropped, so
			// this is what begins their playback.
			if (current != null && current.isAutoplay()) {
				changedState(MusicPlayState.Playing, new Bundle());
			}
		});
		// Completion is reported to the page as "pause", the same as a user pause.
		player.setOnCompletionListener(mp -> setState(MusicPlayState.Paused, "pause", new Bundle()));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		if (player != null) {
			player.release();
		}
		player = null;
		current = null;
		prepared = false;
		super.onDestroy();
	}

	public static void changedState(MusicPlayState state, Bundle bundle) {
		switch (state) {
			case Preparing:
				current = (AudioPlayBean.DataBean) bundle.getSerializable("INFO");
				prepared = false;
				handler.removeCallbacks(tick);
				if (player == null) {
					createPlayer();
				}
				// reset returns the player to idle, so setDataSource is accepted whatever state
				// the previous item left it in.
				player.reset();
				try {
					player.setDataSource(current.getResourceURL());
					player.prepareAsync();
				} catch (Exception e) {
					// A bad source is only logged. prepared stays false, so Playing, Seekbar and
					// Speed do nothing for this item.
					MCLog.e("AudioPlayService", "cannot play " + current.getResourceURL() + ": " + e);
				}
				showOnView(state, bundle);
				break;
			case Playing:
				if (prepared && !player.isPlaying()) {
					player.start();
					setState(state, "play", bundle);
					// post rather than postDelayed, so the first position goes out immediately on
					// start.
					handler.post(tick);
				}
				break;
			case Paused:
				if (getPlayStatus()) {
					player.pause();
					setState(state, "pause", bundle);
				}
				break;
			case Stop:
				// Stop works even if nothing was ever loaded: the player may be null, and the
				// callbacks still get "stop".
				handler.removeCallbacks(tick);
				if (player != null) {
					player.reset();
				}
				prepared = false;
				setState(state, "stop", bundle);
				// Cleared after setState, so the stop callback still carries the stopped item's
				// id.
				current = null;
				break;
			case Seekbar:
				if (prepared) {
					// progress is a millisecond count as a string; for example, "90000" seeks to
					// 1:30.
					player.seekTo(Integer.parseInt(bundle.getString("progress")));
					showOnView(state, bundle);
				}
				break;
			case Speed:
				if (prepared) {
					boolean playing = player.isPlaying();
					// speed is a decimal string, for example "1.5" for one and a half times.
					player.setPlaybackParams(new PlaybackParams().setSpeed(Float.parseFloat(bundle.getString("speed"))));
					if (!playing) {
						// setting a speed starts a paused player: it stays paused
						player.pause();
					}
					showOnView(state, bundle);
				}
				break;
		}
	}

	private static void setState(MusicPlayState state, String name, Bundle bundle) {
		if (callBackState != null) {
			callBackState.call_state(getItemID(), name);
		}
		showOnView(state, bundle);
	}

	/**
	 * Only the currently registered music view is told. With none registered, changes go unseen
	 * and playback carries on.
	 */
	private static void showOnView(MusicPlayState state, Bundle bundle) {
		OnMusicListener view = Tools.getInstance().musicCallViewListener;
		if (view != null) {
			view.changedState(state, bundle);
		}
	}

	/** The playing item's id, "" when nothing is loaded. */
	public static String getItemID() {
		return current == null ? "" : current.getItemID();
	}

	/** The loaded item's duration in ms (0 before it is prepared). */
	public static int getPlayDuration() {
		// Gated on prepared, so callers polling before prepare or after Stop get 0 rather than
		// touching the player.
		return prepared ? player.getDuration() : 0;
	}

	public static int getPlayCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public static boolean getPlayStatus() {
		return prepared && player.isPlaying();
	}

	/** The item loaded in the player, or null. */
	public static AudioPlayBean.DataBean getCurrentPlayInfo() {
		return current;
	}

	public static void setCallBackState(CallBackState callBack) {
		callBackState = callBack;
	}

	public static void setCallBackTime(CallBackTime callBack) {
		callBackTime = callBack;
	}
}
