/*
 * Robolectric tests for the player module's audio calls. Each test builds a bare activity with a
 * UZWebView, clears the Tools singleton's listeners and creates an APIPlayerModule, then calls
 * jsmethod_* methods with UZModuleContext objects whose answers list collects every callback, the
 * last one being checked. Playback runs through AudioPlayService, with ShadowMediaPlayer told in
 * advance about the audio URLs, and the floating JalnorioAudioView box is found among the web view
 * window's children. onController codes and the download call are driven the same way.
 */
package com.jalnorio.wtyvideoplayerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.wtyvideoplayerkit.activity.MediaOfflineActivity;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.wtyvideoplayerkit.audioplayer.JalnorioAudioView;
import com.jalnorio.wtyvideoplayerkit.audioplayer.OnMusicListener.MusicPlayState;
import com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import cn.com.whatyguopei.mooc.R;
import testsupport.Platform;

@RunWith(RobolectricTestRunner.class)
public class APIPlayerModuleAudioTest {
	private Activity activity;
	private UZWebView web;
	private APIPlayerModule module;
	private String audio;

	@Before
	public void setUp() throws Exception {
		Platform.start("u1", "学员");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		web = new UZWebView(activity);
		// Tools is a singleton that outlives each test, so listeners set by an earlier test are
		// cleared before the module is made.
		Tools.getInstance().listener = null;
		Tools.getInstance().musicCallViewListener = null;
		module = new APIPlayerModule(web);
		// The host's part: MediaPlayer knows the media.
		audio = Platform.server.getUrl() + "files/lesson-audio.mp3";
		media(audio);
		// Each MediaInfo gives 60000 ms of duration and no preparation delay; "?2" makes a second,
		// distinct source for the list test.
		media(audio + "?2");
	}

	@After
	public void tearDown() {
		// The system's part: the started service stops and lets the player go.
		Robolectric.buildService(AudioPlayService.class).create().destroy();
		Platform.stop();
	}

	private static void media(String path) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	private UZModuleContext call(JSONObject args) {
		return new UZModuleContext(web, args);
	}

	/** A *Kit call: "value" holds {"param": the JSON text}. */
	private UZModuleContext kit(JSONObject param) throws Exception {
		// The args are JSON text inside JSON text: param {"a":1} arrives as a "value" string
		// holding {"param":"{\"a\":1}"}.
		return call(new JSONObject().put("value", new JSONObject().put("param", param.toString()).toString()));
	}

	private JSONObject answer(UZModuleContext ctx) {
		// Listeners answer many times; the newest answer is the current state.
		return ctx.answers.get(ctx.answers.size() - 1);
	}

	private JalnorioAudioView box() {
		// Only direct children of web.window are searched; null means no box is shown.
		for (int i = 0; i < web.window.getChildCount(); i++) {
			if (web.window.getChildAt(i) instanceof JalnorioAudioView) {
				return (JalnorioAudioView) web.window.getChildAt(i);
			}
		}
		return null;
	}

	private static void idle() {
		// Runs what is queued on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openPlayerAudioIsControlledThroughTheService() throws Exception {
		module.jsmethod_openPlayer(call(new JSONObject().put("type", "audio").put("resourceAddress", audio)
				.put("itemID", "a1").put("title", "第一讲").put("autoplay", true)));
		UZModuleContext states = call(new JSONObject());
		UZModuleContext times = call(new JSONObject());
		module.jsmethod_playerEventListener(states);
		module.jsmethod_currentTimeEventListener(times);
		idle();
		// Listeners registered after openPlayer still get the play state once the queued work
		// runs.
		assertEquals("{\"id\":\"a1\",\"state\":\"play\"}", answer(states).toString());
		UZModuleContext ctx = call(new JSONObject());
		module.jsmethod_getPlayState(ctx);
		assertEquals("{\"id\":\"a1\",\"playState\":\"play\"}", answer(ctx).toString());
		module.jsmethod_seekTo(call(new JSONObject().put("seconds", 30)));
		// Two seconds of looper time let the time ticks report a position past the 30 s seek.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("a1", answer(times).getString("id"));
		assertTrue(Integer.parseInt(answer(times).getString("currentTime")) >= 30000);
		module.jsmethod_getTotalTime(ctx);
		// getTotalTime answers under the key currentTime, giving the 60000 ms from the MediaInfo.
		assertEquals(60000, answer(ctx).getInt("currentTime"));
		module.jsmethod_pause(ctx);
		assertEquals("pause", answer(states).getString("state"));
		module.jsmethod_getCurrentTime(ctx);
		assertTrue(answer(ctx).getInt("currentTime") >= 30000);
		module.jsmethod_start(ctx);
		assertEquals("play", answer(states).getString("state"));
		Bundle[] shown = new Bundle[1];
		// Only Speed events are kept, so other state callbacks leave shown[0] alone.
		Tools.getInstance().setMusicCallViewListener((state, bundle) -> shown[0] = state == MusicPlayState.Speed ? bundle : shown[0]);
		module.jsmethod_setDoubleSpeed(call(new JSONObject().put("speed", 1.5)));
		// The speed reaches the view listener as the string "1.5".
		assertEquals("1.5", shown[0].getString("speed"));
		// The floating box: shown by the minimize call, hidden and shown again, taken away by close.
		module.jsmethod_audioPlayerMinimizeKit(kit(new JSONObject()));
		assertEquals("第一讲", ((TextView) box().findViewById(R.id.audio_box_title)).getText().toString());
		module.jsmethod_hide(ctx);
		assertEquals(View.GONE, box().getVisibility());
		module.jsmethod_show(ctx);
		assertEquals(View.VISIBLE, box().getVisibility());
		module.jsmethod_close(ctx);
		assertNull(box());
		// Closing also tells the state listener stop.
		assertEquals("stop", answer(states).getString("state"));
	}

