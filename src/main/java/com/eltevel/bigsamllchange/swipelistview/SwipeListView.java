/*
 * A ListView whose rows have separate front and back views and react to horizontal swipes through
 * a SwipeTouchListener. Each constructor runs initAttributes. It reads the swipe settings from XML
 * attributes or uses defaults, resolves the front and back view ids, and wires the helper in as
 * both the touch listener and the scroll listener. onInterceptTouchEvent decides, gesture by
 * gesture, whether horizontal movement goes to the helper or vertical movement scrolls the list.
 * An AdapterObserver resets the helper whenever the adapter's data changes. Dismissed positions
 * reach the app through the listener given to setSwipeDismissListener.
 */
package com.eltevel.bigsamllchange.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltevel.bigsamllchange.ResourceHolder;

public class SwipeListView extends ListView{
	/**
	 * The gesture direction is not decided yet. Mode returns here on down, on cancel and through
	 * resetTouchMode.
	 */
	private static final int TOUCH_STATE_REST = 0;
	// 水平滑动
	private static final int TOUCH_STATE_X = 1;
	// 垂直滚动
	private static final int TOUCH_STATE_Y = 2;
	// 当前摸的方式
	private int touchMode = TOUCH_STATE_REST;
	
	// 最小滑动距离
	private int touchSlop;
	/**
	 * The current reference point: first the down position, then the point where a move last
	 * crossed the slop on either axis.
	 */
	private float downX;
	private float downY;
	
	/**
	 * Receives dismissed positions through notifyDismissed. When this is null, dismissals are not
	 * reported.
	 */
	private SwipeDismissListener listener;
	
	/**
	 * Created in initAttributes, so it is non-null once any constructor returns. It is
	 * package-visible so that AdapterObserver can reach it.
	 */
	SwipeTouchListener swipeHelper;
	
	/**
	 * Ids of the front and back row views. Zero means unset and triggers the lookup by name in
	 * initAttributes.
	 */
	int frontViewId = 0;
	int backViewId = 0;
	
