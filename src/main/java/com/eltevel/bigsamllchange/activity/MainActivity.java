/*
 * Runs the converter screen. onCreate fills a GridView keypad with fifteen keys handled by a
 * KeypadClickListener and attaches an AmountTextWatcher to xiaoxieView, both built with this
 * activity. appendToAmount vets a proposed amount before showing it, and toChineseAmount renders
 * an amount as uppercase money text. saveRecord stores the daxie text with the xiaoxie text and a
 * timestamp. Menu titles open other screens, and touches outside a focused EditText hide the
 * keyboard.
 */
package com.eltevel.bigsamllchange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.a.KeypadAdapter;
import com.eltevel.bigsamllchange.util.TimeFormatter;
import com.eltevel.bigsamllchange.util.DbFactory;
import com.eltevel.bigsamllchange.util.ToastUtils;
import com.eltevel.bigsamllchange.entity.RecordEntity;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 大小写转换
 * 
 */
public class MainActivity extends Activity {
	/**
	 * 大写文本View
	 */
	TextView daxieView;
	/**
	 * 小写Edittext
	 */
	TextView xiaoxieView;
	/**
	 * 软键盘GridView
	 */
	private GridView gridView;

	/**
	 * 将金额转换为中文大写
	 */
	static String toChineseAmount(double amount) {
		char[] units = { '拾', '佰', '仟' };
		char[] bigUnits = { '万', '亿' };
		char[] digits = { '零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖' };
		// 以分为单位的数字串
		String cents = String.valueOf(Math.round(100.0 * amount));
		// Pads to two digits so the last two are the fraction: 0.05 rounds to "5", becomes "05",
		// and gives 零角伍分 with no integer part.
		if (cents.length() < 2) {
			cents = "0" + cents;
		}
		String integerPart = cents.substring(0, cents.length() - 2);
		String fractionPart = cents.substring(cents.length() - 2);
		// A nonzero fraction writes both places, so 1.5 gives 壹元伍角零分. Only a whole-yuan amount
		// gets 整, and 0 yields 整 alone.
		String fractionText = fractionPart.equals("00") ? "整"
				: String.valueOf(digits[fractionPart.charAt(0) - '0']) + "角"
						+ digits[fractionPart.charAt(1) - '0'] + "分";
		char[] integerDigits = integerPart.toCharArray();
		// '0'表示当前没有待补的"零"
		char pendingZero = '0';
		// zeroCount is the length of the current zero run. At four, a whole group is zero and its
		// big unit is skipped: 100000000 gives 壹亿元.
		int zeroCount = 0;
		String integerText = "";
		int index = 0;
		while (index < integerDigits.length) {
			// unitIndex is the place in a four-digit group counted from the right, and groupIndex
			// is the group: in 12345 the 1 has 0 and 1, giving 壹万. bigUnits covers integer parts
			// of up to twelve digits.
			int unitIndex = (integerDigits.length - index - 1) % 4;
			int groupIndex = (integerDigits.length - index - 1) / 4;
			if (integerDigits[index] == '0') {
				zeroCount++;
				// The first zero of a run sets one pending 零, which is written before the next
				// nonzero digit. Trailing zeros add none, so 10 gives 壹拾元整.
				if (pendingZero == '0') {
					pendingZero = digits[0];
				}
				// A group with a nonzero digit still writes its unit when its last place is zero: 100010
				// gives 壹拾万零壹拾元.
				if (unitIndex == 0 && groupIndex > 0 && zeroCount < 4) {
					integerText = integerText + bigUnits[groupIndex - 1];
					pendingZero = '0';
				}
			} else {
				zeroCount = 0;
				if (pendingZero != '0') {
					integerText = integerText + pendingZero;
					pendingZero = '0';
				}
				integerText = integerText + digits[integerDigits[index] - '0'];
				if (unitIndex > 0) {
					integerText = integerText + units[unitIndex - 1];
				}
				if (unitIndex == 0 && groupIndex > 0) {
					integerText = integerText + bigUnits[groupIndex - 1];
				}
			}
			index++;
		}
		// Rounded cents have no leading zero, so integerText is empty only below 1, and then no 元
		// is added.
		String yuanText = integerText.length() > 0 ? integerText + '元' : integerText;
		return yuanText + fractionText;
	}

