/*
 * Audio player screen that shows whatever the audio service holds. On resume it registers as the
 * music view and, if the service is not already holding this screen's Play_info, sends a Preparing
 * command with autoplay. Every service change then re-reads the service's static state into the
 * title, state, position and button. args() chooses between the arguments the fragment was created
 * with and newer ones passed through setAudioArguments.
 */
package com.jalnorio.wtyvideoplayerkit.fragment;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayBean;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.wtyvideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;

import cn.com.whatyguopei.mooc.R;

/**
 * The audio player screen: plays "Play_info" (the audio address, with "courseId") through the audio
 * service and shows its title, state and position with play/pause. While it shows it is the music view.
 */
public class AudioPlayerFragment extends Fragment implements OnMusicListener {
	/** Set when setAudioArguments gave newer arguments than the ones the screen was added with. */
	public boolean refreshData;
	/**
	 * Kept apart from getArguments because a fragment that is already added refuses setArguments.
	 * It is only read while refreshData is set.
	 */
	private Bundle audioArguments;
	private TextView title;
	private TextView state;
	private TextView position;
	private Button play;

	public static AudioPlayerFragment getInstance() {
		return new AudioPlayerFragment();
	}

	/** The screen shows what the service plays; it needs nothing more of the list. */
	public void setAudioPlayBean(AudioPlayBean audioPlayBean) {
	}

	/** Newer arguments for a screen already added (setArguments is refused then). */
	public void setAudioArguments(Bundle bundle) {
		audioArguments = bundle;
	}

	/**
	 * For example, refreshData true with audioArguments set returns those. refreshData true with
	 * nothing set, or refreshData false, returns getArguments().
	 */
	private Bundle args() {
		return refreshData && audioArguments != null ? audioArguments : getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.audio_player_fragment, container, false);
		title = view.findViewById(R.id.audio_title);
		state = view.findViewById(R.id.audio_state);
		position = view.findViewById(R.id.audio_position);
		play = view.findViewById(R.id.audio_play);
		play.setOnClickListener(v -> {
			// The first tap after a Stop or another item's load reloads this screen's audio
			// instead of toggling the other item.
			if (!isLoaded()) {
				load();
			} else {
				Tools.getInstance().musicListener.changedState(AudioPlayService.getPlayStatus()
						? MusicPlayState.Paused : MusicPlayState.Playing, new Bundle());
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering on each resume takes the music view back from the mini player or any other
		// view that held it meanwhile.
		Tools.getInstance().setMusicCallViewListener(this);
		if (!isLoaded()) {
			load();
		}
		show();
	}

	@Override
	public void onDestroyView() {
		// Only unregisters itself, never a view that took over since.
		if (Tools.getInstance().musicCallViewListener == this) {
			Tools.getInstance().setMusicCallViewListener(null);
		}
		super.onDestroyView();
	}

	/** Whether the service holds this screen's audio. */
	private boolean isLoaded() {
		AudioPlayBean.DataBean info = AudioPlayService.getCurrentPlayInfo();
		// TextUtils.equals treats two nulls as equal, so an item with no resource matches a screen
		// with no Play_info.
		return info != null && TextUtils.equals(info.getResourceURL(), args().getString("Play_info"));
	}

	private void load() {
		// Nothing loads until the module has set musicListener; the next resume or play tap tries
		// again.
		if (Tools.getInstance().musicListener == null) {
			return;
		}
		AudioPlayBean.DataBean data = new AudioPlayBean.DataBean();
		data.setResourceURL(args().getString("Play_info"));
		data.setCourseID(args().getString("courseId"));
		// Autoplay makes the service start as soon as prepare finishes, so one Preparing command
		// is enough.
		data.setAutoplay(true);
		Bundle bundle = new Bundle();
		bundle.putSerializable("INFO", data);
		bundle.putInt("index", 0);
		Tools.getInstance().musicListener.changedState(MusicPlayState.Preparing, bundle);
	}

	@Override
	public void changedState(MusicPlayState musicPlayState, Bundle bundle) {
		show();
	}

	private void show() {
		// Service events can arrive before onCreateView or after onDestroyView, when the text
		// views don't exist.
		if (getView() == null) {
			return;
		}
		AudioPlayBean.DataBean info = AudioPlayService.getCurrentPlayInfo();
		boolean playing = AudioPlayService.getPlayStatus();
		// Without a title the last path segment is shown; for example, ".../audio/lesson1.mp3"
		// shows "lesson1.mp3". String.valueOf keeps Uri.parse from receiving null.
		title.setText(info != null && !TextUtils.isEmpty(info.getTitle()) ? info.getTitle()
				: Uri.parse(String.valueOf(args().getString("Play_info"))).getLastPathSegment());
		state.setText(playing ? R.string.audio_state_playing : info == null ? R.string.audio_state_stopped : R.string.audio_state_paused);
		position.setText(time(AudioPlayService.getPlayCurrentPosition()) + " / " + time(AudioPlayService.getPlayDuration()));
		play.setText(playing ? R.string.audio_pause : R.string.audio_play);
	}

	private static String time(int ms) {
		// For example, 125000 ms gives "2:05". Minutes are not wrapped into hours, so 3725000 ms
		// gives "62:05".
		return String.format("%d:%02d", ms / 60000, ms / 1000 % 60);
	}
}