	/**
	 *	$程序生成的构造
	 */
	public SwipeListView(Context context,int backViewId,int frontViewId) {
		super(context);
		// The ids are set before initAttributes(null), so its fallback lookup runs only if one of
		// them is zero.
		this.frontViewId=frontViewId;
		this.backViewId=backViewId;
		initAttributes(null);
	}
	/**
	 * If the list-view is created with xml
	 * @param context
	 *            {@link Context}
	 * @param attrs
	 *            {@link AttributeSet}
	 */
	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	/**
	 * If the list-view is created with style
	 * @param context
	 *            {@link Context}
	 * @param attrs
	 *            {@link AttributeSet}
	 * @param defStyle
	 *            The style to apply to this view.
	 */
	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	/**
	 * When attrs is null, these defaults apply: swipes in both directions, open on long press,
	 * close all rows when the list moves, zero offsets, actions and drawables, and the helper's
	 * own animation time.
	 */
	private void initAttributes(AttributeSet attrs) {
		int swipeMode = SwipeTouchListener.SWIPE_MODE_BOTH;
		boolean swipeOpenOnLongPress = true;
		boolean swipeCloseAllItemsWhenMoveList = true;
		float swipeOffsetLeft = 0, swipeOffsetRight = 0;
		int swipeDrawableChecked = 0;
		int swipeDrawableUnchecked = 0;
		int swipeActionLeft = 0;
		int swipeActionRight = 0;
		long swipeAnimationTime = 0;

		if (attrs != null) {
			// Indexes 0 to 11 below are positions in the ResourceHolder.unitIds array, so that
			// array's order must match these getters.
			TypedArray styled = getContext().obtainStyledAttributes(attrs,ResourceHolder.unitIds);
			swipeMode = styled.getInt(7, SwipeTouchListener.SWIPE_MODE_BOTH);
			swipeActionLeft = styled.getInt(8, 0);
			swipeActionRight = styled.getInt(9, 0);
			swipeOffsetLeft = styled.getDimension(2, 0);
			swipeOffsetRight = styled.getDimension(3, 0);
			swipeOpenOnLongPress = styled.getBoolean(0, true);
			swipeAnimationTime = styled.getInteger(1, 0);
			swipeCloseAllItemsWhenMoveList = styled.getBoolean(4, true);
			swipeDrawableChecked = styled.getResourceId(10, 0);
			swipeDrawableUnchecked = styled.getResourceId(11, 0);
			frontViewId = styled.getResourceId(5, 0);
			backViewId = styled.getResourceId(6, 0);

			// Every value is read into a local variable first, because the TypedArray must not be
			// used after recycle.
			styled.recycle();
		}
		
		// If either id is still zero, both are replaced by the ids named swipelist_frontview and
		// swipelist_backview, so a single id set in XML is discarded.
		if (frontViewId == 0 || backViewId == 0) {
			frontViewId = getContext().getResources().getIdentifier("swipelist_frontview", "id", getContext().getPackageName());
			backViewId = getContext().getResources().getIdentifier("swipelist_backview", "id", getContext().getPackageName());

			// Neither source supplied both ids, so construction fails rather than creating a
			// helper without its views.
			if (frontViewId == 0 || backViewId == 0) {
				throw new RuntimeException(String.format("You forgot the attributes swipeFrontView or swipeBackView. You can add this attributes or use '%s' and '%s' identifiers", "swipelist_frontview", "swipelist_backview"));
			}
		}
		// 用户操作系统最小滑动值
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
		// 触摸监听器
		swipeHelper = new SwipeTouchListener(this,frontViewId,backViewId);
		// A time of zero or below leaves the helper's own animation duration in place.
		if (swipeAnimationTime>0) {
			// 动画时间
			swipeHelper.setAnimationTime(swipeAnimationTime);
		}
		// 右打开偏移量
		swipeHelper.setRightOffset(swipeOffsetRight);
		// 左打开偏移量
		swipeHelper.setLeftOffset(swipeOffsetLeft);
		swipeHelper.setSwipeActionLeft(swipeActionLeft);
		swipeHelper.setSwipeActionRight(swipeActionRight);
		swipeHelper.setSwipeMode(swipeMode);
		swipeHelper.setSwipeClosesAllItemsWhenListMoves(swipeCloseAllItemsWhenMoveList);
		swipeHelper.setSwipeOpenOnLongPress(swipeOpenOnLongPress);
		// 选择背景
		swipeHelper.setSwipeDrawableChecked(swipeDrawableChecked);
		// 未选择背景
		swipeHelper.setSwipeDrawableUnchecked(swipeDrawableUnchecked);
		// The helper also receives the list's own touch events and its scroll callbacks, in
		// addition to the events onInterceptTouchEvent forwards.
		this.setOnTouchListener(swipeHelper);
		this.setOnScrollListener(swipeHelper.makeScrollListener());
	}
	/**
	 * 设置偏移量
	 * @param rightOffset
	 *            偏移量
	 */
	public final void setRightOffset(int rightOffset){
		// Delegates to the helper. It can be called at any time after construction, because every
		// constructor creates swipeHelper.
		swipeHelper.applyRightOffset(rightOffset);
	}
	protected final void onStartOpen(){
		if (this.listener!=null) {
			
		}
	}
	protected final void onStartClose(){
		if (this.listener!=null) {
			
		}
	}
	protected final void onOpened(){
		if (this.listener!=null) {
			
		}
	}
	protected final void onClosed(){
		if (this.listener!=null) {
			
		}
	}
	/**
	 * INVALID_POSITION is ListView's -1 sentinel, and these position hooks return early on it when
	 * a listener is set.
	 */
	protected final void onPositionOpened(final int position){
		if (this.listener!=null) {
			if (position==SwipeListView.INVALID_POSITION) {
				return ;
			}
			
		}
	}
	
	protected final void onPositionClosed(final int position){
		if (this.listener!=null) {
			if (position==SwipeListView.INVALID_POSITION) {
				return ;
			}
			
		}
	}
	
	protected final void onListChanged(){
		if (this.listener!=null) {
			
		}
	}
	protected final void onChoiceChanged(final int position){
		if (this.listener!=null) {
			if (position==SwipeListView.INVALID_POSITION) {
				return ;
			}
			
		}
	}
	
	protected final void onStartChoice(final int position){
		if (this.listener!=null) {
			if (position==SwipeListView.INVALID_POSITION) {
				return ;
			}
			
		}
	}
	
	protected final void onStartDismiss(final int position){
		if (this.listener!=null) {
			if (position==SwipeListView.INVALID_POSITION) {
				return ;
			}
			
		}
	}
	
	protected final void onRowDismissed(final int position){
		if (this.listener!=null) {
			if (position==SwipeListView.INVALID_POSITION) {
				return ;
			}
			
		}
	}
	
	protected final void onDismissEnd(final int position){
		if (this.listener!=null) {
			if (position==SwipeListView.INVALID_POSITION) {
				return ;
			}
			
		}
	}
	
