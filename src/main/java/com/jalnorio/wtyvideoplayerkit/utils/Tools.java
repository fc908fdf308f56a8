/*
 * Holds one process-wide instance whose public fields connect the kit's parts. They are plain
 * mutable fields with no locking, so a part must be registered before the others call through
 * them.
 */
package com.jalnorio.wtyvideoplayerkit.utils;

import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.wtyvideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.wtyvideoplayerkit.quantity.UZModuleListener;

/** Joins the kit's parts: the module (listener), the audio service (musicListener) and the music view. */
public class Tools {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final Tools INSTANCE = new Tools();

	/** The module, told of the views' events. */
	public UZModuleListener listener;
	/** The audio player: the module sends it the player's commands. */
	public OnMusicListener musicListener = AudioPlayService::changedState;
	/** The music view (the audio screen or the floating box) the service shows its changes on. */
	public OnMusicListener musicCallViewListener;

	public static Tools getInstance() {
		return INSTANCE;
	}

	public void setUZModuleListener(UZModuleListener listener) {
		this.listener = listener;
	}

	public void setMusicCallViewListener(OnMusicListener view) {
		this.musicCallViewListener = view;
	}
}
