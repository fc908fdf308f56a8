package com.jalnorio.wtyvideoplayerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.com.whatyguopei.mooc.R;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.wtyvideoplayerkit.activity.MediaSimpleActivity;
import com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.wtyvideoplayerkit.quantity.RequestUrl;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import platform.stub.LearningPlatformServer;
import testsupport.Platform;

import java.time.Duration;

/** The video player, course space and the module's events, each through the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class APIPlayerModuleTest {
	static final String VIDEO = "http://media.test/v1.mp4";
	/**
	 * A JSON object left open on purpose: callers append more fields and the closing brace, as in
	 * OPEN + "}", and ctx or value turns the single quotes into double quotes.
	 */
	static final String OPEN = "{'type':'video','resourceAddress':'" + VIDEO + "','courseID':'c101','itemID':'v1','title':'第一课','autoplay':true";
	LearningPlatformServer server;
	ActivityController<Activity> engine;
	Activity activity;
	UZWebView web;
	APIPlayerModule module;

	@Before
	public void setUp() throws Exception {
		server = Platform.start("1001", "张老师");
		// MediaInfo(100000, 10) gives the clip a 100000 ms duration and a 10 ms preparation delay,
		// which is why getTotalTime answers 100 and why the tests idle 10 ms or more before
		// expecting playback.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(100000, 10));
		// Static fields outlive a single test in the same run, so each one a module reads is reset
		// here to the state of a newly started process.
		Tools.getInstance().listener = null; // a fresh process
		VideoConfig.learnRecordUrl = VideoConfig.queryRecordUrl = null;
		engine = Platform.engine();
		activity = engine.get();
		web = new UZWebView(activity);
		// Building the module runs the UZModule constructor, which sets the BaseConstants from
		// this activity and registers the module's onClean with web.onClose.
		module = new APIPlayerModule(web);
	}

	@After
	public void tearDown() {
		// Runs the module's onClean, so a player still open is closed before the server stops.
		web.closePage();
		Platform.stop();
	}

	UZModuleContext ctx(String json) throws Exception {
		// Swapping ' for " lets the tests write JSON without escapes; a value may therefore never
		// contain an apostrophe of its own.
		return new UZModuleContext(web, new JSONObject(json.replace('\'', '"')));
	}

	/** The *Kit methods' form: "value" holds JSON whose "param" is the page's JSON. */
	UZModuleContext value(String param) throws Exception {
		// The param is parsed and written out again, then stored as a string under "param", and
		// that object is stored as a string under "value": two levels of string-encoded JSON.
		String json = new JSONObject(param.replace('\'', '"')).toString();
		return new UZModuleContext(web, new JSONObject().put("value", new JSONObject().put("param", json).toString()));
	}

	JSONObject answer(String method, String json) throws Exception {
		UZModuleContext c = ctx(json);
		// Reflection calls the method named "jsmethod_" + method and returns the last answer it
		// gave; a method that gives no answer makes answers.get(-1) throw.
		APIPlayerModule.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, c);
		return c.answers.get(c.answers.size() - 1);
	}

	BigVideoPlayView player() {
		// The player is expected to be the window's top child, so this gives null after close
		// (only the web view is left) and also whenever some other view lies above the player.
		View last = web.window.getChildAt(web.window.getChildCount() - 1);
		return last instanceof BigVideoPlayView ? (BigVideoPlayView) last : null;
	}

	void idle(long ms) {
		// idleFor moves the paused main looper's clock ahead by ms and runs every task that falls
		// due, such as position updates and animation steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void openPlayerPlacesPlaysAndIsControlled() throws Exception {
		// x and y are sent as strings and h as a number; the asserts below expect width
		// MATCH_PARENT (-1), height 300 and margins 10 and 20, with playback starting at seekTime
		// 5.
		module.jsmethod_openPlayer(ctx(OPEN + ",'seekTime':'5','rect':{'x':'10','y':'20','h':300},'servers':['http://s1.test']}"));
		BigVideoPlayView view = player();
		idle(100);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(-1, lp.width);
		assertEquals(300, lp.height);
		assertEquals(10, lp.leftMargin);
		assertEquals(20, lp.topMargin);
		assertEquals("{\"id\":\"v1\",\"playState\":\"play\"}", answer("getPlayState", "{}").toString());
		assertEquals(5, answer("getCurrentTime", "{}").getInt("currentTime"));
		// The total time is answered under the key "currentTime": 100000 ms gives 100.
		assertEquals(100, answer("getTotalTime", "{}").getInt("currentTime"));

		UZModuleContext states = ctx("{}"), times = ctx("{}");
		module.jsmethod_playerEventListener(states);
		module.jsmethod_currentTimeEventListener(times);
		// One second after starting at 5 s, the first time event reports "6" (as a string).
		// Registering a listener gives no immediate answer, which is why states.answers.get(0)
		// below is the pause.
		idle(1000);
		assertEquals("{\"id\":\"v1\",\"currentTime\":\"6\"}", times.answers.get(0).toString());
		module.jsmethod_pause(ctx("{}"));
		assertEquals("{\"id\":\"v1\",\"state\":\"pause\"}", states.answers.get(0).toString());
		module.jsmethod_seekTo(ctx("{'seconds':30}"));
		idle(10);
		assertEquals(30, answer("getCurrentTime", "{}").getInt("currentTime"));
		module.jsmethod_start(ctx("{}"));
		assertTrue(view.isPlaying());

		module.jsmethod_hide(ctx("{}"));
		// Hiding is only checked after 400 ms, so the view is expected to reach GONE at the end of
		// a delayed change rather than at once.
		idle(400);
		assertEquals(View.GONE, view.getVisibility());
		// A show with time 100 is checked after 150 ms; the height set at opening (300) must
		// survive the hide and show.
		module.jsmethod_show(ctx("{'time':'100'}"));
		idle(150);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(300, view.getLayoutParams().height);

		module.jsmethod_close(ctx("{}"));
		assertNull(player());
	}

	@Test
	public void insertVideoViewDefaultsToFullWidth210AtTopLeft() throws Exception {
		module.jsmethod_openPlayer(ctx(OPEN + "}"));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) player().getLayoutParams();
		assertEquals(210, lp.height);
		assertEquals(0, lp.leftMargin + lp.topMargin);
		module.jsmethod_close(ctx("{}"));
		// A rect whose h is 0 must be treated like no rect at all: the player is still 210 high at
		// 0,0.
		module.jsmethod_openPlayer(ctx(OPEN + ",'rect':{'h':0}}"));
		lp = (RelativeLayout.LayoutParams) player().getLayoutParams();
		assertEquals(210, lp.height);
		assertEquals(0, lp.leftMargin + lp.topMargin);
	}

	@Test
	public void closeControlAnswersCloseEventListenerAndClosesThePlayer() throws Exception {
		module.jsmethod_openPlayer(ctx(OPEN + "}"));
		UZModuleContext closed = ctx("{}");
		module.jsmethod_closeEventListener(closed);
		// Clicking the player's own close control must answer closeEventListener with the item id
		// and remove the player, with no close call from the page.
		player().findViewById(R.id.video_close).performClick();
		assertEquals("{\"id\":\"v1\"}", closed.answers.get(0).toString());
		assertNull(player());
	}

	void broadcast(String method) {
		// A broadcast with action "module_method_broadcast" names the method in the MODULE_METHOD
		// extra; idle(10) lets the main looper deliver it.
		activity.sendBroadcast(new Intent("module_method_broadcast").putExtra("MODULE_METHOD", method));
		idle(10);
	}

	@Test
	public void broadcastControlsTheVideoUnlessThreeVideoIsShow() throws Exception {
		module.jsmethod_openPlayer(ctx(OPEN + "}"));
		idle(100);
		BigVideoPlayView view = player();
		broadcast("pause");
		assertFalse(view.isPlaying());
		broadcast("start");
		assertTrue(view.isPlaying());
		broadcast("hidePlayerKit");
		// hidePlayerKit is expected to leave the view INVISIBLE (not GONE, as hide does) and
		// paused.
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertFalse(view.isPlaying());
		broadcast("showPlayerKit");
		assertEquals(View.VISIBLE, view.getVisibility());
		// While BaseConstants.ThreeVideoIsShow is true, closePlayerKit must leave the player in
		// place. The flag is reset before the next check, so later tests start without it.
		BaseConstants.ThreeVideoIsShow = true;
		broadcast("closePlayerKit");
		assertEquals(view, player());
		BaseConstants.ThreeVideoIsShow = false;
		broadcast("closePlayerKit");
		assertNull(player());
	}

	@Test
	public void toggleFullScreenFillsTheWindowAndTheSecondPutsThePlayerBack() throws Exception {
		module.jsmethod_openPlayer(ctx(OPEN + ",'rect':{'x':'24','y':'60','h':180}}"));
		BigVideoPlayView view = player();
		module.jsmethod_toggleFullScreen(ctx("{}"));
		// Switching to full screen only requests landscape; Platform.turn then applies the turn,
		// so the layout is checked after the configuration change.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		Platform.turn(engine, "land");
		assertEquals("{\"id\":\"v1\",\"isFullScreen\":true}", answer("isFullScreen", "{}").toString());
		// Full screen must fill the window exactly: same width and height, at 0,0.
		assertEquals(web.window.getWidth() + "x" + web.window.getHeight() + "+0+0",
				view.getWidth() + "x" + view.getHeight() + "+" + view.getLeft() + "+" + view.getTop());
		module.jsmethod_toggleFullScreen(ctx("{}"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		Platform.turn(engine, "port");
		// Java adds left to right, so getWidth() - 24 is computed first. For example, a 480-wide
		// window gives "456x180+24+60": width MATCH_PARENT less the 24 left margin, height 180,
		// back at 24,60.
		assertEquals(web.window.getWidth() - 24 + "x180+24+60",
				view.getWidth() + "x" + view.getHeight() + "+" + view.getLeft() + "+" + view.getTop());
	}

	@Test
	public void openVideoPlayerKitPlaysTheParamFullScreen() throws Exception {
		module.jsmethod_openVideoPlayerKit(value(OPEN + "}"));
		// Robolectric only records started activities, so the test builds MediaSimpleActivity
		// itself from the recorded intent; the player must be the first child of its content view.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaSimpleActivity.class.getName(), intent.getComponent().getClassName());
		Activity full = Robolectric.buildActivity(MediaSimpleActivity.class, intent).setup().get();
		idle(100);
		BigVideoPlayView view = (BigVideoPlayView) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("v1", view.getItemID());
		assertTrue(view.isPlaying());
	}

	@Test
	public void videoRecordsGoToTheSetRecordAddresses() throws Exception {
		module.jsmethod_setRecord(ctx("{'learnRecordUrl':'" + server.getUrl() + "kit/learnRecord','queryRecordUrl':'"
				+ server.getUrl() + "kit/queryRecord'}"));
		module.jsmethod_openPlayer(ctx(OPEN + "}"));
		// Each pass idles 10 ms (the clip's preparation delay) and runs the looper, until the
		// player reports that it plays.
		Platform.waitUntil(() -> {
			idle(10); // the player's preparing time
			return player().isPlaying();
		});
		// Neither OPEN nor a seekTime sets a start here, so 42 must come from the query record the
		// server answered.
		assertEquals(42, answer("getCurrentTime", "{}").getInt("currentTime"));
		module.jsmethod_seekTo(ctx("{'seconds':60}"));
		idle(10);
		module.jsmethod_pause(ctx("{}"));
		// The record object is fetched once and read again on each pass below, so these waits
		// depend on the server updating this object in place rather than replacing it.
		JSONObject record = server.data.getJSONObject("kit").getJSONArray("records").getJSONObject(0);
		Platform.waitUntil(() -> record.optInt("position") == 60);
		// A *Kit call keeps the learner; closing saves the position too, where the next opening starts.
		module.jsmethod_openOfflineCenterKit(ctx("{}"));
		module.jsmethod_seekTo(ctx("{'seconds':79}"));
		idle(10);
		module.jsmethod_close(ctx("{}"));
		Platform.waitUntil(() -> record.optInt("position") == 79);
		module.jsmethod_openPlayer(ctx(OPEN + "}"));
		Platform.waitUntil(() -> {
			idle(10);
			return player().isPlaying();
		});
		// The reopened player must start at 79, the position saved when it was closed.
		assertEquals(79, answer("getCurrentTime", "{}").getInt("currentTime"));
	}

	@Test
	public void courseSpaceOpensOnceIn800msAndKeybackTakesItAway() throws Exception {
		module.jsmethod_openCourseSpaceKit(value("{'spaceURL':'http://space.test/c','courseID':'c101'}"));
		// The second call comes within 800 ms of the first, so only one course-space screen may
		// reach the back stack.
		module.jsmethod_openCourseSpaceKit(value("{'spaceURL':'http://space.test/c','courseID':'c101'}"));
		idle(10);
		assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
		MediaAndWebFragment screen = (MediaAndWebFragment) activity.getFragmentManager().findFragmentByTag(MediaAndWebFragment.class.getName());
		WebView page = (WebView) screen.getChildFragmentManager().findFragmentById(R.id.course_space_child).getView();
		// The courseID is expected to be appended to spaceURL as a query parameter.
		assertEquals("http://space.test/c?courseID=c101", shadowOf(page).getLastLoadedUrl());
		// The 800 ms guard uses the wall clock, which idling the looper does not move, so the
		// thread really sleeps past it.
		Thread.sleep(850); // the guard reads the wall clock
		// This call passes plain arguments instead of the "value" form, and must still open a
		// second screen.
		module.jsmethod_openCourseSpaceKit(ctx("{'spaceURL':'http://space.test/d','courseID':'c102'}"));
		idle(10);
		assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
		// onKeyback must pop exactly one screen, leaving the first course space open.
		module.onKeyback();
		idle(10);
		assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void onControllerSendsEventsRunsScriptsAndRaisesThePlayer() throws Exception {
		module.jsmethod_openPlayer(ctx(OPEN + "}"));
		// A plain view now lies above the player, so player() gives null until something raises
		// the player again.
		web.window.addView(new View(activity));
		String[] names = {"20001 openNativeWebPageKit", "20007 openThreeVideoKit", "20008 invokeAPICloud",
				"20011 openLiveKit", "20012 openLiveWatch", "20010 closePlayerKit"};
		for (String name : names) {
			Bundle bundle = new Bundle();
			bundle.putString("param", "p");
			bundle.putString("WEB_INFO", "p");
			// Each entry is a five-digit code, a space and the event name: substring(0, 5) is the
			// code and substring(6) is the name expected on the page.
			int code = Integer.parseInt(name.substring(0, 5));
			if (code == 20010) {
				// 20023 must bring the player back above the plain view, so player() finds it
				// before 20010 closes it.
				module.onController(20023, bundle);
				assertTrue(player() != null);
			}
			module.onController(code, bundle);
			// Every code must forward the bundle's param to the page as an event, with data
			// {"param":"p"}.
			assertEquals(name.substring(6) + " {\"param\":\"p\"}", web.events.get(web.events.size() - 1));
		}
		assertNull(player());
		Bundle script = new Bundle();
		script.putString("param", "api.closeWin()");
		// 20009 must run the param as a script in the page rather than send it as an event.
		module.onController(20009, script);
		assertEquals("api.closeWin()", web.scripts.get(0));
	}

	@Test
	public void onCleanRestoresPortraitAndClosesTheVideo() throws Exception {
		module.jsmethod_openPlayer(ctx(OPEN + "}"));
		module.jsmethod_closeEventListener(ctx("{}"));
		// The device is turned to landscape first, so the portrait request after closePage must
		// come from the module's onClean.
		RuntimeEnvironment.setQualifiers("+land");
		web.closePage();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		// Only the web view may be left in the window, and the stored module context must be
		// cleared.
		assertEquals(1, web.window.getChildCount());
		assertNull(VideoConfig.moduleContext);
	}

	@Test
	public void initParamsTakesTheLoginRecordOnlyWhenComplete() throws Exception {
		// A login record that has both domainURL and loginID is expected to supply the login id
		// and to set the resource-info address to domainURL + "learnspace/resource/info".
		Platform.prefs().putString("login_id", "{'domainURL':'http://space.test/','loginID':'u7'}".replace('\'', '"')).commit();
		module.jsmethod_openOfflineCenterKit(ctx("{}"));
		assertEquals("u7", VideoConfig.loginId);
		assertEquals("http://space.test/learnspace/resource/info", RequestUrl.RESOURCE_INFO_URL);
		// Without loginID the record is incomplete: the id is expected to come from the separate
		// LoginId entry, and the test address from the server URL that Platform.start stored.
		Platform.prefs().putString("login_id", "{'domainURL':'http://space.test/'}".replace('\'', '"'))
				.putString("LoginId", "u8").commit();
		module.jsmethod_openOfflineCenterKit(ctx("{}"));
		assertEquals("u8", VideoConfig.loginId);
		assertEquals(server.getUrl(), RequestUrl.WEBTRN_TEST_LOCAL_URL);
		// A LEARNSPACE entry (here with no trailing slash) is expected to set the resource-info
		// address, with "/learnspace/resource/info" after it.
		Platform.prefs().putString("LEARNSPACE", "http://ls.test").commit();
		module.jsmethod_openOfflineCenterKit(ctx("{}"));
		assertEquals("http://ls.test/learnspace/resource/info", RequestUrl.RESOURCE_INFO_URL);
	}
}
