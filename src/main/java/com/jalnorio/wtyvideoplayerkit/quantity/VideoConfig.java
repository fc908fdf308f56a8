/*
 * Process-wide static settings shared by the kit's screens and players, written by the module and
 * read in place. Nothing here is synchronised or persisted, so values last only as long as the
 * process.
 */
package com.jalnorio.wtyvideoplayerkit.quantity;

import android.app.FragmentManager;
import android.content.ComponentName;
import android.view.LayoutInflater;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayService;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/** The kit's shared settings, set by the module (initParams, setRecord, closeEventListener). */
public class VideoConfig {
	public static boolean isFirstBoot;
	public static FragmentManager fragmentManager;
	public static LayoutInflater INFLATER;
	public static String packageName;
	public static String THEMECOLOR_STRING;
	/** The learner's id that the learning records are kept under. */
	public static String loginId;
	/** Where the video player posts the learner's position, and asks for the last one. */
	public static String learnRecordUrl;
	/**
	 * Asked for the saved position when a video has no seekTime; left empty, videos start at 0.
	 */
	public static String queryRecordUrl;
	public static boolean videoShow;
	public static boolean audioFragmentIsPush;
	/** The page's closeEventListener call. */
	public static UZModuleContext moduleContext;

	/** The audio player service of this app. */
	public static ComponentName getComponent() {
		// Built from BaseConstants.mainActivity as the package, with AudioPlayService as the class
		// to start.
		return new ComponentName(BaseConstants.mainActivity, AudioPlayService.class);
	}
}
