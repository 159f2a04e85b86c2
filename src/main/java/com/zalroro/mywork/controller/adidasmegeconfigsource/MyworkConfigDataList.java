package com.zalroro.mywork.controller.adidasmegeconfigsource;

/**
 * The configs of one ad host: the one in use and the newest one fetched. A new config waits until
 * the next getConfigData(true), which RationManager calls when it (re)loads, so a rotation never
 * switches configs halfway.
 */
public class MyworkConfigDataList {
	private MyworkConfigData curConfigData;
	private MyworkConfigData newConfigData;

	/**
	 * Queues a newer config; the first one becomes current at once.
	 */
	public synchronized void add(MyworkConfigData configData) {
		newConfigData = configData;
		if (curConfigData == null) {
			curConfigData = configData;
		}
	}

	/**
	 * Replaces the current config at once.
	 */
	public synchronized void update(MyworkConfigData configData) {
		curConfigData = configData;
		newConfigData = configData;
	}

	/**
	 * 0 when empty, 1 when the newest is in use, 2 when a newer one waits.
	 */
	public synchronized int size() {
		if (curConfigData == null) {
			return 0;
		}
		return curConfigData == newConfigData ? 1 : 2;
	}

	public synchronized MyworkConfigData getCurConfigData() {
		return curConfigData;
	}

	/**
	 * @param promote true: make the newest config current and return it; false: only peek at the
	 *            newest config
	 */
	public synchronized MyworkConfigData getConfigData(boolean promote) {
		if (promote) {
			curConfigData = newConfigData;
		}
		return newConfigData;
	}
}
