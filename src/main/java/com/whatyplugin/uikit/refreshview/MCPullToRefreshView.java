/*
 * Wraps a ListView and a centered guidance TextView in a frame. SwipeRefreshLayout handles the
 * pull-down gesture, while dispatchTouchEvent checks each finger lift to fire the header or footer
 * listener. Callers load data in the listener, then call onHeaderRefreshComplete or
 * onFooterRefreshComplete to end that state.
 */
package com.whatyplugin.uikit.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.whatyguopei.mooc.R;

/**
 * 列表：下拉刷新（SwipeRefreshLayout），拉到底部后上拉加载更多。无数据或无网络时的引导视图只在列表没有行时代替列表显示。
 */
public class MCPullToRefreshView extends SwipeRefreshLayout {
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(MCPullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(MCPullToRefreshView view);
	}

	private final ListView list;
	private final TextView guidance;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean allowFooterPull = true;
	private boolean footerLoading;
	private float downY;

	public MCPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout frame = new FrameLayout(context);
		list = new ListView(context);
		guidance = new TextView(context);
		guidance.setGravity(Gravity.CENTER);
		guidance.setVisibility(GONE);
		frame.addView(list);
		frame.addView(guidance, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));// 图标和文字一起居中
		addView(frame);
		// The layout's direct child is the frame, which never scrolls; asking the list instead
		// stops a pull-down from refreshing while the list is scrolled away from its top.
		setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
			@Override
			public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
				return list.canScrollVertically(-1);
			}
		});
	}

	public void setDataAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		setRefreshing(false);
	}

	public void onFooterRefreshComplete() {
		// Until this is called, footerLoading blocks further footer loads.
		footerLoading = false;
	}

	public void setAllowFooterPull(boolean allow) {
		allowFooterPull = allow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Read before super handles the event, so a refresh that super starts on this lift shows
		// up as a change from false to true.
		boolean refreshing = isRefreshing();
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() != MotionEvent.ACTION_UP) {
			// Moves and cancels pass through untouched; only down and up are examined.
			return handled;
		} else if (!refreshing && isRefreshing()) {
			// SwipeRefreshLayout在松手时判定为下拉刷新：刷新第一页
			if (headerListener != null) {
				headerListener.onHeaderRefresh(this);
			}
		} else if (footerListener != null && allowFooterPull && !footerLoading && !refreshing
				&& list.getCount() > 0 && !list.canScrollVertically(1)
				&& downY - ev.getY() > 48 * getResources().getDisplayMetrics().density) {
			// 已在底部仍向上拉：加载下一页
			footerLoading = true;
			// At density 3 the threshold is 144px, so a lift 200px above the down point at the
			// list's bottom triggers a load; the flag set just before makes repeat lifts wait for
			// onFooterRefreshComplete.
			footerListener.onFooterRefresh(this);
		}
		return handled;
	}

	public void setGuidanceViewWhenNoData(int drawable, String text) {
		showGuidance(drawable, text);
	}

	public void setGuidanceViewWhenNoNet() {
		showGuidance(R.drawable.forum_no_net, getContext().getString(R.string.forum_no_net));
	}

	public void setAdapterViewWhenHasData() {
		// Once the empty view is removed, the list no longer hides the guidance itself, so it is
		// hidden here.
		list.setEmptyView(null);
		guidance.setVisibility(GONE);
	}

	/** 引导视图作为列表的空视图：列表有行时不显示 */
	private void showGuidance(int drawable, String text) {
		// The drawable goes above the text; 0 leaves no drawable.
		guidance.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
		guidance.setText(text);
		list.setEmptyView(guidance);
	}
}