	protected final void onFrontViewHold(final int position){
		if (this.listener!=null) {
			if (position==SwipeListView.INVALID_POSITION) {
				return ;
			}
			
		}
	}
	
	/**
	 * Every path yields -1: the early return gives -1, and the final INVALID_POSITION has the same
	 * value.
	 */
	protected final int getBackPosition(final int position){
		if (this.listener!=null) {
			if (position==SwipeListView.INVALID_POSITION) {
				return -1;
			}
		}
		return SwipeListView.INVALID_POSITION;
	}
	/**
	 * 可删除项的监听器设置
	 * @param listener 监听器
	 */
	public final void setSwipeDismissListener(final SwipeDismissListener listener){
		// Replaces any earlier listener. Passing null stops dismissal reports.
		this.listener=listener;
	}
	/**
	 * 删除的通知
	 * @param dismissPositions 删除的位置
	 */
	protected final void notifyDismissed(int[] dismissPositions){
		// With no listener set, the positions are dropped without notice.
		if (listener!=null) {
			listener.onDismiss(dismissPositions);
		}
	}
	/**
	 * 删除的动作
	 * @param position 项位置
	 */
	public final void dismissPosition(final int position) {
		// The helper returns a back position, and only a value above zero is animated. For
		// example, 3 animates row 3, while 0 or -1 reports the original position to the listener
		// at once and then clears the pending dismisses.
		int backPosition = swipeHelper.dismiss(position);
		if (backPosition > 0) {
			swipeHelper.animateDismiss(backPosition);
		}else {
			notifyDismissed(new int[]{position});
			swipeHelper.resetPendingDismisses();
		}
	}
	/**
	 * 关闭该位置打开的项 (带动画)
	 * @param position 项位置
	 */
	public final void closeAnimate(final int position){
		swipeHelper.closeAnimate(position);
	}
	/**
	 * 重置触摸方式
	 */
	public final void resetTouchMode() {
		// Returns the list to the undecided state, so interception is classified again from the
		// next down or move.
		touchMode = TOUCH_STATE_REST;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = MotionEventCompat.getActionMasked(event);
		float x = event.getX();
		float y = event.getY();
		
		// When the list or swiping is disabled, plain ListView interception applies and the helper
		// sees nothing here.
		if (!isEnabled() || !swipeHelper.isSwipeEnabled()) {
			return super.onInterceptTouchEvent(event);
		}

		// Once a gesture is horizontal, each later event, including up, goes straight to the
		// helper, and the helper's return value alone decides interception.
		if (touchMode == TOUCH_STATE_X) {
			return swipeHelper.onTouch(this, event);
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The super call lets ListView record the down for its own scrolling, and the helper
			// sees the start of every gesture. Returning false keeps the children receiving it.
			super.onInterceptTouchEvent(event);
			swipeHelper.onTouch(this, event);
			touchMode = TOUCH_STATE_REST;// 复位
			downX = x;
			downY = y;
			return false;

		case MotionEvent.ACTION_UP:
			swipeHelper.onTouch(this, event);
			// The up event is intercepted only if the gesture had become a vertical scroll.
			return touchMode == TOUCH_STATE_Y;

		case MotionEvent.ACTION_MOVE:
			// Distances from the reference point. With a slop of 16, moving 20 px sideways and 5
			// px vertically marks the gesture as horizontal.
			int xDiff = (int) Math.abs(x - downX);
			int yDiff = (int) Math.abs(y - downY);

			if (xDiff > touchSlop){
				touchMode = TOUCH_STATE_X;
				downX=x;
				downY=y;
			}
			// This is checked after the X test, so a move that exceeds the slop on both axes ends
			// up vertical.
			if (yDiff > touchSlop){
				touchMode = TOUCH_STATE_Y;
				downX=x;
				downY=y;
			}
			// Only a vertical gesture is taken from the children here. A horizontal one is
			// intercepted later through the helper's return value at the top.
			return touchMode == TOUCH_STATE_Y;

		case MotionEvent.ACTION_CANCEL:
			// Cancel resets the mode, then falls through to ListView's own handling.
			touchMode = TOUCH_STATE_REST;
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The helper's items are reset on every adapter change, including a change to null.
		swipeHelper.resetItems();

		if (adapter!=null) {
			// The observer keeps resetting the helper on later data changes of this adapter.
			adapter.registerDataSetObserver(new AdapterObserver(this));
		}
	}
}
