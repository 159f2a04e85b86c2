/*
 * Robolectric tests for the records list and the uppercase table. The records test saves two
 * RecordEntity rows through DbFactory before building RecordsActivity, so the list loads both. It
 * then swipes the first row open with hand-built touch events, clicks the row's delete action, and
 * checks the toast, the database and the adapter. The table test builds DuizhaoBiaoActivity and
 * reads the grid's rows through its adapter. Both tests end by clicking back_btn and checking that
 * the activity finishes.
 */
package com.eltevel.bigsamllchange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.entity.RecordEntity;
import com.eltevel.bigsamllchange.swipelistview.SwipeListView;
import com.eltevel.bigsamllchange.util.DbFactory;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A3 my records (list, swipe open, delete) and A4 the uppercase table. */
@RunWith(RobolectricTestRunner.class)
public class RecordsAndTableTest {

	/**
	 * Every record gets the same savetitle, so the two saved rows differ only in their amounts.
	 */
	private static RecordEntity record(String xiaoxie, String daxie) {
		RecordEntity entity = new RecordEntity();
		entity.setXiaoxie(xiaoxie);
		entity.setDaxie(daxie);
		entity.setSavetitle("2026/01/01 00:00:00记录");
		return entity;
	}

	/**
	 * Advances the main looper's clock by two seconds and runs every message due by then, so
	 * delayed list loads and swipe settling finish before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Down time and event time are equal and the meta state is 0. The event is recycled once
	 * dispatched, because the view does not keep it.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void recordsAreListedSwipedOpenAndDeleted() throws Exception {
		DbUtils db = DbFactory.create(RuntimeEnvironment.getApplication());
		db.save(record("1", "壹元整"));
		db.save(record("2", "贰元整"));

		RecordsActivity activity = Robolectric.buildActivity(RecordsActivity.class).setup().get();
		idle();
		SwipeListView list = (SwipeListView) activity.findViewById(R.id.listview);
		// Two saved records give two adapter rows. This also requires that the database starts
		// empty for each test.
		assertEquals(2, list.getAdapter().getCount());
		// getChildAt(0) is the first laid-out row, which the assertion below expects to be the
		// first saved record.
		View row = list.getChildAt(0);
		assertEquals("壹元整", ((TextView) row.findViewById(R.id.daxie)).getText().toString());

		View front = row.findViewById(R.id.swipelist_frontview);
		// The touch y is the row's vertical middle in the list's own coordinates, so every move
		// stays on that row.
		float y = row.getTop() + row.getHeight() / 2f;
		float width = list.getWidth();
		// The swipe goes right to left: down near the right edge, then ten moves of width/12 each.
		// With width 480 the moves run from x=430 to x=70, and the up lands at width/6 = 80, about
		// 390 px of travel in all.
		touch(list, MotionEvent.ACTION_DOWN, width - 10, y);
		for (int i = 1; i <= 10; i++) {
			touch(list, MotionEvent.ACTION_MOVE, width - 10 - i * width / 12, y);
		}
		touch(list, MotionEvent.ACTION_UP, width / 6, y);
		idle();
		// The open state is taken as a front view pushed left by more than half the list width,
		// for example below -240 when the width is 480.
		assertTrue(front.getTranslationX() < -width / 2);

		// The delete button is looked up on the same row after the swipe has opened it.
		row.findViewById(R.id.example_row_b_action_2).performClick();
		idle();
		assertEquals("删除记录成功", ShadowToast.getTextOfLatestToast());
		// One record must remain in the database, and the adapter must drop the deleted row as
		// well.
		assertEquals(1, db.findAll(RecordEntity.class).size());
		assertEquals(1, list.getAdapter().getCount());
		// The remaining record is the second one saved, which shows the first row was the one
		// deleted.
		assertEquals("贰元整", ((RecordEntity) db.findAll(RecordEntity.class).get(0)).getDaxie());

		activity.findViewById(R.id.back_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tableShowsFifteenRows() {
		// setup() takes the activity through create, start and resume, so its grid and adapter
		// exist.
		DuizhaoBiaoActivity activity = Robolectric.buildActivity(DuizhaoBiaoActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		assertEquals(15, grid.getAdapter().getCount());
		// The fifteen expected characters, in adapter order: digits 0 to 9 first, then the unit
		// characters.
		String[] expected = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖", "拾", "佰", "仟", "万", "亿" };
		for (int i = 0; i < expected.length; i++) {
			// A null convertView makes the adapter build a new row for each position instead of
			// reusing one.
			View row = grid.getAdapter().getView(i, null, grid);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.daxie)).getText().toString());
		}
		assertEquals("十", ((TextView) grid.getAdapter().getView(10, null, grid).findViewById(R.id.xiaoxie)).getText());
		activity.findViewById(R.id.back_btn).performClick();
		assertTrue(activity.isFinishing());
	}
}
