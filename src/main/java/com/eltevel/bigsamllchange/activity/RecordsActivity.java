/*
 * Lists saved RecordEntity rows in a SwipeListView through RecordAdapter, with a header, a back
 * button handled by RecordsBackListener and an ad layout. Fields marked ViewInject are filled by
 * ViewUtils.inject, and a RecordDismissCallback built with this activity is set as the list's
 * swipe dismiss listener. Records are read once, in onCreate; if the query throws, a toast appears
 * and no adapter is set.
 */
package com.eltevel.bigsamllchange.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.eltevel.bigsamllchange.R;
import com.eltevel.bigsamllchange.a.RecordAdapter;
import com.eltevel.bigsamllchange.ad.AdLayouts;
import com.eltevel.bigsamllchange.util.DbFactory;
import com.eltevel.bigsamllchange.util.ToastUtils;
import com.eltevel.bigsamllchange.entity.RecordEntity;
import com.eltevel.bigsamllchange.swipelistview.SwipeListView;
import com.zalroro.mywork.av.MyworkLayout;

import java.util.List;

/**
 * 查看我的记录
 * 
 */
public class RecordsActivity extends FragmentActivity {

    /** 广告条 */
    private MyworkLayout adView;

    @ViewInject(R.id.header_title)
    private TextView     titleView;

    @ViewInject(R.id.back_btn)
    private ImageView    backButton;

    @ViewInject(R.id.listview)
    private SwipeListView  listView;

    /** 记录 */
    List                 records;

    /**
     * Left null, with records, when the query fails; RecordAdapter holds the same list object as
     * records.
     */
    RecordAdapter recordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.adView = AdLayouts.createLayout(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        // Must follow setContentView so the annotated ids resolve, and must precede the uses of
        // listView, titleView and backButton.
        ViewUtils.inject(this);
        listView.setSwipeDismissListener(new RecordDismissCallback(this));
        titleView.setText("我的记录");
        backButton.setOnClickListener(new RecordsBackListener(this));
        // 加载广告条
        RelativeLayout adLay = (RelativeLayout) findViewById(R.id.adv_lay);
        adLay.addView(adView);

        DbUtils db = DbFactory.create(this);
        try {
            records = db.findAll(RecordEntity.class);
            recordAdapter = new RecordAdapter(this, records, listView);
            listView.setAdapter(recordAdapter);
        } catch (DbException e) {
            ToastUtils.showToast(this, "记录查询失败");
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyworkLayout.clear();
        if (adView != null)
            adView.clearThread();
    }
}
