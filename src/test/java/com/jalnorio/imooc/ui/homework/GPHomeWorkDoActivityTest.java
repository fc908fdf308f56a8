/*
 * Robolectric tests for the homework answering screen. open starts GPHomeWorkDoActivity with the
 * extras a homework list passes, waits until the ViewPager has an adapter, then reads the private
 * pages list so every question page can be searched as a view tree. Answers are given by clicking
 * option rows and typing in essay boxes, send drives the title's save or submit dialog, and record
 * reads what the server stored for user 1001.
 */
package com.jalnorio.imooc.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.whatyguopei.mooc.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Platform;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPHomeWorkDoActivityTest {
	GPHomeWorkDoActivity a;
	List<View> pages;

	@Before
	public void start() throws Exception {
		Platform.start("1001", "张老师");
	}

	@After
	public void stop() {
		Platform.stop();
	}

	/** Opens the screen with the extras a homework list gives and waits for the paper. */
	void open(String id, String isCheck, String userScore, boolean isShowSubmit) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GPHomeWorkDoActivity.class).putExtra("homeWorkId", id)
				.putExtra("status", "0").putExtra("isCheck", isCheck).putExtra("userScore", userScore).putExtra("isShowSbumit", isShowSubmit);
		a = Robolectric.buildActivity(GPHomeWorkDoActivity.class, i).setup().get();
		ViewPager vp = a.findViewById(R.id.test_vp);
		Platform.waitUntil(() -> vp.getAdapter() != null);
		// pages is private and holds one root view per page (4 for hw2, 5 for hw1), so pages away
		// from the current one can be searched too.
		Field f = GPHomeWorkDoActivity.class.getDeclaredField("pages");
		f.setAccessible(true);
		pages = (List<View>) f.get(a);
	}

	/**
	 * Concatenates the text of every TextView in depth-first order, each followed by "|"; a row
	 * with TextViews "A" and "当众批评" gives "A|当众批评|", and non-text views add nothing.
	 */
	static String text(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += text(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/**
	 * Depth-first search for the first view of the type whose text equals text, or any such view
	 * when text is null; a non-null text is read through a TextView cast, so it only suits
	 * TextView types.
	 */
	static <T extends View> T find(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type, text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The marker drawable of option id on page p. */
	int marker(int p, String id) {
		// getCreatedFromResId gives the resource the option letter's background came from, which
		// tells a selected _g marker from an unselected _w one.
		return shadowOf(find(pages.get(p), TextView.class, id).getBackground()).getCreatedFromResId();
	}

	/**
	 * The option letter sits two levels below the clickable row, so the click goes to its
	 * grandparent, as a finger on the row would.
	 */
	void tap(int p, String id) {
		((View) find(pages.get(p), TextView.class, id).getParent().getParent()).performClick();
	}

	EditText essay(int p) {
		return find(pages.get(p), EditText.class, null);
	}

	String progress() {
		return ((TextView) a.findViewById(R.id.tv_progress)).getText().toString();
	}

	/**
	 * Taps the title's right text and, after the 200 ms the screen waits, the dialog button named;
	 * tells whether the loading dialog showed.
	 */
	boolean send(String hint, String button) throws Exception {
		a.findViewById(R.id.tv_right_text).performClick();
		// Advances the main looper clock by the 200 ms the screen waits before showing its dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(text(d.findViewById(R.id.dialog_message)).startsWith(hint));
		find(d.getWindow().getDecorView(), TextView.class, button).performClick();
		// After the button click the latest dialog is the loading one if a request started; its
		// message tells the two apart.
		d = ShadowDialog.getLatestDialog();
		return d.isShowing() && text(d.findViewById(R.id.dialog_message)).contains("请耐心等待");
	}

	JSONObject record(String id) throws Exception {
		return Platform.server.data.getJSONObject("homework").getJSONObject("records").getJSONObject("1001").getJSONObject(id);
	}

	@Test
	public void opensAndShowsGradedPaper() throws Exception {
		open("hw2", "1", "60", false);
		assertEquals("第二次作业:课堂管理|", text(a.findViewById(R.id.tv_title_name)));
		assertEquals(4, pages.size());
		assertEquals(" 1/4", progress());
		assertEquals("单选题 ( 共1题,每题20分 ) |1. 学生上课走神,首先应当怎么做?|A|当众批评|B|用提问把他拉回课堂|C|不理会|", text(pages.get(0)));
		// hw2 already holds answers: B on the single choice page, C on the multiple choice page.
		assertEquals(R.drawable.test_radio_g, marker(0, "B"));
		assertEquals(R.drawable.test_radio_w, marker(0, "A"));
		assertEquals(R.drawable.test_choice_g, marker(1, "C"));
		assertEquals(R.drawable.test_choice_w, marker(1, "B"));
		assertTrue(text(pages.get(2)).startsWith("判断题 ( 共1题,每题20分 ) |3. "));
		assertEquals("先和学生商量,再写成班规。", essay(3).getText().toString());
		assertTrue(text(pages.get(3)).contains("教师评语:|条理清楚,第三题再想一想。"));
		assertFalse(text(pages.get(2)).contains("教师评语"));
	}

	@Test
	public void movesBetweenQuestions() throws Exception {
		open("hw1", "0", null, false);
		View last = a.findViewById(R.id.last_question), next = a.findViewById(R.id.next_question);
		// On the first page the previous button is disabled; the next one becomes disabled and
		// gray on the last page.
		assertFalse(last.isEnabled());
		next.performClick();
		assertEquals(" 2/5", progress());
		assertTrue(last.isEnabled());
		((ViewPager) a.findViewById(R.id.test_vp)).setCurrentItem(4);// a swipe to the end
		assertEquals(" 5/5", progress());
		assertFalse(next.isEnabled());
		assertEquals(a.getResources().getColor(R.color.gray_color), ((ColorDrawable) next.getBackground()).getColor());
		last.performClick();
		assertEquals(" 4/5", progress());
		assertTrue(next.isEnabled());
	}

	@Test
	public void singleChoiceKeepsOneMultipleToggles() throws Exception {
		open("hw1", "0", null, false);
		for (int p : new int[] {0, 3}) {// 单选, 判断
			tap(p, "A");
			tap(p, "B");
			assertEquals(R.drawable.test_radio_w, marker(p, "A"));
			assertEquals(R.drawable.test_radio_g, marker(p, "B"));
		}
		// Tapping the selected single choice option again clears it.
		tap(0, "B");
		assertEquals(R.drawable.test_radio_w, marker(0, "B"));
		tap(2, "A");
		tap(2, "C");
		tap(2, "D");
		// A second tap on D undoes the first, while A and C stay chosen.
		tap(2, "D");
		assertEquals(R.drawable.test_choice_g, marker(2, "A"));
		assertEquals(R.drawable.test_choice_g, marker(2, "C"));
		assertEquals(R.drawable.test_choice_w, marker(2, "D"));
	}

	@Test
	public void savesAnswersAndShowsThemAgain() throws Exception {
		open("hw1", "0", null, false);
		tap(0, "B");
		tap(2, "A");
		tap(2, "C");
		tap(3, "B");
		essay(4).setText("先备课,再上课。");
		// The page at index 1 is left unanswered, so the dialog's message speaks of unfinished
		// work; 保存 saves and the screen finishes once the server accepts.
		assertTrue(send("您还有作业未做", "保存"));
		Platform.waitUntil(() -> a.isFinishing());
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// Answers are keyed by question id, multiple choice letters are joined into one string,
		// and the unanswered h1q2 is absent; saving stores status 0, submitting 1.
		assertEquals("{\"h1q1\":\"B\",\"h1q3\":\"AC\",\"h1q4\":\"B\",\"h1q5\":\"先备课,再上课。\"}", record("hw1").getJSONObject("answers").toString());
		assertEquals("0", record("hw1").getString("status"));
		// Reopening must show the saved answers, which come back from the server.
		open("hw1", "0", null, false);
		assertEquals(R.drawable.test_radio_g, marker(0, "B"));
		assertEquals(R.drawable.test_choice_g, marker(2, "A"));
		assertEquals(R.drawable.test_choice_g, marker(2, "C"));
		assertEquals("先备课,再上课。", essay(4).getText().toString());
	}

	@Test
	public void submitsWhenAllAnswered() throws Exception {
		open("hw2", "1", "60", false);
		// A replaces the stored B, and with every question answered the dialog reports the work
		// done.
		tap(0, "A");
		assertTrue(send("您作业已做完", "提交"));
		Platform.waitUntil(() -> a.isFinishing());
		assertEquals("A", record("hw2").getJSONObject("answers").getString("h2q1"));
		assertEquals("先和学生商量,再写成班规。", record("hw2").getJSONObject("answers").getString("h2q4"));
		assertEquals("1", record("hw2").getString("status"));
	}

	@Test
	public void saveFailsOnServerErrorAndUnreachableServer() throws Exception {
		open("hw1", "0", null, false);
		tap(0, "A");
		// Without the paper on the server the submit is refused: a failure toast, and the loading
		// dialog is dismissed.
		Platform.server.data.getJSONObject("homework").getJSONObject("papers").remove("hw1");
		assertTrue(send("您还有作业未做", "提交"));
		Platform.waitUntil(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the server stopped the request cannot connect: a network toast, and the screen
		// stays open for another try.
		Platform.stop();
		send("您还有作业未做", "保存");
		Platform.waitUntil(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	/** Right text hidden, option rows dead, essay box disabled, stored answers shown. */
	void assertReadOnly(boolean readOnly) {
		// The title's right text is the save and submit entry, so it is visible exactly when the
		// paper can be changed.
		assertEquals(!readOnly, a.findViewById(R.id.tv_right_text).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.test_radio_g, marker(0, "B"));
		tap(0, "A");
		assertEquals(readOnly ? R.drawable.test_radio_w : R.drawable.test_radio_g, marker(0, "A"));
		assertEquals(!readOnly, essay(3).isEnabled());
	}

	@Test
	public void readOnlyByExtraOrRedoRule() throws Exception {
		// isShowSbumit true makes the paper read-only whatever the score.
		open("hw2", "0", null, true);
		assertReadOnly(true);
		open("hw2", "1", "90", false);// 已达重做分数线
		assertReadOnly(true);
		open("hw2", "1", "60", false);
		assertReadOnly(false);
		// The change only counts on the next open, so the redo count is read from the server
		// record when the paper loads.
		record("hw2").put("hasRedoNum", 3);// 重做次数已用完
		open("hw2", "1", "60", false);
		assertReadOnly(true);
	}

	@Test
	public void backKeyTitleBackAndGuide() throws Exception {
		open("hw1", "0", null, false);
		View guide = a.findViewById(R.id.rl_guide);
		// The test makes the guide visible itself, so only its dismissal by iv_test_know is
		// checked.
		guide.setVisibility(View.VISIBLE);
		a.findViewById(R.id.iv_test_know).performClick();
		assertEquals(View.GONE, guide.getVisibility());
		a.findViewById(R.id.left_img).performClick();
		assertTrue(a.isFinishing());
		open("hw1", "0", null, false);
		// The back key finishes the screen as the title's left image does.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
