package com.jalnorio.imooc.ui.workshop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import testsupport.Platform;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FragmentThemeForumReplyTest {
	ThemeForumInfoActivity activity;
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

	void open(String type, String note, boolean state, String hint) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ThemeForumInfoActivity.class)
				.putExtra("topicType", type).putExtra("noteId", note).putExtra("courseId", "c1")
				.putExtra("forumState", state).putExtra("hint", hint);
		activity = Robolectric.buildActivity(ThemeForumInfoActivity.class, i).setup().get();
		fragment = (FragmentThemeForumReply) activity.getSupportFragmentManager().getFragments().get(0);
		Platform.waitUntil(() -> fragment.pb_Loading.getVisibility() == View.GONE);
		list = first(fragment.listView, ListView.class);
	}

	static <T> T first(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			T t = first(((ViewGroup) v).getChildAt(k), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	void pull(float from, float to) {
		long t = SystemClock.uptimeMillis();
		View v = fragment.listView;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int k = 1; k <= 10; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * k / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
	}

	@Test
	public void experiment() throws Exception {
		open("0", "n1", true, "还没有回复");
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("count " + list.getCount() + " children " + list.getChildCount() + " h " + list.getHeight() + " lv " + fragment.listView.getHeight());
		for (int k = 0; k < list.getChildCount(); k++) {
			View r = list.getChildAt(k);
			System.out.println(((TextView) r.findViewById(R.id.user_name)).getText() + " " + r.getHeight());
		}
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("can " + list.canScrollVertically(1));
		pull(400, 50);
		Platform.waitUntil(() -> list.getCount() > 10);
		System.out.println("after up " + list.getCount() + " page " + fragment.mPage);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("up? " + list.canScrollVertically(-1));
		pull(20, 450);
		System.out.println("refreshing " + fragment.listView.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("refreshing2 " + fragment.listView.isRefreshing() + " page " + fragment.mPage);Platform.waitUntil(() -> list.getCount() == 10);
		System.out.println("after down " + list.getCount() + " page " + fragment.mPage);
	}
}
