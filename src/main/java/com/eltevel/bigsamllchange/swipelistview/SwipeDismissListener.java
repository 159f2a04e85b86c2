/*
 * Callback that receives the list positions a swipe has removed.
 */
package com.eltevel.bigsamllchange.swipelistview;

/**
 *	$列表项删除的监听器
 */
public interface SwipeDismissListener {
	void onDismiss(int[] dismissPositions);
}
