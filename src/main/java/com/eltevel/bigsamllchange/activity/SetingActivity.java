/*
 * Builds the settings screen: the header title, a back button handled by SettingsBackListener, and
 * three WidgetItem rows given AboutClickListener, CheckUpdateListener and RateAppListener, each
 * built with this activity.
 */
package com.eltevel.bigsamllchange.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.widget.WidgetItem;

/**
 * 设置
 * 
 */
public class SetingActivity extends Activity {
	/**第一项*/
	private WidgetItem firstItem;
	/**第二项*/
	private WidgetItem secondItem;
	/**第三项*/
	private WidgetItem thirdItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Requested before setContentView, as window features require.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		((TextView) findViewById(R.id.header_title)).setText("设置");
		((ImageView) findViewById(R.id.back_btn)).setOnClickListener(new SettingsBackListener(this));

		// item1 to item3 must be WidgetItem views in activity_setting, or these casts throw.
		firstItem = (WidgetItem) findViewById(R.id.item1);
		firstItem.setOnClickListener(new AboutClickListener(this));

		secondItem = (WidgetItem) findViewById(R.id.item2);
		secondItem.setOnClickListener(new CheckUpdateListener(this));

		thirdItem = (WidgetItem) findViewById(R.id.item3);
		thirdItem.setOnClickListener(new RateAppListener(this));
	}

}