	@Test
	public void openPlayerWorksOnAFreshAppAndAfterTheBoxCloseStoppedTheService() throws Exception {
		UZModuleContext closed = call(new JSONObject());
		// The second pass checks that openPlayer works again after the first box close stopped the
		// service.
		for (String id : new String[] {"a1", "a2"}) {
			module.jsmethod_openPlayer(call(new JSONObject().put("type", "audio").put("resourceAddress", audio).put("itemID", id).put("autoplay", true)));
			// The system creates the started service only after the call has returned.
			ServiceController<AudioPlayService> service = Robolectric.buildService(AudioPlayService.class).create();
			idle();
			assertTrue(AudioPlayService.getPlayStatus());
			module.jsmethod_closeEventListener(closed);
			module.jsmethod_audioPlayerMinimizeKit(kit(new JSONObject()));
			box().findViewById(R.id.audio_box_close).performClick();
			// The close button reports the item id through closeEventListener.
			assertEquals(id, answer(closed).getString("id"));
			// Destroying the service lets the next pass start from a fresh one.
			service.destroy();
		}
	}

	@Test
	public void aSecondStartSendsNoSecondTickOrPlay() throws Exception {
		module.jsmethod_openPlayer(call(new JSONObject().put("type", "audio").put("resourceAddress", audio).put("autoplay", true)));
		UZModuleContext states = call(new JSONObject());
		UZModuleContext times = call(new JSONObject());
		module.jsmethod_playerEventListener(states);
		module.jsmethod_currentTimeEventListener(times);
		idle();
		module.jsmethod_start(call(new JSONObject()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		// Over 2500 ms the state listener still holds only its first play and the time listener 3
		// ticks, so the second start adds neither a play event nor another ticker.
		assertEquals(1, states.answers.size());
		assertEquals(3, times.answers.size());
	}

	@Test
	public void audioScreenListBoxAndDestroy() throws Exception {
		module.jsmethod_openAudioPlayerKit(kit(new JSONObject().put("audioURL", audio)));
		idle();
		// The audio screen is a fragment tagged with AudioPlayerFragment's class name.
		Fragment screen = activity.getFragmentManager().findFragmentByTag(AudioPlayerFragment.class.getName());
		assertEquals(audio, AudioPlayService.getCurrentPlayInfo().getResourceURL());
		// Without a title the screen shows the last path segment of the URL.
		assertEquals("lesson-audio.mp3", ((TextView) screen.getView().findViewById(R.id.audio_title)).getText().toString());
		assertTrue(AudioPlayService.getPlayStatus());
		// The list plays the item at the index; the minimized box shows it and leads back to the screen.
		JSONArray items = new JSONArray().put(new JSONObject().put("resourceURL", audio).put("itemID", "a1"))
				.put(new JSONObject().put("resourceURL", audio + "?2").put("itemID", "a2").put("title", "第二讲").put("autoplay", true));
		// index 1 selects the second item, whose title and item id the service then carries.
		module.jsmethod_audioPlayerListKit(kit(new JSONObject().put("index", 1).put("audioURL", audio + "?2").put("data", items)));
		idle();
		assertEquals("a2", AudioPlayService.getItemID());
		assertTrue(AudioPlayService.getPlayStatus());
		module.jsmethod_audioPlayerMinimizeKit(kit(new JSONObject()));
		box().findViewById(R.id.audio_box).performClick();
		idle();
		assertNull(box());
		// Tapping the box removes it and brings the audio screen back, now showing the list item's
		// title.
		assertTrue(module.audioPlayerFragment.isVisible());
		assertEquals("第二讲", ((TextView) module.audioPlayerFragment.getView().findViewById(R.id.audio_title)).getText().toString());
		// Status "1" only takes the box away; status "0" pauses first.
		module.onController(20002, new Bundle());
		module.jsmethod_audioPlayerDestroyKit(kit(new JSONObject().put("status", "1")));
		assertNull(box());
		assertTrue(AudioPlayService.getPlayStatus());
		module.onController(20002, new Bundle());
		module.jsmethod_audioPlayerDestroyKit(kit(new JSONObject().put("status", "0")));
		assertNull(box());
		assertFalse(AudioPlayService.getPlayStatus());
	}

	@Test
	public void onControllerOpensRemovesAndDestroysTheBox() throws Exception {
		module.initParams(call(new JSONObject()));
		Bundle open = new Bundle();
		open.putString("url", audio);
		// 20005 with a url starts AudioPlayService and adds the audio screen.
		module.onController(20005, open);
		idle();
		assertEquals(AudioPlayService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertNotNull(activity.getFragmentManager().findFragmentByTag(AudioPlayerFragment.class.getName()));
		Bundle config = new Bundle();
		// play_config is JSON text; its bottom value 80 becomes the box's bottom margin.
		config.putString("play_config", "{\"bottom\":\"80\"}");
		module.onController(20002, config);
		assertEquals(80, ((RelativeLayout.LayoutParams) box().getLayoutParams()).bottomMargin);
		// 20003 removes the box.
		module.onController(20003, new Bundle());
		assertNull(box());
		// The box's tap (20006) goes back to the pushed audio screen.
		module.onController(20002, new Bundle());
		box().findViewById(R.id.audio_box).performClick();
		idle();
		assertNull(box());
		// After the tap both the box and the tagged fragment are gone.
		assertNull(activity.getFragmentManager().findFragmentByTag(AudioPlayerFragment.class.getName()));
		module.onController(20002, new Bundle());
		box().findViewById(R.id.audio_box_close).performClick();
		assertNull(box());
		// The close button on the box stops AudioPlayService.
		assertEquals(AudioPlayService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}

	private void download(String section) throws Exception {
		// Downloads are keyed by course c101 and the section; title_info becomes the box title for
		// audio.
		module.jsmethod_downloadResourcesKit(call(new JSONObject().put("courseId_info", "c101").put("sectionId_info", section)
				.put("title_info", "资源" + section)));
	}

	@Test
	public void downloadsThenOpensEachTypeOfResource() throws Exception {
		ResDownloadManager manager = ResDownloadManager.getInstanceManager(activity);
		for (String section : new String[] {"s1", "s2", "s3"}) {
			download(section);
			assertEquals("已添加下载，请在离线中心查看", ShadowToast.getTextOfLatestToast());
			String json = "{\"courseID\":\"c101\",\"id\":\"" + section + "\"}";
			// The download finishes asynchronously, so the test waits on isDownloaded.
			Platform.waitUntil(() -> manager.isDownloaded(json, ""));
		}
		// Clearing toasts lets the final check count only what the opening calls show.
		ShadowToast.reset();
		// A second download call for a downloaded section opens it instead: s1 is a video, s2
		// audio, s3 a PDF.
		download("s1");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaOfflineActivity.class.getName(), intent.getComponent().getClassName());
		MediaOfflineActivity offline = Robolectric.buildActivity(MediaOfflineActivity.class, intent).setup().get();
		VideoView video = (VideoView) ((ViewGroup) offline.findViewById(android.R.id.content)).getChildAt(0);
		// Downloaded files are named course_section_file, as in c101_s1_lesson-video.mp4.
		String path = manager.getFile("c101_s1_lesson-video.mp4").getPath();
		assertEquals(path, shadowOf(video).getVideoPath());
		assertTrue(new File(path).length() > 0);
		// The downloaded audio's local path must be known to ShadowMediaPlayer before it can play.
		media(manager.getFile("c101_s2_lesson-audio.mp3").getPath());
		download("s2");
		idle();
		assertEquals("资源s2", ((TextView) box().findViewById(R.id.audio_box_title)).getText().toString());
		assertTrue(AudioPlayService.getPlayStatus());
		download("s3");
		intent = shadowOf(activity).getNextStartedActivity();
		// The PDF goes to an external viewer through ACTION_VIEW on the file.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getData().toString().endsWith("c101_s3_lesson-notes.pdf"));
		// Opening downloaded resources shows no toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
