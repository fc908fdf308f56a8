/*
 * Wraps one list row view and remembers the child views looked up in it, so a recycled row does
 * not repeat findViewById. Each fluent setter looks a child up by id, casts it to the widget type
 * it needs, and returns the helper for chaining.
 */
package com.whatyplugin.base.adaper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.whatyplugin.base.asyncimage.MCAsyncImageDefine;
import com.whatyplugin.base.asyncimage.MCCacheManager;
import com.whatyplugin.base.asyncimage.MCImageHandleInterface;

/** 一个行视图与其子视图的缓存，随行视图复用 */
public class BaseAdapterHelper {
	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	private BaseAdapterHelper(View convertView) {
		this.convertView = convertView;
		// The row's tag points back to this helper and get relies on it, so nothing else may set
		// the row view's tag.
		convertView.setTag(this);
	}

	/**
	 * With no row to recycle, inflates layoutId without attaching it to parent, because the list
	 * attaches it; otherwise reuses the helper kept in the recycled row's tag.
	 */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
		return convertView == null ? new BaseAdapterHelper(LayoutInflater.from(context).inflate(
				layoutId, parent, false)) : (BaseAdapterHelper) convertView.getTag();
	}

	public View getView() {
		return convertView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		// Found views are cached per id; an id that is not found is looked up again on every call.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public BaseAdapterHelper setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setImageDrawable(int viewId, Drawable drawable) {
		((ImageView) getView(viewId)).setImageDrawable(drawable);
		return this;
	}

	public BaseAdapterHelper setImageOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	/** 由loader在后台取图并显示（列表行的调用不缩放、不处理，按原图显示） */
	public BaseAdapterHelper setImageUrl(int viewId, String url, MCCacheManager.ImageLoader loader,
			int width, int height, boolean round, MCAsyncImageDefine.ImageType type,
			MCImageHandleInterface handle) {
		loader.load(url, (ImageView) getView(viewId));
		return this;
	}
}
