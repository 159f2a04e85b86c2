/*
 * Binds RecordEntity rows to a SwipeListView, showing each record's save title, xiaoxie and daxie
 * texts beside a delete button. getView recycles rows through a RecordViewHolder tag and gives the
 * delete button a new DeleteRecordClickListener for the current position. That listener reads
 * records, context and swipeListView from this adapter, so those package-visible fields are shared
 * with it.
 */
package com.eltevel.bigsamllchange.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.entity.RecordEntity;
import com.eltevel.bigsamllchange.swipelistview.SwipeListView;

import java.util.List;

/**
 * 记录适配器
 * 
 */
public final class RecordAdapter extends BaseAdapter {
    /**
     * 适配器数据
     */
    List records = null;
    /**
     * Context
     */
    Context context;

    /**
     * Used by each DeleteRecordClickListener to close and dismiss the clicked row.
     */
    SwipeListView swipeListView;

    private LayoutInflater inflater;

    public RecordAdapter(Context context, List records, SwipeListView swipeListView) {
        this.records = records;
        this.context = context;
        this.swipeListView = swipeListView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // A null list counts as zero rows.
        return records == null ? 0 : records.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        if (convertView == null) {
            // Inflates against the list without attaching, so the row keeps its XML layout params.
            convertView = inflater.inflate(R.layout.item_record, parent, false);
            holder = new RecordViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.example_row_tv_title);
            holder.xiaoxieView = (TextView) convertView.findViewById(R.id.xiaoxie);
            holder.daxieView = (TextView) convertView.findViewById(R.id.daxie);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.example_row_b_action_2);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        // Rebound on every call because a recycled row may now show another position; an old
        // listener would delete the record it was first bound to.
        holder.deleteButton.setOnClickListener(new DeleteRecordClickListener(this, position));
        holder.titleView.setText(((RecordEntity) records.get(position)).getSavetitle());
        holder.xiaoxieView.setText(((RecordEntity) records.get(position)).getXiaoxie());
        holder.daxieView.setText(((RecordEntity) records.get(position)).getDaxie());

        return convertView;
    }

}
