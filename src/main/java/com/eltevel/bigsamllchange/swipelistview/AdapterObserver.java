/*
 * Registered on the list's adapter, so each data change notifies the SwipeListView and then resets
 * its swipe helper's items.
 */
package com.eltevel.bigsamllchange.swipelistview;

import android.database.DataSetObserver;

/**
 * 监听修改和重新布局影响
 */
final class AdapterObserver extends DataSetObserver {
	final SwipeListView owner;
	AdapterObserver(SwipeListView swipeListView) {
		this.owner=swipeListView;
	}
	@Override
	public void onChanged() {
		super.onChanged();
		owner.onListChanged();
		owner.swipeHelper.resetItems();//重新布局影响
	}
}
