/*
 * Adapts a list of key labels to a grid, one item_keybord text cell per label. getView inflates a
 * cell only when none is recycled and stores its KeypadViewHolder as the tag; after that it only
 * sets the label. getItem and getItemId both return the position.
 */
package com.eltevel.bigsamllchange.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.bigsamllchange.R;

import java.util.List;

/**
 * 软件盘适配器
 * 
 */
public final class KeypadAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each element must be a String; getView casts it.
	 */
	private List items;

	public KeypadAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		KeypadViewHolder holder;
		// 重用convertView
		if (convertView == null) {
			holder = new KeypadViewHolder(this);
			// A null parent leaves the cell's root layout params unapplied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_keybord, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (KeypadViewHolder) convertView.getTag();
		}
		String title = (String) items.get(position);
		holder.titleView.setText(title);

		return convertView;
	}

}
