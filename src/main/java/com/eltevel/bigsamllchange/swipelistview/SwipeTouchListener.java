/*
 * onTouch routes each gesture. onDown records the touched row, onMove starts a horizontal swipe
 * once the move passes slop and outweighs the vertical, and onUp decides from distance and fling
 * velocity whether animateFront opens or closes the front. Open state lives in opened, keyed by
 * position, and is updated before the animation starts. frontAnims tracks running animators so
 * that syncRows leaves rows alone until they finish and then places recycled rows from opened.
 * Deletion takes two calls from SwipeListView: dismiss queues a row and returns its height, then
 * animateDismiss shrinks it; when the last shrink ends, the positions are reported in descending
 * order and the rows are restored.
 */
package com.eltevel.bigsamllchange.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表项侧滑助手: drags a row's front view sideways to show the back view under it, snaps it open
 * or closed, and shrinks dismissed rows before SwipeListView is told. Positions are adapter
 * positions (header views not counted).
 */
public final class SwipeTouchListener implements View.OnTouchListener {
	// 滑动模式
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	/**
	 * In RIGHT mode onMove keeps the translation within 0 to row width and onUp opens a closed row
	 * only rightwards; LEFT mirrors this with minus width to 0.
	 */
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	private final SwipeListView listView;
	private final int frontViewId;
	/**
	 * Scaled to the display: slop is the distance a move must exceed, and minFling and maxFling
	 * bound fling velocity in pixels per second.
	 */
	private final int slop;
	private final int minFling;
	private final int maxFling;
	/**
	 * Duration in ms of every open, close and shrink animation; it starts as the platform short
	 * animation time, and setAnimationTime ignores values of 0 or less.
	 */
	private long animationTime;
	/**
	 * How much of the front stays visible when open; openX subtracts it from the row width, e.g.
	 * width 1080 with rightOffset 200 opens right to translation 880.
	 */
	private float leftOffset;
	private float rightOffset;
	private int swipeMode = SWIPE_MODE_BOTH;
	/**
	 * When true, the start of a touch scroll of the list closes every open row.
	 */
	private boolean closeAllOnMove = true;

	// 打开的项: key 位置, value 是否向右打开
	private final SparseBooleanArray opened = new SparseBooleanArray();
	// 正在运行的前景动画
	private final Map<View, Animator> frontAnims = new HashMap<View, Animator>();
	// 等待删除的项, 全部动画结束后一起通知
	private final List<PendingDismiss> pendingDismisses = new ArrayList<PendingDismiss>();
	/**
	 * Row queued by the latest dismiss call, consumed by the next animateDismiss; it is null after
	 * that or when dismiss finds the position already pending.
	 */
	private PendingDismiss lastQueued;
	/**
	 * Count of shrink animations still running; notification and restoring wait until it drops to
	 * 0.
	 */
	private int dismissAnimations;

	// 当前触摸
	private View downRow;
	private View downFront;
	private int downPosition;
	/**
	 * downX and downY are where the gesture began; swipeStartX and swipeStartTx are the finger x
	 * and front translation when the swipe started, so dragging an open row continues from its
	 * open offset.
	 */
	private float downX, downY, swipeStartX, swipeStartTx;
	private boolean swiping;
	/**
	 * Obtained only when DOWN lands on a usable row and recycled by clearTouch; onMove and onUp
	 * use it only while downFront is set.
	 */
	private VelocityTracker velocityTracker;

