/*
 * An ImageView that clips its drawing to the largest centered circle and loads its picture through
 * the shared image loader.
 */
package com.whatyplugin.imooc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.whatyplugin.base.asyncimage.MCCacheManager;

/** 圆形显示的图片（头像） */
public class CircleImageView extends ImageView {
	private final Path circle = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		MCCacheManager.getInstance().getImageLoader().load(url, this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circle.reset();
		// Rebuilt on every draw so size changes apply; a 120×80 view gets center (60, 40) and
		// radius 40.
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		canvas.clipPath(circle);
		super.onDraw(canvas);
	}
}
