/*
 * Gathers the settings for placing one ad: context, container view, scene id, size and x/y offset,
 * with public setters and protected getters. setSceneId enforces a 32-byte cap on the id.
 * sceneType has no setter here, so only same-package code or subclasses assign it.
 */
package cn.brivanor.android.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import cn.brivanor.android.util.AdUtils;
import cn.brivanor.android.util.Logger;

public class AdScene {

	/**
	 * 最大广告位ID长度(32字节)
	 */
	private static final int MAX_SCENE_ID_BYTES = 32;

	/**
	 * 应用的上下文
	 */
	private Context context;
	
	/**
	 * 承载广告的容器
	 */
	private ViewGroup container;

	/**
	 * 广告位ID
	 */
	private String sceneId;

	/**
	 * 广告的宽度
	 */
	private int width;

	/**
	 * 广告的高度
	 */
	private int height;

	/**
	 * 广告x坐标偏移
	 */
	private int offsetX;

	/**
	 * 广告y坐标偏移
	 */
	private int offsetY;

	/**
	 * 场景类型
	 */
	protected int sceneType;


	protected	String getSceneId() {
		return sceneId;
	}

	public void setSceneId(String sceneId) {
		// An id that AdUtils.isEmpty accepts, or one whose default-charset byte length is within
		// the cap, is stored unchanged.
		if(AdUtils.isEmpty(sceneId) || sceneId.getBytes().length <= MAX_SCENE_ID_BYTES) {
			this.sceneId = sceneId;
		} else {
			// The oversized id is not rejected; after this error log a shortened copy is stored.
			Log.e(Logger.getTag(), String.format("scene id maximum length is limited to %d bytes", MAX_SCENE_ID_BYTES));
			// 按字节截断, 多字节字符时字符数可能少于上限
			String truncated = sceneId;
			// Drops one char at a time from the end until the bytes fit; with a UTF-8 default
			// charset, a 12-char CJK id is 36 bytes and loses two chars to reach 30 bytes.
			while (truncated.getBytes().length > MAX_SCENE_ID_BYTES) {
				truncated = truncated.substring(0, truncated.length() - 1);
			}
			this.sceneId = truncated;
		}
	}

	protected	Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	protected	ViewGroup getContainer() {
		return container;
	}

	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	protected	int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	protected	int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	protected	int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	protected	int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	protected	int getSceneType() {
		return sceneType;
	}

}