	public SwipeTouchListener(SwipeListView listView, int frontViewId, int backViewId) {
		// backViewId 不用: 背面一直在前景下面
		this.listView = listView;
		this.frontViewId = frontViewId;
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		slop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
		animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public void setAnimationTime(long animationTime) {
		if (animationTime > 0) {
			this.animationTime = animationTime;
		}
	}
	public void setRightOffset(float rightOffset) { this.rightOffset = rightOffset; }
	public void setLeftOffset(float leftOffset) { this.leftOffset = leftOffset; }
	public void setSwipeMode(int swipeMode) { this.swipeMode = swipeMode; }
	public void setSwipeClosesAllItemsWhenListMoves(boolean close) { this.closeAllOnMove = close; }
	// 只有显示背面 (action 0); 长按打开和选择模式未实现, 这些设置不起作用
	public void setSwipeActionLeft(int action) {}
	public void setSwipeActionRight(int action) {}
	public void setSwipeOpenOnLongPress(boolean open) {}
	public void setSwipeDrawableChecked(int drawable) {}
	public void setSwipeDrawableUnchecked(int drawable) {}

	// 修改右偏移量, 已打开的项随之移动
	public void applyRightOffset(int offset) {
		this.rightOffset = offset;
		// syncRows moves open rows to the new offset at once, unless a drag or animation is
		// running, in which case nothing moves until syncRows runs again.
		syncRows();
	}

	public boolean isSwipeEnabled() {
		return swipeMode != SWIPE_MODE_NONE;
	}

	// 滚动时关闭打开的项; 回收的行按状态摆好前景
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the start of a finger-driven scroll closes rows. The loop runs backwards
				// because closeAnimate deletes the key it is given.
				if (closeAllOnMove && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					for (int i = opened.size() - 1; i >= 0; i--) {
						closeAnimate(opened.keyAt(i));
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Each scroll callback re-applies the open offsets to visible rows, since a
				// recycled view may carry another position's translation.
				syncRows();
			}
		};
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With SWIPE_MODE_NONE every event passes to the list untouched.
		if (!isSwipeEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return onDown(event);
		case MotionEvent.ACTION_MOVE:
			return onMove(event);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			return onUp(event);
		}
		return false;
	}

