package com.zalroro.mywork.controller.listener;

import com.zalroro.mywork.model.obj.UpdateInfo;

/**
 * App-update reminder callbacks (MyworkAppUpdateRemind), on the main thread.
 */
public interface MyworkUpdateListener {

	/**
	 * A newer version was found; its dialog is showing.
	 */
	void onUpdateFound(UpdateInfo info);

	/**
	 * The server knows no newer version (or could not be asked).
	 */
	void onNoUpdate();

	/**
	 * The user confirmed the dialog: the APK download has started.
	 */
	void onUpdateConfirm(UpdateInfo info);

	/**
	 * The user put the update off.
	 */
	void onUpdateCancel(UpdateInfo info);
}
