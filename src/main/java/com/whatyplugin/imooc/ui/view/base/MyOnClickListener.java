/*
 * Subclasses implement onClick and read getPosition to learn which row was tapped; the position is
 * fixed at construction.
 */
package com.whatyplugin.imooc.ui.view.base;

import android.view.View;

/** A click listener that remembers the position of the item it was made for. */
public abstract class MyOnClickListener implements View.OnClickListener {
	private int position;

	public MyOnClickListener(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
