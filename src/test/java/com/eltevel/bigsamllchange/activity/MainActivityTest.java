/*
 * Builds MainActivity afresh before each test and drives its keypad by grid position. The typed
 * amount is read from edt_xiaoxie and the Chinese uppercase text from edt_daxie. The tests cover
 * live conversion while typing, the save key's toasts and database rows, and the options menu's
 * three screens and exit. They also cover the static toChineseAmount with its zeros and group
 * units, and the keypad's limits on length, decimals, leading zeros and points.
 */
package com.eltevel.bigsamllchange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.GridView;
import android.widget.TextView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.entity.RecordEntity;
import com.eltevel.bigsamllchange.util.DbFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A1 keypad to uppercase, A2 saving, A6 the options menu; then the conversion and keypad rules. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Keypad positions: 0-8 digits 1-9, 9 "0", 10 ".", 11 "00", 12 clear, 13 delete, 14 save. */
	private static final int POINT = 10, DOUBLE_ZERO = 11, CLEAR = 12, DELETE = 13, SAVE = 14;

	private MainActivity activity;
	private GridView keypad;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		keypad = (GridView) activity.findViewById(R.id.gridview);
	}

	private void press(int... positions) {
		for (int position : positions) {
			keypad.performItemClick(null, position, position);
		}
	}

	/** Presses the digit keys for a string of digits and points. */
	private void type(String keys) {
		for (char c : keys.toCharArray()) {
			// '1' to '9' map to positions 0 to 8 (so '5' gives 4), '0' maps to 9 and '.' to 10.
			press(c == '.' ? POINT : c == '0' ? 9 : c - '1');
		}
	}

	private String lower() {
		return ((TextView) activity.findViewById(R.id.edt_xiaoxie)).getText().toString();
	}

	private String upper() {
		return ((TextView) activity.findViewById(R.id.edt_daxie)).getText().toString();
	}

	@Test
	public void keypadShowsTheUppercaseAmount() {
		// A single decimal digit still yields a cents part in the uppercase text; deleting the 5
		// leaves "1234.", which converts as a whole amount.
		type("1234.5");
		assertEquals("1234.5", lower());
		assertEquals("壹仟贰佰叁拾肆元伍角零分", upper());
		press(DELETE);
		assertEquals("壹仟贰佰叁拾肆元整", upper());
		press(CLEAR);
		assertEquals("", lower());
		assertEquals("", upper());
	}

	@Test
	public void saveKeyStoresTheConversion() throws Exception {
		press(SAVE);
		assertEquals("当前没有可保存的内容", ShadowToast.getTextOfLatestToast());
		// With nothing saved, findAll returns null rather than an empty list.
		assertNull(DbFactory.create(activity).findAll(RecordEntity.class));

		type("88");
		press(SAVE);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		List<RecordEntity> saved = DbFactory.create(activity).findAll(RecordEntity.class);
		assertEquals(1, saved.size());
		assertEquals("88", saved.get(0).getXiaoxie());
		assertEquals("捌拾捌元整", saved.get(0).getDaxie());
		assertTrue(saved.get(0).getSavetitle().endsWith("记录"));
	}

	@Test
	public void menuOpensTheThreeScreensAndExits() {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(4, menu.size());
		Class<?>[] targets = { DuizhaoBiaoActivity.class, SetingActivity.class, RecordsActivity.class };
		for (int i = 0; i < targets.length; i++) {
			// getNextStartedActivity takes each intent off the queue, so each round reads only the
			// intent its own item started.
			activity.onOptionsItemSelected(menu.getItem(i));
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(targets[i].getName(), next.getComponent().getClassName());
		}
		activity.onOptionsItemSelected(menu.getItem(3));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void conversionWritesZerosAndGroupUnits() {
		// A run of zero digits is written as a single zero, and the 万 unit is dropped when its
		// four digits are all zero, as in 200000000.
		assertEquals("壹仟零伍元整", MainActivity.toChineseAmount(1005));
		assertEquals("壹万元整", MainActivity.toChineseAmount(10000));
		assertEquals("壹拾万零壹拾元整", MainActivity.toChineseAmount(100010));
		assertEquals("壹亿零伍万元整", MainActivity.toChineseAmount(100050000));
		assertEquals("贰亿元整", MainActivity.toChineseAmount(200000000));
		assertEquals("玖仟玖佰玖拾玖亿玖仟玖佰玖拾玖万玖仟玖佰玖拾玖元玖角玖分",
				MainActivity.toChineseAmount(999999999999.99));
		// With no whole part the text starts at the 角; a zero 角 is still written when cents follow
		// it.
		assertEquals("叁角伍分", MainActivity.toChineseAmount(0.35));
		assertEquals("零角伍分", MainActivity.toChineseAmount(0.05));
		assertEquals("壹元零角壹分", MainActivity.toChineseAmount(1.01));
	}

	@Test
	public void keypadCapsTheAmountAndTwoDecimals() {
		type("999999999999");
		// A thirteenth integer digit is refused with a toast and leaves the text unchanged.
		type("9");
		assertEquals("亲,最大值是999999999999.99", ShadowToast.getTextOfLatestToast());
		assertEquals("999999999999", lower());

		press(CLEAR);
		type("1.25");
		type("7");
		assertEquals("小数点后面只能输入两位", ShadowToast.getTextOfLatestToast());
		assertEquals("1.25", lower());
	}

	@Test
	public void keypadInputRules() {
		press(DELETE);
		assertEquals("", lower());
		// 00 on an empty field gives a single 0, and neither 00 nor 0 adds more zeros after it.
		press(DOUBLE_ZERO);
		assertEquals("0", lower());
		press(DOUBLE_ZERO);
		type("0");
		assertEquals("0", lower());
		// A point pressed first gets a leading 0; while the text ends in a point the uppercase
		// stays empty, and a second point is ignored.
		press(CLEAR, POINT);
		assertEquals("0.", lower());
		assertEquals("", upper());
		press(POINT);
		type("5");
		press(POINT);
		assertEquals("0.5", lower());
		assertEquals("伍角零分", upper());

		press(CLEAR);
		type("0.05");
		assertEquals("零角伍分", upper());
		press(CLEAR);
		type("12.");
		// After a bare point, 00 adds a single 0; after one decimal digit it adds nothing and
		// raises the two-decimal toast.
		press(DOUBLE_ZERO);
		assertEquals("12.0", lower());
		press(CLEAR);
		type("1.5");
		press(DOUBLE_ZERO);
		assertEquals("1.5", lower());
		assertEquals("小数点后面只能输入两位", ShadowToast.getTextOfLatestToast());
	}
}
