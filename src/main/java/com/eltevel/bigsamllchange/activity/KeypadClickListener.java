/*
 * Maps taps on keypad grid positions 0 to 14 to edits of the typed amount: positions 0 to 8 append
 * 1 to 9, 9 appends 0, 10 adds a decimal point, 11 appends 00, 12 clears, 13 removes the last
 * character, and 14 saves the text in daxieView as a record. Digit keys pass the whole new string
 * to appendToAmount, not just the added characters.
 */
package com.eltevel.bigsamllchange.activity;

import android.view.View;
import android.widget.AdapterView;

final class KeypadClickListener implements AdapterView.OnItemClickListener{
	final MainActivity activity;
	KeypadClickListener(MainActivity mainActivity) {
		this.activity=mainActivity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position==0) {//1
			activity.appendToAmount(activity.xiaoxieView.getText().toString()+"1");
		}else if (1==position) {//2
			activity.appendToAmount(activity.xiaoxieView.getText().toString()+"2");
		}else if (2==position) {//3
			activity.appendToAmount(activity.xiaoxieView.getText().toString()+"3");
		}else if (3==position) {//4
			activity.appendToAmount(activity.xiaoxieView.getText().toString()+"4");
		}else if (4==position) {//5
			activity.appendToAmount(activity.xiaoxieView.getText().toString()+"5");
		}else if (5==position) {//6
			activity.appendToAmount(activity.xiaoxieView.getText().toString()+"6");
		}else if (6==position) {//7
			activity.appendToAmount(activity.xiaoxieView.getText().toString()+"7");
		}else if (7==position) {//8
			activity.appendToAmount(activity.xiaoxieView.getText().toString()+"8");
		}else if (8==position) {//9
			activity.appendToAmount(activity.xiaoxieView.getText().toString()+"9");
		}else if (10==position) {//.
			String current=activity.xiaoxieView.getText().toString();
			// Only one decimal point is allowed, so a second tap on this key does nothing.
			if (!current.contains(".")) {
				// On an empty field the point becomes "0.", so the text never starts with a bare
				// point.
				if ("".equals(current)) {
					activity.appendToAmount("0.");
				}else {
					activity.appendToAmount(current+".");
				}
			}
		}else if (9==position) {//0
			activity.appendToAmount(activity.xiaoxieView.getText().toString()+"0");
		}else if (13==position) {//back
			String current=activity.xiaoxieView.getText().toString();
			// Back on an empty field is ignored, which keeps substring from receiving an end index
			// of -1.
			if (!"".equals(current)) {
				activity.xiaoxieView.setText(current.substring(0, current.length()-1));
			}
		}else if (12==position) {//del
			activity.xiaoxieView.setText("");
		}else if (11==position) {//00
			activity.appendToAmount(activity.xiaoxieView.getText().toString()+"00");
		}else if (14==position) {//save
			activity.saveRecord(activity.daxieView.getText().toString());
		}
	}
}
