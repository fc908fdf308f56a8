/*
 * Wraps a JalnorioVideoView with a title and a close button and adds the learning record. setData
 * either plays from the model's seekTime or first asks queryRecordUrl on a background thread for
 * the saved position. The surface's "pause" and "end" states, and onDestroy, post the current
 * position to learnRecordUrl before the state is passed on to the listener. A landscape
 * configuration change stretches the view to its parent's full size, and portrait restores the
 * saved size.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.whatyguopei.mooc.R;

import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.wtyvideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.utils.LogUtil;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;
import com.whatyplugin.imooc.logic.service_.MCBaseService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The video player view: the video surface, its title and a close control. It keeps the learner's
 * record: the position goes to VideoConfig.learnRecordUrl when playback pauses or ends and when the
 * player closes, and a video given without seekTime starts where VideoConfig.queryRecordUrl says.
 * While the orientation is landscape (full screen) it fills the window.
 */
public class BigVideoPlayView extends RelativeLayout {
	private final JalnorioVideoView videoView;
	private final TextView title;
	/**
	 * The item being played; null after onDestroy. saveRecord and the late-answer check in setData
	 * both rely on it.
	 */
	private VideoItemModel model;
	private JalnorioVideoView.CallBackState callBackState;
	/** The size and place the player was opened at, kept while it fills the window. */
	private MarginLayoutParams rect;

	public BigVideoPlayView(Context context) {
		super(context);
		setBackgroundColor(getResources().getColor(R.color.video_bg, null));
		videoView = new JalnorioVideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		title = new TextView(context);
		title.setTextColor(getResources().getColor(R.color.video_text, null));
		title.setPadding(16, 8, 16, 8);
		addView(title);
		TextView close = new TextView(context);
		close.setId(R.id.video_close);
		close.setText(R.string.video_close);
		close.setTextColor(getResources().getColor(R.color.video_text, null));
		close.setBackgroundColor(getResources().getColor(R.color.video_close_bg, null));
		close.setPadding(16, 8, 16, 8);
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		addView(close, closeParams);
		close.setOnClickListener(v -> onClose());
		// The record is saved before the outer listener hears the state, and errors and "play" are
		// only forwarded.
		videoView.callBackState = (id, state) -> {
			if (state.equals("pause") || state.equals("end")) {
				saveRecord();
			}
			if (callBackState != null) {
				callBackState.call_back_state(id, state);
			}
		};
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The parent's layout params must be MarginLayoutParams, or this cast throws.
		MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
		boolean full = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// rect doubles as the full-screen flag. The first landscape event saves the size once, and
		// repeated landscape events don't overwrite it.
		if (full && rect == null) {
			rect = new MarginLayoutParams(params);
			params.width = params.height = LayoutParams.MATCH_PARENT;
			params.setMargins(0, 0, 0, 0);
			// Raised above its siblings so the stretched player is not covered.
			bringToFront();
		} else if (!full && rect != null) {
			params.width = rect.width;
			params.height = rect.height;
			params.setMargins(rect.leftMargin, rect.topMargin, rect.rightMargin, rect.bottomMargin);
			rect = null;
		}
		setLayoutParams(params);
	}

	/** Plays the model: from seekTime (seconds), or from the learner's record when it has none. */
	public void setData(final VideoItemModel item) {
		model = item;
		title.setText(item.getTitle());
		// Three cases. seekTime "12.5" plays from 12.5 s. No seekTime and no query address plays
		// from 0. Otherwise the saved position is fetched first.
		if (!TextUtils.isEmpty(item.getSeekTime()) || TextUtils.isEmpty(VideoConfig.queryRecordUrl)) {
			play(TextUtils.isEmpty(item.getSeekTime()) ? 0 : Double.parseDouble(item.getSeekTime()));
			return;
		}
		// Parameters are read from the model on the calling thread, before the background request
		// starts.
		final Map<String, String> params = recordParams();
		final String url = VideoConfig.queryRecordUrl;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			double position = 0;
			try {
				// Expects {"data":{"position":seconds}}. A missing position, a network failure or
				// a JSON failure all leave 0.
				position = new JSONObject(MCBaseService.post(url, params)).getJSONObject("data").optDouble("position", 0);
			} catch (Exception e) {
				LogUtil.i("BigVideoPlayView", "no learning record: " + e);
			}
			final double at = position;
			main.post(() -> {
				// A later setData or an onDestroy changes model, so a late answer for an older
				// item is dropped.
				if (model == item) {
					play(at);
				}
			});
		}).start();
	}

	private void play(double seconds) {
		// Seconds become whole milliseconds by truncation: 12.5 gives 12500, and 0.0019 gives 1.
		videoView.play(model.getResourceUrl(), model.getId(), (int) (seconds * 1000), model.isAutoplay());
	}

	private Map<String, String> recordParams() {
		Map<String, String> params = new HashMap<>();
		params.put("loginId", VideoConfig.loginId);
		params.put("courseId", model.getCourseID());
		params.put("itemId", model.getId());
		return params;
	}

	private void saveRecord() {
		if (model == null || TextUtils.isEmpty(VideoConfig.learnRecordUrl)) {
			return;
		}
		final Map<String, String> params = recordParams();
		// Whole seconds: 95400 ms posts "95". Before prepare it posts the pending start position
		// instead.
		params.put("position", String.valueOf(videoView.getCurrentPosition() / 1000));
		final String url = VideoConfig.learnRecordUrl;
		// Fire and forget: a failed save is only logged and not retried.
		new Thread(() -> {
			try {
				MCBaseService.post(url, params);
			} catch (Exception e) {
				LogUtil.i("BigVideoPlayView", "learning record not saved: " + e);
			}
		}).start();
	}

	/** The close control: tells the module (20022 answers closeEventListener, 20010 closes). */
	protected void onClose() {
		UZModuleListener listener = Tools.getInstance().listener;
		if (listener != null) {
			Bundle bundle = new Bundle();
			// Both codes carry the item id as "param"; before any setData it is "".
			bundle.putString("param", getItemID());
			listener.onController(20022, bundle);
			listener.onController(20010, bundle);
		}
	}

	public void startPlay() {
		videoView.start();
	}

	public void pause() {
		videoView.pause();
	}

	/** ms */
	public void seekTo(int ms) {
		videoView.seekTo(ms);
	}

	public String getItemID() {
		return model == null ? "" : model.getId();
	}

	/** ms */
	public int getDuration() {
		return videoView.getDuration();
	}

	/** ms */
	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public void setCallBackState(JalnorioVideoView.CallBackState callBack) {
		callBackState = callBack;
	}

	public void setCallBackTime(JalnorioVideoView.CallBackTime callBack) {
		videoView.callBackTime = callBack;
	}

	public void onDestroy() {
		// Saves first, because saveRecord needs both the model and the player's position, and the
		// next two lines drop them.
		saveRecord();
		model = null;
		videoView.release();
	}
}
