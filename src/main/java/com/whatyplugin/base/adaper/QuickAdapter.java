/*
 * Keeps its own item list and builds each row through BaseAdapterHelper, which recycles rows,
 * before the subclass's convert fills it in. clear and addAll change the list and tell the list
 * view to redraw.
 */
package com.whatyplugin.base.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** 一种行布局的列表适配器：子类在convert中把一条数据绑定到行视图上 */
public abstract class QuickAdapter extends BaseAdapter {
	private final Context context;
	private final int layoutResId;
	private final List<Object> data = new ArrayList<Object>();

	public QuickAdapter(Context context, int layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
	}

	protected abstract void convert(BaseAdapterHelper helper, Object item);

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends after the existing items; a null list throws, as ArrayList.addAll does.
	 */
	public void addAll(List list) {
		data.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are cleared and added again.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId);
		convert(helper, getItem(position));
		return helper.getView();
	}
}
