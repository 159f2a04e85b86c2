package com.zalroro.mywork.informationflow;

/**
 * 信息流回调。All callbacks come on a worker thread, not the main thread.
 */
public interface MyworkInformationFlowListener {

	/**
	 * 广告列表获取成功（至少有一条广告）
	 */
	void onSuccess();

	/**
	 * 广告列表为空或获取失败
	 */
	void onError();

	/**
	 * getAd()/getAd(position) 得到一条可展示的广告
	 */
	void onADSuccess(InformationFlow informationFlow);

	/**
	 * 没有可展示的广告，或广告信息获取失败
	 */
	void onADError();
}
