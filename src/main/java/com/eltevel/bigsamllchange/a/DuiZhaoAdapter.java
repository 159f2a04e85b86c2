/*
 * Adapts a list of DuiZhaoEntity items to a grid, showing each item's xiaoxie and daxie texts in
 * an item_duizhaobiao row. getView inflates a row only when no recycled view is given and keeps
 * its DuiZhaoViewHolder as the view's tag. On later calls it just rebinds the two texts.
 */
package com.eltevel.bigsamllchange.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.entity.DuiZhaoEntity;

import java.util.List;

/**
 * 对照表适配器
 * 
 */
public final class DuiZhaoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list; every element must be a DuiZhaoEntity, since getView casts it.
	 */
	private List    entities;

	public DuiZhaoAdapter(Context context, List entities) {
		this.context = context;
		this.entities = entities;
	}

	@Override
	public final int getCount() {
		return entities.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position, not the entity.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		DuiZhaoViewHolder holder;
		// 重用convertView
		if (convertView == null) {
			holder = new DuiZhaoViewHolder(this);
			// A null parent means the row's root layout params are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_duizhaobiao, null);
			holder.xiaoxieView = (TextView) convertView.findViewById(R.id.xiaoxie);
			holder.daxieView = (TextView) convertView.findViewById(R.id.daxie);
			convertView.setTag(holder);
		} else {
			holder = (DuiZhaoViewHolder) convertView.getTag();
		}
		DuiZhaoEntity entity = (DuiZhaoEntity) entities.get(position);
		holder.xiaoxieView.setText(entity.getXiaoxie());
		holder.daxieView.setText(entity.getDaxie());

		return convertView;
	}

}
