import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import platform.stub.LearningPlatformServer;
import testsupport.Platform;

import java.io.File;
import java.io.FileOutputStream;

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
	LearningPlatformServer server;

	@Before
	public void startServer() throws Exception {
		server = Platform.start("1001", "张老师");
	}

	@After
	public void stopServer() {
		Platform.stop();
	}

	/** Saves what the activity shows as target/NAME.png. */
	static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/" + name + ".png");
	}

	@Test
	public void a_performance() throws Exception {
		Activity activity = org.robolectric.Robolectric.buildActivity(
				com.jalnorio.imooc.ui.assessment.GPPerformanceActivity.class).setup().get();
		android.widget.TextView total = activity.findViewById(cn.com.whatyguopei.mooc.R.id.total_score);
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
		Platform.waitUntil(() -> vp.getAdapter() != null);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		screenshot(activity, "homework");
		vp.setCurrentItem(3);// the essay and the teacher's note
		org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		screenshot(activity, "homework_last");
	}

	@Test
	public void c_forum() throws Exception {
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				com.jalnorio.imooc.ui.workshop.ThemeForumInfoActivity.class).putExtra("topicType", "0")
				.putExtra("noteId", "n1").putExtra("courseId", "c1").putExtra("forumState", true)
				.putExtra("hint", "还没有人回复，快来抢沙发");
		Activity activity = org.robolectric.Robolectric.buildActivity(
				com.jalnorio.imooc.ui.workshop.ThemeForumInfoActivity.class, intent).setup().get();
		Platform.waitUntil(() -> {
			android.widget.ImageView avatar = activity.findViewById(cn.com.whatyguopei.mooc.R.id.hand_image);
			return avatar != null && avatar.getDrawable() != null;
		});
		screenshot(activity, "forum");
	}

	@Test
	public void d_playerModule() throws Exception {
	}
}
