/*
 * Robolectric tests for the performance screen, run against the Platform server for user 1001.
 * Each test opens GPPerformanceActivity and waits until the asynchronous load fills total_score,
 * then reads texts and progress bars by view id. Reloads are driven through the swipe layout's
 * listener and the login broadcast, with the served data or the stored uid changed in between. The
 * failure paths use a uid the server rejects, or a stopped server, and read the latest toast.
 */
package com.jalnorio.imooc.ui.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.whatyguopei.mooc.R;

import com.whatyplugin.imooc.logic.contants.Contants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Platform;

@RunWith(RobolectricTestRunner.class)
public class GPPerformanceFragmentUpDataTest {
	GPPerformanceActivity a;

	@Before
	public void start() throws Exception {
		Platform.start("1001", "张老师");
	}

	@After
	public void stop() {
		Platform.stop();
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	int bar(int id) {
		return ((ProgressBar) a.findViewById(id)).getProgress();
	}

	void open(String total) throws Exception {
		// setup() takes the activity through create, start and resume, but the figures arrive
		// later, so the wait on total_score is what tells the test they are in.
		a = Robolectric.buildActivity(GPPerformanceActivity.class).setup().get();
		Platform.waitUntil(() -> text(R.id.total_score).equals(total));
	}

	SwipeRefreshLayout swipe() {
		return (SwipeRefreshLayout) a.findViewById(R.id.swipe_container_updata);
	}

	/** Pulls the screen down: the spinner shows and the layout calls its listener. */
	void pull() {
		swipe().setRefreshing(true);
		// setRefreshing alone never notifies the OnRefreshListener, so the layout's private
		// mListener field is read and called as a real pull would.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe(), "mListener").onRefresh();
	}

	@Test
	public void firstLoadShowsFiguresAndPullReloads() throws Exception {
		open("86分");
		assertFalse(swipe().isRefreshing());
		assertEquals("3名", text(R.id.total_scoreranking));
		assertEquals("40分/50分", text(R.id.coursestudy_userscore) + text(R.id.coursestudy_needscore));
		assertEquals("18分/20分", text(R.id.homework_userscore) + text(R.id.homework_needscore));
		assertEquals("4分/5分", text(R.id.peixunganyan_userscore) + text(R.id.peixunganyan_needscore));
		int[] bars = { bar(R.id.coursestudy_probar), bar(R.id.bbs_probar), bar(R.id.workfang_probar),
				bar(R.id.homework_probar), bar(R.id.peixunganyan_probar) };
		// Bar values in layout order: coursestudy, bbs, workfang, homework, peixunganyan.
		assertEquals("[25, 66, 87, 75, 33]", java.util.Arrays.toString(bars));

		// Changing the served myScore means only a fresh request can make the total read 90分.
		Platform.server.data.getJSONObject("performance").getJSONObject("1001").put("myScore", "90");
		pull();
		Platform.waitUntil(() -> text(R.id.total_score).equals("90分"));
		assertFalse(swipe().isRefreshing());
	}

	@Test
	public void loginBroadcastReloadsAndEmptyFigureGivesZero() throws Exception {
		open("86分");
		Platform.prefs().putString("uid", "1002").commit();
		a.sendBroadcast(new Intent(Contants.USER_LOGIN_ACTION));
		Platform.waitUntil(() -> text(R.id.total_score).equals("61分"));
		assertEquals("12名", text(R.id.total_scoreranking));
		assertEquals(50, bar(R.id.coursestudy_probar));
		assertEquals(0, bar(R.id.homework_probar)); // standard empty
		assertEquals(0, bar(R.id.peixunganyan_probar)); // figure empty
	}

	@Test
	public void serverErrorAndUnreachableServerToast() throws Exception {
		// The server answers an error for uid 999, so the first load leaves total_score empty and
		// toasts a failure.
		Platform.prefs().putString("uid", "999").commit();
		open("");
		Platform.waitUntil(() -> "请求数据失败".equals(ShadowToast.getTextOfLatestToast()));
		// With the server stopped the pull gets no answer at all, which gives a different toast,
		// and the spinner must still be cleared.
		Platform.stop();
		pull();
		Platform.waitUntil(() -> "请求检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(swipe().isRefreshing());
	}
}
