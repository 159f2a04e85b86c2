/*
 * Holds InformationFlow items; getFlow is a typed get and throws on a bad index.
 */
package com.zalroro.mywork.informationflow;

import java.util.ArrayList;

/**
 * 广告列表：/adlist/ 返回的广告，按返回顺序
 */
public class AdList extends ArrayList<InformationFlow> {

	private static final long serialVersionUID = 1L;

	public InformationFlow getFlow(int index) {
		return get(index);
	}
}