	/**
	 * 校验输入后的小写金额并显示
	 */
	void appendToAmount(String value) {
		String current = xiaoxieView.getText().toString();
		// The limit check is skipped while the text is empty or a lone dot, so a first "." never
		// reaches BigDecimal.
		if (!"".equals(current) && !".".equals(current)
				&& new BigDecimal(value).compareTo(new BigDecimal("999999999999.99")) > 0) {
			ToastUtils.showToast(this, "亲,最大值是999999999999.99");
		} else {
			// A first 00 becomes 0, and once the text is zero, whole-number zeros stop here: from
			// "0", both "00" and "000" are refused, but "0." passes.
			if ("".equals(current)) {
				if ("00".equals(value)) {
					value = "0";
				}
			} else if (new BigDecimal(current).compareTo(new BigDecimal("0")) == 0
					&& new BigDecimal(value).compareTo(new BigDecimal("0")) == 0 && !value.contains(".")) {
				return;
			}
			// The text from the dot on, dot included, may be at most maxLength chars: "1.2" passes
			// with 2, "1.23" fails with 3. The "00" key may follow only the bare dot, and there it
			// appends a single 0.
			if (current.contains(".")) {
				int maxLength;
				if (value.equals(current + "00")) {
					maxLength = 1;
					value = current + "0";
				} else {
					maxLength = 2;
				}
				if (current.substring(current.indexOf(".")).length() > maxLength) {
					ToastUtils.showToast(this, "小数点后面只能输入两位");
					return;
				}
			}
			// setText fires the AmountTextWatcher added in onCreate.
			xiaoxieView.setText(value);
		}
	}

	/**
	 * 保存当前转换记录
	 */
	void saveRecord(String daxie) {
		// Only the empty string is refused; null is not caught here.
		if ("".equals(daxie)) {
			ToastUtils.showToast(this, "当前没有可保存的内容");
		} else {
			String xiaoxie = xiaoxieView.getText().toString();
			RecordEntity entity = new RecordEntity();
			entity.setDaxie(daxie);
			entity.setXiaoxie(xiaoxie);
			entity.setSavetime(TimeFormatter.formatNow());
			entity.setSavetitle(TimeFormatter.formatNow() + "记录");
			DbUtils db = DbFactory.create(this);
			try {
				db.save(entity);
				ToastUtils.showToast(this, "保存成功");
			} catch (DbException e) {
				ToastUtils.showToast(this, "保存失败");
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// isShouldHideInput is false for a null focus, so v is non-null here.
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
			ret = super.dispatchTouchEvent(ev);
		} else {
			// Other actions follow the path of Activity.dispatchTouchEvent: the window's views
			// first, then onTouchEvent if none consumed them.
			if (!this.getWindow().superDispatchTouchEvent(ev)) {
				ret = onTouchEvent(ev);
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
	 * 
	 * @return 是否要隐藏键盘
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// 点击EditText的事件，忽略它
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		// 焦点不在EditText上时不隐藏键盘
		return false;
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(IBinder token) {
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (im != null)
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// Activity create
	// *********************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		daxieView = (TextView) findViewById(R.id.edt_daxie);
		xiaoxieView = (TextView) findViewById(R.id.edt_xiaoxie);
		xiaoxieView.addTextChangedListener(new AmountTextWatcher(this));
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new KeypadClickListener(this));

		// Clearing sHasPermanentMenuKey makes hasPermanentMenuKey report false, so the action bar
		// shows its overflow menu even with a hardware menu key. Failures are printed and ignored.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 数据集合,若使用图片，可使用int
		List keypadData = new ArrayList();
		// 构造数据
		keypadData.add("1");
		keypadData.add("2");
		keypadData.add("3");
		keypadData.add("4");
		keypadData.add("5");
		keypadData.add("6");
		keypadData.add("7");
		keypadData.add("8");
		keypadData.add("9");// 索引8
		keypadData.add("0");// 索引9
		keypadData.add(".");// 索引10
		keypadData.add("00");// 索引11
		keypadData.add("清空");// 索引12
		keypadData.add("删除");
		keypadData.add("保存");// 索引14
		// 创建适配器
		BaseAdapter adapter = new KeypadAdapter(this, keypadData);
		// List order fixes each key's position, which KeypadAdapter.getItem returns instead of the
		// label.
		gridView.setAdapter(adapter);
	}

	// Activity optionsMenu create
	// **************************************************************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matched by title text; any other title, a renamed one included, finishes the activity.
		String title = (String) item.getTitle();
		if ("大小写对照表".equals(title)) {
			startActivity(new Intent(this, DuizhaoBiaoActivity.class));
		} else if ("设置".equals(title)) {
			startActivity(new Intent(this, SetingActivity.class));
		} else if ("我的记录".equals(title)) {
			startActivity(new Intent(this, RecordsActivity.class));
		} else {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
