/*
 * Robolectric tests for the reply list of a forum topic. open starts ThemeForumInfoActivity with
 * topic type, note id, course and forum state extras, takes its first fragment, waits until
 * pb_Loading is gone and digs out the ListView inside fragment.listView. Rows are read after
 * scrolling with row, pages are driven by synthetic drags through pull, and answered brackets any
 * action that sends a request so the test waits for its reply. Effects on the server are checked
 * by reading the Platform server's data for topic n1.
 */
package com.jalnorio.imooc.ui.workshop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.whatyguopei.mooc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.Platform;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FragmentThemeForumReplyTest {
	FragmentThemeForumReply fragment;
	ListView list;

	@Before
	public void start() throws Exception {
		Platform.start("1001", "张老师");
	}

	@After
	public void stop() {
		Platform.stop();
	}

	void open(String type, String note, boolean state) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ThemeForumInfoActivity.class)
				.putExtra("topicType", type).putExtra("noteId", note).putExtra("courseId", "c1")
				.putExtra("forumState", state).putExtra("hint", "还没有人回复");
		ThemeForumInfoActivity activity = Robolectric.buildActivity(ThemeForumInfoActivity.class, i).setup().get();
		fragment = (FragmentThemeForumReply) activity.getSupportFragmentManager().getFragments().get(0);
		Platform.waitUntil(() -> fragment.pb_Loading.getVisibility() == View.GONE);
		// fragment.listView wraps the real ListView: drags go to the wrapper, while row reads and
		// counts go to the inner list.
		list = first(fragment.listView, ListView.class);
	}

	/**
	 * Depth-first: returns v itself when it matches without looking inside, otherwise the first
	 * match among its children, or null.
	 */
	static <T> T first(View v, Class<T> type) {
		for (int k = 0; !type.isInstance(v) && v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			T t = first(((ViewGroup) v).getChildAt(k), type);
			if (t != null) {
				return t;
			}
		}
		return type.isInstance(v) ? type.cast(v) : null;
	}

	/**
	 * The ListView only holds views for visible rows, so the test scrolls to pos, lets the main
	 * looper run the layout, and maps the position to a child index by subtracting the first
	 * visible position.
	 */
	View row(int pos) {
		list.setSelection(pos);
		later(0);
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void later(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger drag on the list from y=from to y=to. */
	void pull(float from, float to) {
		// Ten MOVE events spread the drag evenly over 100 ms; for pull(400, 50) the first move is
		// at y=365 and the last at y=50, with UP at 120 ms.
		long t = SystemClock.uptimeMillis();
		fragment.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int k = 1; k <= 10; k++) {
			fragment.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * k / 10, 0));
		}
		fragment.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** Does what sends a request and waits for its answer (which hides pb_loading). */
	void answered(Runnable action) throws Exception {
		// Making the bar visible first means the wait can only end when this request's answer
		// hides it, not on an earlier GONE.
		fragment.pb_Loading.setVisibility(View.VISIBLE);
		action.run();
		Platform.waitUntil(() -> fragment.pb_Loading.getVisibility() == View.GONE);
	}

	/** A field of reply i of topic n1 as the server stand-in holds it. */
	static String server(int i, String key) {
		synchronized (Platform.server.data) {
			// String.valueOf turns a missing key into "null", so a contains check on it simply
			// fails.
			return String.valueOf(Platform.server.data.optJSONObject("forum").optJSONObject("notes").optJSONObject("n1")
					.optJSONArray("replies").optJSONObject(i).opt(key));
		}
	}

	@Test
	public void firstPageShowsReplies() throws Exception {
		open("0", "n1", true);
		assertEquals(10, list.getCount());
		View r = row(0);
		assertEquals("李明", text(r, R.id.user_name));
		assertEquals("2026-03-02 09:15", text(r, R.id.repyly_time));
		assertEquals("小组合作前先分好角色，讨论效率高了很多。", text(r, R.id.repyly));
		assertEquals(View.VISIBLE, r.findViewById(R.id.repyly).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.forum_cream).getVisibility());
		// Like names are cut after three and followed by the total count.
		assertEquals("李明,王芳,赵强等5人觉得很赞", text(r, R.id.forum_usernames));
		ViewGroup discuss = r.findViewById(R.id.froum_discuss);
		assertEquals(3, discuss.getChildCount());
		View answer = discuss.getChildAt(2);
		assertEquals("李明", text(answer, R.id.user_name));
		assertEquals("王芳", text(answer, R.id.forum_pely_user_name));
		assertEquals("每个单元轮换一次。", text(answer, R.id.forum_reply_context));
		ImageView avatar = r.findViewById(R.id.hand_image), small = answer.findViewById(R.id.hand_image);
		// Avatars load asynchronously, so the test waits for both drawables.
		Platform.waitUntil(() -> avatar.getDrawable() != null && small.getDrawable() != null);
		ImageView sunk = row(1).findViewById(R.id.forum_cream);
		assertEquals(R.drawable.water, shadowOf(sunk.getDrawable()).getCreatedFromResId());
		// Scrolling to the last row first makes the list reuse row views, so row 6 is bound onto a
		// view that held a different marker.
		row(9);
		ImageView cream = row(6).findViewById(R.id.forum_cream);// 精华 on a row that showed 沉帖
		assertEquals(R.drawable.forum_cream, shadowOf(cream.getDrawable()).getCreatedFromResId());
		r = row(3);
		assertEquals("张老师,李明,王芳", text(r, R.id.forum_usernames));
		// Row 3 has no marker, so forum_cream is hidden.
		assertEquals(View.GONE, r.findViewById(R.id.forum_cream).getVisibility());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void bodyInWebViewWhereIstextviewIsFalse() throws Exception {
		open("0", "n1", true);
		View r = row(0);
		WebView web = r.findViewById(R.id.web_repyly);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.repyly).getVisibility());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("小组合作前先分好角色"));
	}

	@Test
	public void pullingLoadsPages() throws Exception {
		open("0", "n1", true);
		row(9);
		Platform.stop();
		answered(() -> pull(400, 50));// page 2 fails on the network: the next pull asks for it again
		Platform.start("1001", "张老师");
		answered(() -> pull(400, 50));
		// 10 from page 1 plus 3 from page 2, so the failed request did not skip page 2.
		assertEquals(13, list.getCount());
		row(12);
		answered(() -> pull(400, 50));
		assertEquals(3, fragment.mPage);
		pull(400, 50);
		assertEquals(3, fragment.mPage);
		row(0);
		// Dragging down from the top reloads page 1, replacing the rows rather than adding to
		// them.
		answered(() -> pull(20, 450));
		assertEquals(1, fragment.mPage);
		assertEquals(10, list.getCount());
		row(9);
		answered(() -> pull(400, 50));
		// requestDataActivityResult likewise restarts at page 1 after page 2 was loaded.
		answered(fragment::requestDataActivityResult);
		assertEquals(1, fragment.mPage);
		assertEquals(10, list.getCount());
	}

	@Test
	public void guidanceForEmptyFirstPageAndNoNetwork() throws Exception {
		open("1", "n2", true);
		// The empty view is a TextView whose top compound drawable, at index 1, is the icon.
		TextView guidance = (TextView) list.getEmptyView();
		assertTrue(guidance.isShown());
		assertEquals("暂无精华帖！", guidance.getText().toString());
		assertEquals(R.drawable.no_note_icon, shadowOf(guidance.getCompoundDrawables()[1]).getCreatedFromResId());
		// For topic type 0 the empty text comes from the hint extra.
		open("0", "n2", true);
		assertEquals("还没有人回复", ((TextView) list.getEmptyView()).getText().toString());
		Platform.stop();
		open("0", "n1", true);
		// When the first page fails, the empty view shows a retry text and the list itself is
		// hidden.
		assertEquals("网络连接失败，下拉重试", ((TextView) list.getEmptyView()).getText().toString());
		assertFalse(list.isShown());
	}

	@Test
	public void likeShowsPlusOneAndSaves() throws Exception {
		open("0", "n1", true);
		View r = row(1);
		// talk_menu opens the row's menu; froum_zan reads 赞 before liking and 取消 after.
		r.findViewById(R.id.talk_menu).performClick();
		assertEquals("赞", text(r, R.id.froum_zan));
		View like = r.findViewById(R.id.forum_like), plusOne = r.findViewById(R.id.froum_zan_and_one);
		answered(() -> {
			like.performClick();
			// The +1 shows at once, before the request is answered.
			assertTrue(plusOne.isShown());
		});
		assertTrue(server(1, "likes").contains("1001"));
		// 600 ms outlasts the +1's 500 ms before the row is read again.
		later(600);
		r = row(1);
		assertEquals("张老师", text(r, R.id.forum_usernames));
		assertFalse(r.findViewById(R.id.forum_comments_zan).isShown());
		assertTrue(list.isShown());
		assertFalse(list.getEmptyView().isShown());
		r.findViewById(R.id.talk_menu).performClick();
		assertEquals("取消", text(r, R.id.froum_zan));
		View other = row(2);// two taps within the 500 ms of the "+1": a like, then its 取消
		other.findViewById(R.id.talk_menu).performClick();
		answered(() -> {
			other.findViewById(R.id.forum_like).performClick();
			other.findViewById(R.id.forum_like).performClick();
		});
		later(600);
		// A like followed by its 取消 leaves the names as they were.
		assertEquals("杨帆", text(row(2), R.id.forum_usernames));
	}

	@Test
	public void unlikeRemovesUserFirstMiddleOrOnly() throws Exception {
		open("0", "n1", true);
		// Expected names after unliking on rows 3, 4 and 5, where user 1001 is first, in the
		// middle and the only liker; null means the like block is hidden.
		String[] left = {"李明,王芳", "李明,张老师傅", null};
		for (int k = 0; k < 3; k++) {
			View r = row(3 + k), like = r.findViewById(R.id.forum_like);
			r.findViewById(R.id.talk_menu).performClick();
			answered(like::performClick);
			assertFalse(server(3 + k, "likes").contains("1001"));
			later(600);
			r = row(3 + k);
			if (left[k] == null) {
				assertEquals(View.GONE, r.findViewById(R.id.froum_discuss).getVisibility());
			} else {
				assertEquals(left[k], text(r, R.id.forum_usernames));
			}
		}
	}

	@Test
	public void commentAndAnswerComment() throws Exception {
		open("0", "n1", true);
		View panel = fragment.getView().findViewById(R.id.forum_reply);
		EditText input = panel.findViewById(R.id.forum_reply_context);
		View r = row(1);
		r.findViewById(R.id.talk_menu).performClick();
		r.findViewById(R.id.forum_comments).performClick();
		assertTrue(panel.isShown());
		// The input hint names the author of the reply being answered.
		assertEquals(" 回复：王芳", input.getHint().toString());
		// Whitespace-only text is rejected with a toast.
		input.setText("  ");
		panel.findViewById(R.id.forum_reply_pinglun).performClick();
		assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
		input.setText("同意");
		panel.findViewById(R.id.forum_reply_pinglun).performClick();
		assertFalse(panel.isShown());
		// The new comment is shown first in the row before the server has it; the wait below
		// checks that it reached the server with parentId r2.
		View shown = ((ViewGroup) row(1).findViewById(R.id.froum_discuss)).getChildAt(0);
		assertEquals("同意", text(shown, R.id.forum_reply_context));
		assertEquals("张老师", text(shown, R.id.user_name));
		Platform.waitUntil(() -> server(1, "comments").contains("\"parentId\":\"r2\",\"detail\":\"同意\""));
		((ViewGroup) row(0).findViewById(R.id.froum_discuss)).getChildAt(1).findViewById(R.id.forum_context).performClick();
		assertEquals(" 回复：王芳", input.getHint().toString());
		input.setText("三周");
		panel.findViewById(R.id.forum_reply_pinglun).performClick();
		Platform.waitUntil(() -> server(0, "comments").contains("\"parentId\":\"m1\",\"detail\":\"三周\""));
	}

	@Test
	public void draftKeptPerTarget() throws Exception {
		open("0", "n1", true);
		EditText input = fragment.getView().findViewById(R.id.forum_reply).findViewById(R.id.forum_reply_context);
		// Two targets share one input: the reply of row 0 and that reply's second comment.
		View r = row(0), comment = ((ViewGroup) r.findViewById(R.id.froum_discuss)).getChildAt(1).findViewById(R.id.forum_context);
		View.OnClickListener toReply = v -> {
			r.findViewById(R.id.talk_menu).performClick();
			r.findViewById(R.id.forum_comments).performClick();
		};
		toReply.onClick(null);
		input.setText("草稿A");
		toReply.onClick(null);
		comment.performClick();
		// Switching target empties the box, and switching back restores that target's own draft.
		assertEquals("", input.getText().toString());
		input.setText("草稿B");
		comment.performClick();
		toReply.onClick(null);
		assertEquals("草稿A", input.getText().toString());
		toReply.onClick(null);
		comment.performClick();
		assertEquals("草稿B", input.getText().toString());
	}

	@Test
	public void closedForumHasNoReplyEntry() throws Exception {
		open("0", "n1", false);
		View r = row(0);
		assertEquals(View.GONE, r.findViewById(R.id.forum_pelypy).getVisibility());
		// performClick returns false when no click listener is set, so neither the menu nor the
		// comment reacts on a closed forum.
		assertFalse(r.findViewById(R.id.talk_menu).performClick());
		assertFalse(((ViewGroup) r.findViewById(R.id.froum_discuss)).getChildAt(1).findViewById(R.id.forum_context).performClick());
		assertFalse(fragment.getView().findViewById(R.id.forum_reply).isShown());
	}
}
