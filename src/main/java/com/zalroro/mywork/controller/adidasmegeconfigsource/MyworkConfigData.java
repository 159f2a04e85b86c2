package com.zalroro.mywork.controller.adidasmegeconfigsource;

import com.zalroro.mywork.model.obj.Extra;
import com.zalroro.mywork.model.obj.Ration;

import java.util.ArrayList;

/**
 * One parsed config: its extra settings, its rations (sorted by priority) and the country code it
 * was fetched for.
 */
public class MyworkConfigData {
	private Extra extra;
	private ArrayList<Ration> items;
	private String tag;

	public Extra getExtra() {
		return extra;
	}

	public void setExtra(Extra extra) {
		this.extra = extra;
	}

	public ArrayList<Ration> getItems() {
		return items;
	}

	public void setItems(ArrayList<Ration> items) {
		this.items = items;
	}

	/**
	 * Same list as getItems.
	 */
	public ArrayList<Ration> getRationList() {
		return items;
	}

	/**
	 * The country code the config belongs to.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Country code sent with the counts; it is the tag.
	 */
	public String getCn() {
		return tag;
	}
}
