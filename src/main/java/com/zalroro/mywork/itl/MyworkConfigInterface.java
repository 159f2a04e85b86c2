/*
 * Contract a host object fulfils for the configuration and display code: it exposes the Handler,
 * scheduler, weak Activity reference and config center those parts share, answers a few fixed mode
 * flags, and takes calls such as isReadyLoadAd once configuration has been fetched.
 */
package com.zalroro.mywork.itl;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;

import java.lang.ref.WeakReference;

public interface MyworkConfigInterface {
	public void isReadyLoadAd();

	Handler getHandler();

	MyworkScheduledExecutorService getScheduler();

	WeakReference getActivityReference();

	boolean getDownloadIsShowDialog();

	MyworkConfigCenter getMyworkConfigCenter();

	boolean getIsOtherSizes();

	public void addMogoView(ViewGroup superView, RelativeLayout.LayoutParams params);

	public void setCloseButtonVisibility(int visibility);

	public void isSplashNotGetInfo();

	boolean isGetinfoRefresh();
}
