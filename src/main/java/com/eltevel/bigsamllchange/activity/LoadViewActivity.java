/*
 * Shows a web page named by the starting intent's "title" and "url" extras, with a back button
 * that finishes the activity. onCreate only finds and wires the views. onResume reads the extras,
 * enables JavaScript and loads the address, so the page loads again each time the activity
 * resumes.
 */
package com.eltevel.bigsamllchange.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.bigsamllchange.R;

/**
 * 加载网页
 * 
 */
public class LoadViewActivity extends FragmentActivity {
	/**title*/
	private TextView  titleView;
	/**返回按钮*/
	private ImageView backButton;
	/**网页*/
	private WebView   webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate but still before setContentView, as window features
		// require.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loadview);
		titleView = (TextView) findViewById(R.id.header_title);
		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new LoadViewFinishClickListener(this));
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		titleView.setText(intent.getStringExtra("title"));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(intent.getStringExtra("url"));
	}

}
