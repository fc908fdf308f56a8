/*
 * A title bar inflated from view_base_title into itself. It exposes the title text and a
 * right-hand text button whose visibility and click handling the hosting screen sets.
 */
package com.whatyplugin.imooc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.whatyguopei.mooc.R;

/** 标题栏: the back image left_img, the title and a right text ("提交"). */
public class BaseTitleView extends RelativeLayout {
	private TextView tv_title;
	private TextView tv_right;

	public interface RightClickListener {
		void onRightViewClick();
	}

	public BaseTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attached to this layout at construction, so both TextViews exist before any setter is
		// called.
		LayoutInflater.from(context).inflate(R.layout.view_base_title, this);
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_right = (TextView) findViewById(R.id.tv_right_text);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setRightTextVisible(boolean visible) {
		tv_right.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean rightTextIsVisible() {
		// INVISIBLE counts as not visible, the same as GONE.
		return tv_right.getVisibility() == View.VISIBLE;
	}

	public void setRightTextListener(final RightClickListener listener) {
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is captured once; passing null makes a later tap throw.
				listener.onRightViewClick();
			}
		});
	}
}
