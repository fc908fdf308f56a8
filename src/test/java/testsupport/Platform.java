package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.whatyplugin.imooc.logic.save.MCSaveData;
import com.whatyplugin.imooc.logic.service_.MCBaseService;

import org.robolectric.RuntimeEnvironment;

import platform.stub.LearningPlatformServer;

import java.util.function.BooleanSupplier;

/** The host's part in tests: the server stand-in on a free port, the setting and the login. */
public class Platform {
	public static LearningPlatformServer server;

	/** Starts the server stand-in, points the app at it and stores the user as a login would. */
	public static LearningPlatformServer start(String uid, String nickname) throws Exception {
		server = new LearningPlatformServer(0);
		prefs().putString(MCBaseService.SERVER_URL_KEY, server.getUrl()).putString("uid", uid)
				.putString("nickname", nickname).putString("pic", server.getUrl() + "files/avatar.png").commit();
		return server;
	}

	/** Stops the server: requests then fail as with an unreachable server. */
	public static void stop() {
		if (server != null) {
			server.stop();
		}
	}

	public static android.content.SharedPreferences.Editor prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MCSaveData.PREFS, Context.MODE_PRIVATE).edit();
	}

	/** Runs the main looper until the condition holds (answers arrive from other threads). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
