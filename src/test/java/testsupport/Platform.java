package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

import com.whatyplugin.imooc.logic.save.MCSaveData;
import com.whatyplugin.imooc.logic.service_.MCBaseService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import platform.stub.LearningPlatformServer;

import java.util.function.BooleanSupplier;

/** The host's part in tests: the server stand-in on a free port, the setting, the login and the engine's activity. */
public class Platform {
	/**
	 * Kept static so stop can reach it; it stays null if start never ran.
	 */
	public static LearningPlatformServer server;

	/** Starts the server stand-in, points the app at it and stores the user as a login would (for the kit too). */
	public static LearningPlatformServer start(String uid, String nickname) throws Exception {
		server = new LearningPlatformServer(0);
		// The uid is stored both as "uid" and as "LoginId", so the app and the kit each find the
		// login under their own key; commit writes synchronously before the module is built.
		prefs().putString(MCBaseService.SERVER_URL_KEY, server.getUrl()).putString("uid", uid).putString("LoginId", uid)
				.putString("nickname", nickname).putString("pic", server.getUrl() + "files/avatar.png").commit();
		BaseConstants.LoginId = uid;
		return server;
	}

	/** The hybrid engine's activity: it handles orientation changes itself, so its views live on across a turn. */
	public static ActivityController<Activity> engine() {
		ActivityInfo info = new ActivityInfo();
		info.name = Activity.class.getName();
		info.packageName = RuntimeEnvironment.getApplication().getPackageName();
		// With these flags declared, configurationChange calls onConfigurationChanged instead of
		// recreating the activity, so the window and the player keep their identity across a turn.
		info.configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE
				| ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE | ActivityInfo.CONFIG_SCREEN_LAYOUT;
		// Registered before the activity is built, so Robolectric reads these configChanges for
		// it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
		return Robolectric.buildActivity(Activity.class).setup();
	}

	/** The device turns ("land" or "port") as the activity asked; the engine's activity and its views take the change. */
	public static void turn(ActivityController<Activity> engine, String orientation) {
		// The "+" merges the orientation into the current qualifiers instead of replacing them
		// all.
		RuntimeEnvironment.setQualifiers("+" + orientation);
		engine.configurationChange();
		// Runs the layout and other work that the configuration change posted, so sizes can be
		// read right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stops the server: requests then fail as with an unreachable server. */
	public static void stop() {
		if (server != null) {
			server.stop();
		}
	}

	public static android.content.SharedPreferences.Editor prefs() {
		// Each call returns a new editor, so a chain of puts must end in commit or nothing is
		// stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences(MCSaveData.PREFS, Context.MODE_PRIVATE).edit();
	}

	/** Runs the main looper until the condition holds (answers arrive from other threads). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 10 s: the assert below then fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the tasks that other threads posted to the main looper, then the condition is
			// checked; the 20 ms sleep gives those threads time to go on.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
