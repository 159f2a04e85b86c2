/*
 * Removes the rows the user swiped away from RecordsActivity's records list, then has its adapter
 * redraw once for the whole batch.
 */
package com.eltevel.bigsamllchange.activity;

import com.eltevel.bigsamllchange.swipelistview.EmptySwipeDismissListener;

/**
 *	明细信息侧滑删除动作
 */
final class RecordDismissCallback extends EmptySwipeDismissListener{
	final RecordsActivity activity;
	
	RecordDismissCallback(RecordsActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onDismiss(int[] reverseSortedPositions) {
		// Positions must come largest first, because removing a smaller index earlier would shift
		// every later row down by one.
		for (int i = 0; i < reverseSortedPositions.length; i++) {
			int position=reverseSortedPositions[i];
			activity.records.remove(position);
		}
		activity.recordAdapter.notifyDataSetChanged();
	}
}
