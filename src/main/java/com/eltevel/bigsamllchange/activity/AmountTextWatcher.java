/*
 * After every edit, rebuilds the text in daxieView from the number typed into xiaoxieView: an
 * empty entry clears it, amounts above zero are converted with MainActivity.toChineseAmount, and
 * zero gives empty text.
 */
package com.eltevel.bigsamllchange.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.eltevel.bigsamllchange.util.ToastUtils;

import java.math.BigDecimal;

/**
 *	$金额输入框监听器
 */
final class AmountTextWatcher implements TextWatcher{
	final MainActivity activity;

	AmountTextWatcher(MainActivity mainActivity) {
		this.activity=mainActivity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String xiaoxie = activity.xiaoxieView.getText().toString();
		if ("".equals(xiaoxie)) {
			activity.daxieView.setText("");
		} else {
			String daxie = "";
			// Zero amounts such as "0.", "0" or "0.00" leave daxie empty, because only values
			// above zero are converted.
			if (!"0.".equals(xiaoxie)) {
				BigDecimal bd=new BigDecimal(xiaoxie);
				if (bd.compareTo(new BigDecimal("999999999999.99"))>0) {
					ToastUtils.showToast(activity,
							"亲,最大值是999999999999.99");
					// When the limit is exceeded, the toast appears and daxieView keeps whatever
					// text it already had.
					return;
				}
				if (bd.compareTo(new BigDecimal("0"))>0) {
					daxie = MainActivity.toChineseAmount(bd.doubleValue());
				}
			}
			activity.daxieView.setText(daxie);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
