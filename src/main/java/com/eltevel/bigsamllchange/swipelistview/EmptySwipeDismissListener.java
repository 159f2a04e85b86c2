/*
 * Do-nothing base listener, so subclasses override onDismiss only when they need it.
 */
package com.eltevel.bigsamllchange.swipelistview;

/**
 * 删除监听器的空实现
 */
public class EmptySwipeDismissListener implements SwipeDismissListener{
	@Override
	public void onDismiss(int[] reverseSortedPositions){}
}
