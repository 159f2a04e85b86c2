/*
 * Deletes one stored record when its row's delete button is clicked, then updates that row in the
 * adapter's swipe list. It reads the context, record list and swipe list straight from the
 * RecordAdapter it was built with, and the position is fixed when the listener is made.
 */
package com.eltevel.bigsamllchange.a;

import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.eltevel.bigsamllchange.util.DbFactory;
import com.eltevel.bigsamllchange.util.ToastUtils;
import com.eltevel.bigsamllchange.entity.RecordEntity;

/**
 * 删除记录按钮监听器
 * 
 */
final class DeleteRecordClickListener implements View.OnClickListener {
    final RecordAdapter adapter;
    /**当前Item*/
    private final int   position;

    DeleteRecordClickListener(RecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // 删除数据
        DbUtils db = DbFactory.create(adapter.context);
        try {
            // Deletes by the record's id, so other rows with the same texts stay; position must
            // index adapter.records or get throws.
            db.delete(RecordEntity.class, WhereBuilder.b("id", "=", ((RecordEntity) adapter.records.get(position))
                    .getId()));
            ToastUtils.showToast(adapter.context, "删除记录成功");
            // closeAnimate runs whether or not the delete succeeds; dismissPosition runs only after a
            // successful delete.
            adapter.swipeListView.closeAnimate(position);
            adapter.swipeListView.dismissPosition(position);
        } catch (DbException e) {
            ToastUtils.showToast(adapter.context, "删除记录失败");
            adapter.swipeListView.closeAnimate(position);
            e.printStackTrace();
        }
    }
}
