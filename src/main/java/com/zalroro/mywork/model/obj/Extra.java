package com.zalroro.mywork.model.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * The "app"/"extra" part of a config, filled by MyworkAdapterFactory.parseExtra.
 * Times: cycleTime and insc in seconds, ach in ms.
 */
public class Extra {
	public int insc;
	public int transitionResult;
	public int ib;
	public int ach;
	public int cn;
	public int cycleTime;
	public int bai;
	public int locationOn;
	public int transition;
	public int improveClick;
	public int closeAdOn;
	public int adFirst;
	public int version;
	public int SDKversion;
	public String timestamp;
	public String packageName;
	public String bgColor;
	public String textColor;
	/** Clear the image cache once this config is loaded. */
	public boolean cl;
	/** Script URLs fetched after the config (never null). */
	public List<String> js_url = new ArrayList<String>();
}
