/*
 * Carries audio player state in one shape both ways: commands go to the service's changedState,
 * and the resulting state is passed to views that implement this interface.
 */
package com.jalnorio.wtyvideoplayerkit.audioplayer;

import android.os.Bundle;

/** A change of the audio player's state: sent to the player service, and shown on the music view. */
public interface OnMusicListener {
	/**
	 * Preparing carries a DataBean under "INFO", Seekbar a millisecond "progress" string and Speed
	 * a "speed" string.
	 */
	enum MusicPlayState {
		Preparing, Playing, Paused, Stop, Seekbar, Speed
	}

	void changedState(MusicPlayState state, Bundle bundle);
}
