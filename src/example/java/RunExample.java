/*
 * Drives the app's screens and the player module under Robolectric with native graphics. The tests
 * run in name order, a to d, and each one gets a server started before it and stopped after it.
 * The first three build an activity from an Intent carrying the extras its caller would pass, wait
 * until a view shows content, and save the window as a PNG. The player test calls the module's
 * jsmethod_ entries by reflection through call and prints what each context answered, in the order
 * a page would use them. Main-looper time moves only through idle and the shadow looper calls.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.wtyvideoplayerkit.APIPlayerModule;
import com.jalnorio.wtyvideoplayerkit.activity.MediaSimpleActivity;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.BigVideoPlayView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import platform.stub.LearningPlatformServer;
import testsupport.Platform;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for a run (not part of the test run): starts the server stand-in, logs a user
 * in as a login would, opens each start of the app with the extras a caller gives, drives the
 * player module through the engine stand-in, saves a PNG of each screen under target/ and prints
 * what each module call answered. Run: mvn test -Dtest=RunExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunExample {
	/**
	 * Set anew before each test; d_playerModule reads its URL and the data it has recorded.
	 */
	LearningPlatformServer server;

	@Before
	public void startServer() throws Exception {
		// Runs before every test and is paired with the stop in @After, so no test shares a
		// started server with another.
		server = Platform.start("1001", "张老师");
	}

	@After
	public void stopServer() {
		Platform.stop();
	}

	/** Saves what the activity shows as target/NAME.png. */
	static void screenshot(Activity activity, String name) throws Exception {
		// The decor view must already be laid out: a zero width or height makes
		// Bitmap.createBitmap throw IllegalArgumentException.
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target must exist there, otherwise
		// FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/" + name + ".png");
	}

	@Test
	public void a_performance() throws Exception {
		Activity activity = org.robolectric.Robolectric.buildActivity(
				com.jalnorio.imooc.ui.assessment.GPPerformanceActivity.class).setup().get();
		android.widget.TextView total = activity.findViewById(cn.com.whatyguopei.mooc.R.id.total_score);
		// Waiting for non-empty text keeps the screenshot from catching the screen before the
		// total score is shown.
		Platform.waitUntil(() -> total.getText().length() > 0);
		screenshot(activity, "performance");
	}

	@Test
	public void b_homework() throws Exception {
		// A graded homework (score 60 under the redo line 80) opened from the homework list, on a phone-sized screen.
		org.robolectric.RuntimeEnvironment.setQualifiers("+w360dp-h640dp-xhdpi");
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				com.jalnorio.imooc.ui.homework.GPHomeWorkDoActivity.class).putExtra("homeWorkId", "hw2").putExtra("status", "1")
				.putExtra("isCheck", "1").putExtra("userScore", "60").putExtra("isShowSbumit", false);
		Activity activity = org.robolectric.Robolectric.buildActivity(com.jalnorio.imooc.ui.homework.GPHomeWorkDoActivity.class, intent).setup().get();
		android.support.v4.view.ViewPager vp = activity.findViewById(cn.com.whatyguopei.mooc.R.id.test_vp);
		// Waits for the pager to get an adapter, then runs 100 ms of main-looper work so the first
		// page is laid out before the screenshot.
		Platform.waitUntil(() -> vp.getAdapter() != null);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		screenshot(activity, "homework");
		// Item 3 is the fourth page, because pager indexes start at 0.
		vp.setCurrentItem(3);// the essay and the teacher's note
		org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		screenshot(activity, "homework_last");
	}

	@Test
	public void c_forum() throws Exception {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				com.jalnorio.imooc.ui.workshop.ThemeForumInfoActivity.class).putExtra("topicType", "0")
				.putExtra("noteId", "n1").putExtra("courseId", "c1").putExtra("forumState", true)
				.putExtra("hint", "还没有人回复，快来抢沙发");
		Activity activity = Robolectric.buildActivity(
				com.jalnorio.imooc.ui.workshop.ThemeForumInfoActivity.class, intent).setup().get();
		Platform.waitUntil(() -> {
			// The avatar is looked up on every check, since it may not exist yet; a missing view
			// or a missing drawable both mean keep waiting.
			android.widget.ImageView avatar = activity.findViewById(cn.com.whatyguopei.mooc.R.id.hand_image);
			return avatar != null && avatar.getDrawable() != null;
		});
		screenshot(activity, "forum");
	}

	/** The page calls jsmethod_METHOD with the arguments (JSON, ' for "); prints what it answered. */
	static UZModuleContext call(UZWebView web, Object module, String method, String args) throws Exception {
		// Single quotes become double quotes so arguments can be written in Java strings without
		// escaping, e.g. {'seconds':90} becomes {"seconds":90}; any apostrophe inside a value is
		// converted too.
		UZModuleContext ctx = new UZModuleContext(web, new JSONObject(args.replace('\'', '"')));
		// Finds the method by name with exactly one UZModuleContext parameter; a wrong name throws
		// NoSuchMethodException, and an exception thrown by the module arrives wrapped in
		// InvocationTargetException.
		module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, ctx);
		System.out.println(method + " " + args + " -> " + ctx.answers);
		return ctx;
	}

	/** The *Kit methods' arguments: "value" holds JSON whose "param" is the page's JSON. */
	static String value(String param) throws Exception {
		// The page's JSON is turned into a string twice, e.g. {'a':1} gives
		// {"value":"{\"param\":\"{\\\"a\\\":1}\"}"}.
		String json = new JSONObject(param.replace('\'', '"')).toString();
		return new JSONObject().put("value", new JSONObject().put("param", json).toString()).toString();
	}

	static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs whatever falls due; background
		// threads are not advanced by this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void d_playerModule() throws Exception {
		// The host's part: the media the player can play, the learner a login gave, the engine's
		// activity with its web view, and the module the engine creates on it.
		String video = server.getUrl() + "files/lesson-video.mp4";
		// Registers the URL with the shadow MediaPlayer so it can prepare it: a 300000 ms duration
		// and a 10 ms preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(300000, 10));
		org.robolectric.android.controller.ActivityController<Activity> engine = Platform.engine();
		Activity activity = engine.get();
		UZWebView web = new UZWebView(activity);
		APIPlayerModule module = new APIPlayerModule(web);

		call(web, module, "setRecord", "{'learnRecordUrl':'" + server.getUrl() + "kit/learnRecord','queryRecordUrl':'"
				+ server.getUrl() + "kit/queryRecord'}");
		call(web, module, "openPlayer", "{'type':'video','rect':{'x':'0','y':'0','h':240},'resourceAddress':'" + video
				+ "','courseID':'c101','itemID':'v1','title':'第一课 课程导学','autoplay':true}");
		// openPlayer puts the player in as the last child of web.window, so it is read from there
		// right after that call.
		BigVideoPlayView player = (BigVideoPlayView) web.window.getChildAt(web.window.getChildCount() - 1);
		// The listener contexts are kept so that the events they collect afterwards can be printed
		// at the end.
		UZModuleContext states = call(web, module, "playerEventListener", "{}");
		UZModuleContext times = call(web, module, "currentTimeEventListener", "{}");
		UZModuleContext closed = call(web, module, "closeEventListener", "{}");
		// Each check first idles 10 ms so that the preparation delay and autoplay can run.
		Platform.waitUntil(() -> {
			idle(10);
			return player.isPlaying();
		});
		idle(2000);
		call(web, module, "getCurrentTime", "{}");
		call(web, module, "getTotalTime", "{}");
		call(web, module, "getPlayState", "{}");
		screenshot(activity, "player-video");
		call(web, module, "toggleFullScreen", "{}");
		Platform.turn(engine, "land");
		call(web, module, "isFullScreen", "{}");
		screenshot(activity, "player-video-full-screen");
		call(web, module, "toggleFullScreen", "{}");
		Platform.turn(engine, "port");
		call(web, module, "seekTo", "{'seconds':90}");
		idle(10);
		call(web, module, "pause", "{}");
		call(web, module, "getCurrentTime", "{}");
		// Waits until the server's recorded data holds position 90, the seek target, before
		// printing the learning records.
		Platform.waitUntil(() -> server.data.toString().contains("\"position\":90"));
		System.out.println("learning records: " + server.data.getJSONObject("kit"));
		call(web, module, "hide", "{'time':'100'}");
		idle(200);
		call(web, module, "show", "{}");
		idle(400);
		call(web, module, "start", "{}");
		// The broadcast carries the same pause command as the module method; per BaseConstants it
		// is ignored while ThreeVideoIsShow is set.
		activity.sendBroadcast(new Intent("module_method_broadcast").putExtra("MODULE_METHOD", "pause"));
		idle(10);
		call(web, module, "getPlayState", "{}");
		System.out.println("player events: " + states.answers + " " + times.answers);

		call(web, module, "openCourseSpaceKit", value("{'spaceURL':'" + server.getUrl() + "space','courseID':'c101'}"));
		idle(100);
		screenshot(activity, "player-course-space");
		Bundle bundle = new Bundle();
		bundle.putString("param", "{}");
		// The same bundle is reused, so 20023 and 20011 both get param "{}", and only 20009 gets
		// the toast script.
		module.onController(20023, bundle);
		screenshot(activity, "player-over-course-space");
		module.onController(20011, bundle);
		bundle.putString("param", "api.toast({msg: '视频已关闭'})");
		module.onController(20009, bundle);
		player.findViewById(cn.com.whatyguopei.mooc.R.id.video_close).performClick();
		System.out.println("closeEventListener -> " + closed.answers);
		module.onKeyback();
		idle(100);

		call(web, module, "openVideoPlayerKit", value("{'resourceAddress':'" + video
				+ "','courseID':'c101','itemID':'v2','title':'第二课','seekTime':'30','autoplay':true}"));
		// openVideoPlayerKit starts an activity instead of adding a view; Robolectric only records
		// the Intent, so the test builds MediaSimpleActivity from it.
		Activity full = Robolectric.buildActivity(MediaSimpleActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		idle(100);
		screenshot(full, "player-full-screen");
		System.out.println("page events: " + web.events + " scripts: " + web.scripts);

		// Audio: the host knows the media.
		String audio = server.getUrl() + "files/lesson-audio.mp3";
		// The audio file gets a 180000 ms duration and a 10 ms preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(180000, 10));
		call(web, module, "openAudioPlayerKit", value("{'audioURL':'" + audio + "'}"));
		idle(1500);
		screenshot(activity, "player-audio-screen");
		call(web, module, "openPlayer", "{'type':'audio','resourceAddress':'" + audio + "','itemID':'a1','title':'第一讲 导学音频','autoplay':true}");
		UZModuleContext audioStates = call(web, module, "playerEventListener", "{}");
		idle(2000);
		call(web, module, "setDoubleSpeed", "{'speed':1.5}");
		call(web, module, "getCurrentTime", "{}");
		call(web, module, "getTotalTime", "{}");
		call(web, module, "audioPlayerMinimizeKit", value("{}"));
		idle(100);
		screenshot(activity, "player-audio-box");
		call(web, module, "audioPlayerDestroyKit", value("{'status':'0'}"));
		call(web, module, "getPlayState", "{}");
		System.out.println("audio events: " + audioStates.answers);

		// Downloads: the first call starts one, the next opens it (video, audio, document).
		for (String section : new String[] {"s1", "s2", "s3"}) {
			String args = "{'courseId_info':'c101','sectionId_info':'" + section + "','title_info':'资源 " + section + "'}";
			call(web, module, "downloadResourcesKit", args);
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			// Names the same course and section as the call, so the manager's key matches, e.g.
			// c101/s1 for the first pass.
			String task = "{\"courseID\":\"c101\",\"id\":\"" + section + "\"}";
			Platform.waitUntil(() -> ResDownloadManager.getInstanceManager(activity).isDownloaded(task, ""));
			String file = ResDownloadManager.getInstanceManager(activity).getTaskNode(task, "").getDownloadUrl();
			// Registers the downloaded file's path so the shadow player can prepare it when a
			// video or audio download is opened.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(180000, 10));
			call(web, module, "downloadResourcesKit", args);
			idle(100);
			// getNextStartedActivity consumes the recorded Intent, so each line shows only what
			// this section's open call started, or null.
			System.out.println(section + " opens " + shadowOf(activity).getNextStartedActivity() + ", playing " + AudioPlayService.getItemID());
		}
	}
}
