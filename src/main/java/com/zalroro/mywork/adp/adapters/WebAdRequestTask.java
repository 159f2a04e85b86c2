/*
 * Wraps an adapter and a ration so that a scheduler can run FXrXaXcXtXaXlAdapter.requestAd off the
 * caller's thread.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.model.obj.Ration;

final class WebAdRequestTask implements Runnable {
	/**
	 * 私有配置信息适配器参考
	 */
	private FXrXaXcXtXaXlAdapter adapter;
	
	/**
	 * 当前渠道配置信息
	 */
	private Ration ration;
	
	/**
	 * 构造函数
	 * @param adapter
	 * @param ration
	 */
	public WebAdRequestTask(FXrXaXcXtXaXlAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}
	
	/**
	 * 实现Runnable的方法
	 * 请求广告
	 */
	@Override
	public final void run() {
		// Only the ration's key is passed to the request.
		FXrXaXcXtXaXlAdapter.requestAd(this.adapter, this.ration.key);
	}
}