	// DOWN can arrive twice (intercept, then the list's touch listener); it only records state.
	private boolean onDown(MotionEvent event) {
		// A new DOWN first drops the previous gesture's state and recycles its tracker.
		clearTouch();
		int listPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
		// pointToPosition counts headers, so the header count is subtracted; headers, footers and
		// misses give no row. E.g. with 1 header, list position 3 is adapter position 2 and child
		// index 3 minus the first visible position.
		int position = listPosition - listView.getHeaderViewsCount();
		View row = listPosition == AbsListView.INVALID_POSITION || position < 0 || position >= itemCount()
				? null : listView.getChildAt(listPosition - listView.getFirstVisiblePosition());
		View front = row == null ? null : row.findViewById(frontViewId);
		// Rows being dismissed can't be swiped, and a row without the front view leaves downFront
		// null, so the rest of the gesture is ignored.
		if (front != null && pendingOf(row) == null) {
			downRow = row;
			downFront = front;
			downPosition = position;
			downX = event.getRawX();
			downY = event.getRawY();
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);
		}
		// Returns false so the list still gets the DOWN for its clicks and scrolling.
		return false;
	}

	private boolean onMove(MotionEvent event) {
		if (downFront == null) {
			return false;
		}
		velocityTracker.addMovement(event);
		float dx = event.getRawX() - downX;
		float dy = event.getRawY() - downY;
		if (!swiping) {
			// A swipe begins only when horizontal travel exceeds both slop and the vertical
			// travel; vertical travel past slop abandons the gesture. E.g. with slop 16, dx 20 and
			// dy 10 starts a swipe, dx 10 and dy 12 waits, and dx 10 and dy 30 abandons it.
			if (Math.abs(dx) <= slop || Math.abs(dx) <= Math.abs(dy)) {
				if (Math.abs(dy) > slop) {
					clearTouch();// 垂直滚动, 放弃这次
				}
				return false;
			}
			// 开始水平滑动, 取消列表自己的按下状态
			swiping = true;
			// Stops a running open or close animation so the drag starts from the front's current
			// translation.
			cancelFrontAnim(downFront);
			swipeStartX = event.getRawX();
			swipeStartTx = downFront.getTranslationX();
			// The list gets a CANCEL so its pressed state and pending click end, and the parent is
			// asked not to intercept the rest of the drag.
			cancelListTouch(event);
			ViewParent parent = listView.getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			// The listener hears onStartClose or onStartOpen from the row's state when the swipe
			// starts, not from the drag direction.
			if (isOpened(downPosition)) {
				listView.onStartClose();
			} else {
				listView.onStartOpen();
			}
		}
		int width = downRow.getWidth();
		// The translation follows the finger from where the swipe started and is clamped to one
		// row width; e.g. width 1000, start translation -600 and finger +800 gives 200.
		float tx = swipeStartTx + event.getRawX() - swipeStartX;
		tx = Math.max(swipeMode == SWIPE_MODE_RIGHT ? 0 : -width, Math.min(swipeMode == SWIPE_MODE_LEFT ? 0 : width, tx));
		downFront.setTranslationX(tx);
		// Returning true consumes moves while swiping, so the list doesn't scroll.
		return true;
	}

	private boolean onUp(MotionEvent event) {
		// 清掉 SwipeListView 的水平模式, 下次 DOWN 才能正常拦截
		listView.resetTouchMode();
		boolean cancelled = event.getActionMasked() == MotionEvent.ACTION_CANCEL;
		// Only a started swipe is decided by distance and velocity; a tap is handled only when it
		// closes an open row.
		boolean handled = downFront != null && swiping;
		if (handled) {
			velocityTracker.addMovement(event);
			// Velocity is in pixels per second, capped at maxFling.
			velocityTracker.computeCurrentVelocity(1000, maxFling);
			float vx = velocityTracker.getXVelocity();
			float dx = event.getRawX() - downX;
			boolean toRight = dx > 0;
			// A fling needs at least minFling, more horizontal than vertical speed, and the same
			// sign as the total travel, so a flick back toward the start doesn't count.
			boolean fling = Math.abs(vx) >= minFling && Math.abs(vx) > Math.abs(velocityTracker.getYVelocity())
					&& (vx > 0) == toRight;
			// 超过一半宽度或快速甩动才切换状态
			boolean swap = !cancelled && (fling || Math.abs(dx) > downRow.getWidth() / 2f);
			if (isOpened(downPosition)) {
				// 已打开的项只有朝关闭方向滑才关闭
				boolean openedRight = opened.get(downPosition);
				// An open row closes only when it swaps in the direction opposite to openedRight;
				// otherwise it animates back to its original open side.
				animateFront(downRow, downPosition, !(swap && toRight != openedRight), openedRight);
			} else {
				// A closed row opens only in a direction the mode allows; otherwise it animates
				// back to 0.
				boolean allowed = toRight ? swipeMode != SWIPE_MODE_LEFT : swipeMode != SWIPE_MODE_RIGHT;
				animateFront(downRow, downPosition, swap && allowed, toRight);
			}
		} else if (downFront != null && !cancelled && isOpened(downPosition) && hitsFront(event)) {
			// 点击打开项露出的前景: 关闭
			handled = true;
			cancelListTouch(event);
			listView.onStartClose();
			animateFront(downRow, downPosition, false, false);
		}
		clearTouch();
		return handled;
	}

	// 关闭该位置的项 (带动画)
	public void closeAnimate(int position) {
		View row = rowAt(position);
		View front = row == null ? null : row.findViewById(frontViewId);
		// Animates only an on-screen row that is open or still displaced. The open flag is cleared
		// either way, so an off-screen row shows closed when syncRows next places it.
		if (front != null && (isOpened(position) || front.getTranslationX() != 0)) {
			listView.onStartClose();
			animateFront(row, position, false, false);
		}
		opened.delete(position);
	}

	// 列表数据变化: 位置失效, 所有项直接关闭
	public void resetItems() {
		opened.clear();
		// Cancelling fires the end listeners with cancelled set, so no onOpened or onClosed
		// callbacks arrive; the values are copied because those listeners remove entries from
		// frontAnims.
		for (Animator anim : new ArrayList<Animator>(frontAnims.values())) {
			anim.cancel();
		}
		frontAnims.clear();
		// With frontAnims cleared, syncRows can set every visible row to 0.
		syncRows();
	}

	/**
	 * Queues an on-screen row and returns its height, after which SwipeListView calls
	 * animateDismiss; returns 0 for a row not on screen, and the caller notifies at once.
	 */
	int dismiss(int position) {
		opened.delete(position);
		for (PendingDismiss p : pendingDismisses) {
			// A position already pending returns 1, which is not 0, and clears lastQueued so the
			// following animateDismiss does nothing.
			if (p.position == position) {
				lastQueued = null;// 已经在删除中
				return 1;
			}
		}
		View row = rowAt(position);
		// Off-screen rows, rows of height 0, and views already queued under another position are
		// removed at once. Pending positions after it shift down by one, e.g. pending 5 and 8 with
		// 6 removed become 5 and 7.
		if (row == null || row.getHeight() <= 0 || pendingOf(row) != null) {
			// 立即删除: 排在后面的等待项前移一位
			for (PendingDismiss p : pendingDismisses) {
				if (p.position > position) {
					p.position--;
				}
			}
			return 0;
		}
		// PendingDismiss records the row's layout height before any shrinking, so it can be
		// restored.
		lastQueued = new PendingDismiss(position, row);
		pendingDismisses.add(lastQueued);
		listView.onStartDismiss(position);
		return row.getHeight();
	}

	// 上次排队的行高度缩到 1 (ListView 把 0 当自适应); 最后一个动画结束时一起通知
	void animateDismiss(int originalHeight) {
		// Taking and clearing lastQueued means the queued row is animated by at most one call.
		final PendingDismiss item = lastQueued;
		lastQueued = null;
		if (item == null) {
			return;
		}
		// It is incremented before the start and decremented at each end; only the end that
		// reaches 0 reports the batch, so rows dismissed while others shrink are reported
		// together.
		dismissAnimations++;
		ValueAnimator anim = ValueAnimator.ofInt(originalHeight, 1);
		anim.setDuration(animationTime);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams lp = item.row.getLayoutParams();
				lp.height = (Integer) animation.getAnimatedValue();
				item.row.setLayoutParams(lp);
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (--dismissAnimations > 0) {
					return;
				}
				// Negating, sorting ascending and negating back gives descending order, e.g. 2, 7,
				// 4 become -7, -4, -2 and then 7, 4, 2; removing the highest first leaves the
				// lower positions unchanged.
				int[] positions = new int[pendingDismisses.size()];
				for (int i = 0; i < positions.length; i++) {
					positions[i] = -pendingDismisses.get(i).position;
				}
				Arrays.sort(positions);
				for (int i = 0; i < positions.length; i++) {
					positions[i] = -positions[i];// 从大到小
				}
				listView.notifyDismissed(positions);
				for (int position : positions) {
					listView.onDismissEnd(position);
				}
				// dismissAnimations is 0 here, so the rows get their heights and translations
				// back.
				resetPendingDismisses();
			}
		});
		anim.start();
	}

	// 还原等待删除的行 (高度/位移), 让回收的行完整; 还有动画在跑时不动
	void resetPendingDismisses() {
		// Does nothing while any shrink runs, so a call during a batch can't restore a row that is
		// still animating.
		if (dismissAnimations > 0) {
			return;
		}
		for (PendingDismiss p : pendingDismisses) {
			ViewGroup.LayoutParams lp = p.row.getLayoutParams();
			// The captured layout height may be a constant such as WRAP_CONTENT rather than
			// pixels.
			lp.height = p.layoutHeight;
			p.row.setLayoutParams(lp);
			View front = p.row.findViewById(frontViewId);
			if (front != null) {
				cancelFrontAnim(front);
				front.setTranslationX(0);
			}
		}
		pendingDismisses.clear();
		lastQueued = null;
	}

	// 打开状态立即更新, 动画结束后回调
	private void animateFront(View row, final int position, final boolean open, boolean toRight) {
		final View front = row.findViewById(frontViewId);
		if (open) {
			// opened changes before the animation, so isOpened already gives the target state
			// during it.
			opened.put(position, toRight);
		} else {
			opened.delete(position);
		}
		// Replaces any running animation; the old listener sees the cancel and skips its
		// callbacks.
		cancelFrontAnim(front);
		ObjectAnimator anim = ObjectAnimator.ofFloat(front, View.TRANSLATION_X, open ? openX(row.getWidth(), toRight) : 0);
		anim.setDuration(animationTime);
		anim.addListener(new AnimatorListenerAdapter() {
			// A cancel is followed by onAnimationEnd, which must then skip the callbacks.
			private boolean cancelled;
			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removes the entry only if it is still this animator, so a replacement stays
				// tracked.
				if (frontAnims.get(front) == animation) {
					frontAnims.remove(front);
				}
				if (cancelled) {
					return;
				}
				if (open) {
					listView.onOpened();
					listView.onPositionOpened(position);
				} else {
					listView.onClosed();
					listView.onPositionClosed(position);
				}
			}
		});
		frontAnims.put(front, anim);
		anim.start();
	}

	// 前景打开时的位移, 偏移量是留在屏幕上的部分
	private float openX(int width, boolean toRight) {
		// E.g. width 1000 with leftOffset 150 opens left to -850, leaving 150 px of the front
		// visible.
		return toRight ? width - rightOffset : -(width - leftOffset);
	}

	// 可见的行 (可能是回收来的) 按打开状态摆好前景; 拖动或动画时不动
	private void syncRows() {
		// Skipped while dragging or animating, so it doesn't fight a running translation.
		if (swiping || !frontAnims.isEmpty()) {
			return;
		}
		// Child i is adapter position first + i; header children get negative positions, which
		// never appear in opened, so they are set to 0 if they contain the front view.
		int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View row = listView.getChildAt(i);
			View front = row.findViewById(frontViewId);
			if (front != null && pendingOf(row) == null) {
				int position = first + i;
				front.setTranslationX(isOpened(position) ? openX(row.getWidth(), opened.get(position)) : 0);
			}
		}
	}

	private boolean isOpened(int position) {
		return opened.indexOfKey(position) >= 0;
	}

	private int itemCount() {
		// Counts adapter items only, e.g. 12 list rows with 1 header and 1 footer give 10.
		return listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	// 位置 -> 屏幕上的行, 不在屏幕上返回 null
	private View rowAt(int position) {
		// Inverse of the mapping in onDown, e.g. position 5 with 1 header and first visible 4
		// gives child index 2.
		int index = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
		return index >= 0 && index < listView.getChildCount() ? listView.getChildAt(index) : null;
	}

	private PendingDismiss pendingOf(View row) {
		// Matches by view identity rather than position, because queued positions shift as earlier
		// rows are removed.
		for (PendingDismiss p : pendingDismisses) {
			if (p.row == row) {
				return p;
			}
		}
		return null;
	}

	private boolean hitsFront(MotionEvent event) {
		int[] location = new int[2];
		downFront.getLocationOnScreen(location);
		// Only the x range is tested; y is not.
		return event.getRawX() >= location[0] && event.getRawX() < location[0] + downFront.getWidth();
	}

	private void cancelFrontAnim(View front) {
		Animator anim = frontAnims.remove(front);
		if (anim != null) {
			anim.cancel();
		}
	}

	// 取消列表自己的按下/点击状态
	private void cancelListTouch(MotionEvent event) {
		// A copy of the current event with its action set to CANCEL, recycled after the list
		// handles it.
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		listView.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void clearTouch() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		downRow = null;
		downFront = null;
		swiping = false;
	}

	// 等待删除的行
	private static final class PendingDismiss {
		/**
		 * Not final because dismiss shifts it down when an earlier row is removed at once.
		 */
		int position;
		final View row;
		final int layoutHeight;
		PendingDismiss(int position, View row) {
			this.position = position;
			this.row = row;
			this.layoutHeight = row.getLayoutParams().height;
		}
	}
}
