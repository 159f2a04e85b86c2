/*
 * Shows a lookup grid of fifteen pairs, each a lowercase label with its uppercase form: 零 for "0",
 * and CommonUtils.daxie entries 0 to 13 for the digits 1 to 9 and five unit characters. An ad
 * layout is created in onCreate, placed in the adv_lay container and cleared in onDestroy. The
 * back button finishes the activity through FinishClickListener.
 */
package com.eltevel.bigsamllchange.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.a.DuiZhaoAdapter;
import com.eltevel.bigsamllchange.ad.AdLayouts;
import com.eltevel.bigsamllchange.util.CommonUtils;
import com.eltevel.bigsamllchange.entity.DuiZhaoEntity;
import com.zalroro.mywork.av.MyworkLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 大小写对照表
 * 
 */
public class DuizhaoBiaoActivity extends Activity {
	/**广告条*/
	private MyworkLayout adView;
	/**对照表GridView*/
	private GridView     gridView;

	private static DuiZhaoEntity createEntity(String xiaoxie, String daxie) {
		DuiZhaoEntity duiZhaoEntity = new DuiZhaoEntity();
		duiZhaoEntity.setXiaoxie(xiaoxie);
		duiZhaoEntity.setDaxie(daxie);
		return duiZhaoEntity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Window features must be requested before setContentView; here the request also comes
	    // before super.onCreate.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created before super.onCreate, but only attached once setContentView has made adv_lay
		// available.
		this.adView = AdLayouts.createLayout(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duizhaobiao);

		((TextView) findViewById(R.id.header_title)).setText("大小写对照");

		((ImageView) findViewById(R.id.back_btn)).setOnClickListener(new FinishClickListener(this));
		gridView = (GridView) findViewById(R.id.grid_view);

		RelativeLayout adLay = (RelativeLayout) findViewById(R.id.adv_lay);
		adLay.addView(adView);

		List entities = new ArrayList();
		// 构造数据
		entities.add(createEntity("0", "零"));
		// The daxie index is one less than the digit: index 0 pairs with 1 and index 8 with 9.
		// Indexes 9 to 13 go to the unit labels, so CommonUtils.daxie needs at least fourteen
		// entries.
		entities.add(createEntity("1", CommonUtils.daxie[0]));
		entities.add(createEntity("2", CommonUtils.daxie[1]));
		entities.add(createEntity("3", CommonUtils.daxie[2]));
		entities.add(createEntity("4", CommonUtils.daxie[3]));
		entities.add(createEntity("5", CommonUtils.daxie[4]));
		entities.add(createEntity("6", CommonUtils.daxie[5]));
		entities.add(createEntity("7", CommonUtils.daxie[6]));
		entities.add(createEntity("8", CommonUtils.daxie[7]));
		entities.add(createEntity("9", CommonUtils.daxie[8]));
		entities.add(createEntity("十", CommonUtils.daxie[9]));
		entities.add(createEntity("百 ", CommonUtils.daxie[10]));
		entities.add(createEntity("千", CommonUtils.daxie[11]));
		entities.add(createEntity("万 ", CommonUtils.daxie[12]));
		entities.add(createEntity("亿", CommonUtils.daxie[13]));

		// 创建适配器
		BaseAdapter adapter = new DuiZhaoAdapter(this, entities);
		// DuiZhaoAdapter keeps this list and casts each element to DuiZhaoEntity.
		gridView.setAdapter(adapter);
	}


	@Override
	protected void onDestroy() {
		// Clears shared ad state and stops the ad thread; adView may be null if onCreate did not
		// reach AdLayouts.createLayout.
		super.onDestroy();
		MyworkLayout.clear();
		if (adView != null)
			adView.clearThread();
	}
}
