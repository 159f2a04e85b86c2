/*
 * Wraps an HTML string so that posting this Runnable to a Handler hands it to the adapter's static
 * showHtml.
 */
package com.zalroro.mywork.adp.adapters;

final class LmMobLoadTask implements Runnable {
	/**
	 * 私有配置信息适配器参考
	 */
	private LXmXMXoXbAPIAdapter adapter;
	
	/**
	 * 需要加载的Html字符串
	 */
	private String html;
	
	/**
	 * 构造函数
	 * @param adapter
	 * @param html
	 */
	public LmMobLoadTask(LXmXMXoXbAPIAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}
	
	/**
	 * 实现Runnable的方法，加载HTML
	 */
	@Override
	public final void run() {
		LXmXMXoXbAPIAdapter.showHtml(this.adapter, this.html);
	}
}
