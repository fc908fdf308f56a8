/*
 * Builds FragmentThemeForumReply from the five extras and places it in the content view. The back
 * key first gives the fragment a chance to close its board. getHandler exposes a main-thread
 * handler: a caller posts message 0 with the comment panel as its object to ask again for the soft
 * keyboard.
 */
package com.jalnorio.imooc.ui.workshop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.com.whatyguopei.mooc.R;

import com.whatyplugin.imooc.ui.base.MCBaseActivity;

/**
 * 主题论坛的回复列表页：由主题页带着下面五个参数打开，显示FragmentThemeForumReply
 */
public class ThemeForumInfoActivity extends MCBaseActivity {
	public static final String TOPIC_TYPE = "topicType";
	public static final String NOTE_ID = "noteId";
	public static final String COURSE_ID = "courseId";
	public static final String FORUM_STATE = "forumState";
	public static final String HINT = "hint";
	private FragmentThemeForumReply fragment;

	// 消息0：评论面板打开250ms后，面板已布局，再次请求软键盘
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a View for every message, since the cast runs before what is
			// checked.
			View panel = (View) msg.obj;
			// isShown is false if the panel or any ancestor is hidden, so a panel closed before
			// the message runs gets no keyboard.
			if (msg.what == 0 && panel.isShown()) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(
						panel.findViewById(R.id.forum_reply_context), 0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing FORUM_STATE extra reads as false, and missing string extras arrive as null.
		fragment = new FragmentThemeForumReply(getIntent().getStringExtra(TOPIC_TYPE),
				getIntent().getStringExtra(NOTE_ID), getIntent().getStringExtra(COURSE_ID),
				getIntent().getBooleanExtra(FORUM_STATE, false), getIntent().getStringExtra(HINT));
		// replace is used with no saved-state check, so on recreation the new fragment replaces
		// the restored one in the content view.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onBackPressed() {
		// 评论面板打开时返回键先关闭面板
		if (!fragment.hideBoard()) {
			super.onBackPressed();
		}
	}
}
