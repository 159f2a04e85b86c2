/*
 * Hosts rotating ad views inside a RelativeLayout that can be built in code, inflated from XML
 * attributes, or attached to an activity at a chosen screen position. Construction stores weak
 * references, schedules an init task and records whether two services are declared. When config
 * info arrives, isReadyLoadAd sets a flag, and changeAdviewState then starts or pauses refreshing
 * based on that flag, window focus, window visibility and view visibility. pushSubView swaps in
 * each new ad view, runs the configured transition and adds a close button when the config asks
 * for one. Touch interception checks for hits on that button before passing other presses to the
 * core.
 */
package com.zalroro.mywork.av;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalroro.mywork.adp.MyworkAdapterFactory;
import com.zalroro.mywork.animation.FlipAnimation;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.listener.MyworkListener;
import com.zalroro.mywork.controller.service.CountService;
import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Extra;
import com.zalroro.mywork.util.ImageCache;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkLayoutPosition;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkUtil;
import com.zalroro.mywork.util.MyworkUtilTool;
import com.zalroro.mywork.util.NetworkJudge;
import com.zalroro.mywork.util.RepeatCheck;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the MyworkConfigInterface host, so the core and tasks reach its handler, scheduler,
 * config and activity through it.
 */
public class MyworkLayout extends RelativeLayout implements
		MyworkConfigInterface {
	MyworkListener listener;
	/**
	 * Set by initAd to this same layout, as is superViewReference; pushSubView and the touch code
	 * cast them back to layouts.
	 */
	public WeakReference adidasmegeLayoutReference;
	public WeakReference<Activity> activityReference;
	public WeakReference superViewReference;
	public MyworkConfigCenter configCenter;// save app config data
	MyworkCore core;
	Timer refreshTimer;

	/**
	 * Starts false, so nothing refreshes until the window first reports VISIBLE; the other three
	 * flags must also be true.
	 */
	private boolean windowVisible = false;
	private boolean windowFocused = true;
	private boolean adViewVisible = true;
	/**
	 * Becomes true only in isReadyLoadAd; refreshAd and changeAdviewState both refuse to refresh
	 * before then.
	 */
	private boolean infoFinished = false;
	private ViewGroup currentSubView;
	public final Handler handler = new Handler();
	public final MyworkScheduledExecutorService scheduler = new MyworkScheduledExecutorService();
	Button closeButton;
	LayoutParams closeButtonParams;
	RelativeLayout closeContainer;
	private LayoutParams containerParams;
	private boolean adEnabled = true;
	public boolean downloadIsShowDialog = false;

	public boolean isOtherSizes = true;
	private boolean closeButtonVisible = true;
	BitmapDrawable closeDrawable;
	/**
	 * Static, so only the first layout in the process to finish getInfo schedules FirstLoadTask.
	 */
	private static boolean firstLoad = true;
	/**
	 * Static master switch; initAd reads it only at construction, so changing it does not hide or
	 * show layouts that already exist.
	 */
	private static boolean allADEnable = true;// 广告总开关

	/**
	 * Formatted with the name below to build the XML attribute namespace that the inflation
	 * constructor reads.
	 */
	private String urlTemplate = "http://www.%s.com";
	/**
	 * Remembers the sub view shown by the last pushSubView call so its animation can be cleared
	 * before the next transition.
	 */
	ViewGroup lastSubView = null;
	boolean transitionInProgress = false;

	/**
	 * Uses adSize 3, the same value the XML constructor picks for an unknown or missing size name.
	 */
	public MyworkLayout(Activity activity, String appId) {
		super(activity);
		initAdWithDefaults(activity, appId, 2, false, 3, false);
	}

	public MyworkLayout(Activity activity, String appId, int adSize) {
		super(activity);
		initAdWithDefaults(activity, appId, 2, false, adSize, false);
	}

	public MyworkLayout(Activity activity, String appId, boolean manualRefresh) {
		super(activity);
		initAdWithDefaults(activity, appId, 2, false, 3, manualRefresh);
	}

	public MyworkLayout(Activity activity, String appId,
			int adSize, boolean manualRefresh) {
		super(activity);
		initAdWithDefaults(activity, appId, 2, false, adSize, manualRefresh);
	}

	/**
	 * Initialises like the other constructors, then adds itself to the activity content at the
	 * gravity matching position.
	 */
	public MyworkLayout(Activity activity, String appId,MyworkLayoutPosition position,
			int adSize, boolean autoROrManR) {
		super(activity);
		initAdWithDefaults(activity, appId, 2, false, adSize, autoROrManR);
		if (activityReference != null) {
			activity = activityReference.get();
		} else {
			activity = null;
		}
		if (activity == null) {// 判断activity是否存在
			L.d("adidasmege SDK",
					"addContentView failure error: activity is null");
		} else {
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A position not matched below leaves gravity at the FrameLayout default.
			if(position == MyworkLayoutPosition.LEFT_TOP){
				params.gravity = Gravity.LEFT|Gravity.TOP;
			}else if(position == MyworkLayoutPosition.CENTER_TOP){
				params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
			}else if(position == MyworkLayoutPosition.RIGHT_TOP){
				params.gravity = Gravity.RIGHT|Gravity.TOP;
			}else if(position == MyworkLayoutPosition.LEFT_MIDDLE){
				params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
			}else if(position == MyworkLayoutPosition.CENTER_MIDDLE){
				params.gravity = Gravity.CENTER;
			}else if(position == MyworkLayoutPosition.RIGHT_MIDDLE){
				params.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
			}else if(position == MyworkLayoutPosition.LEFT_BOTTOM){
				params.gravity = Gravity.LEFT|Gravity.BOTTOM;
			}else if(position == MyworkLayoutPosition.CENTER_BOTTOM){
				params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
			}else if(position == MyworkLayoutPosition.RIGHT_BOTTOM){
				params.gravity = Gravity.RIGHT|Gravity.BOTTOM;
			}
			activity.addContentView(this, params);
		}
	}
	/**
	 * The only constructor using adType 16 and explicit pixel sizes; adSize is passed as 0.
	 */
	public MyworkLayout(Activity activity, String appId, int width,
			int height, boolean isOtherSizes) {
		super(activity);
		initAd(activity, appId, 16, false, width, height,
				isOtherSizes, 0, false);
	}

	/**
	 * Reads appid, adsize and manualRefresh from the namespaced attributes; each string is taken
	 * from a referenced resource when one is given, otherwise from the literal value.
	 */
	public MyworkLayout(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		int adsize = 0;
		int appIdResId = attributeset.getAttributeResourceValue(
				String.format(urlTemplate, "adidasmege"), "appid", 0);
		String appId;
		if (appIdResId == 0)
			appId = attributeset.getAttributeValue(
					String.format(urlTemplate, "adidasmege"), "appid");
		else
			appId = getResources().getString(appIdResId);
		if (TextUtils.isEmpty(appId))
			L.e("adidasmege SDK", "You forget input appId for xml type!!");
		int adSizeResId = attributeset.getAttributeResourceValue(
				String.format(urlTemplate, "adidasmege"), "adsize", 0);
		String adSizeName;
		if (adSizeResId == 0)
			adSizeName = attributeset.getAttributeValue(
					String.format(urlTemplate, "adidasmege"), "adsize");
		else
			adSizeName = getResources().getString(adSizeResId);
		boolean manualRefresh = attributeset.getAttributeBooleanValue(
				String.format(urlTemplate, "adidasmege"), "manualRefresh",
				false);

		// Maps adSize names to 0, 1, 2 and 3; any other name, or none, gives 3.
		if (!TextUtils.isEmpty(adSizeName)) {
			if (adSizeName.equals("adidasmegeBanner")) {
				adsize = 0;
			} else if (adSizeName.equals("adidasmegeMediumBanner")) {
				adsize = 1;
			} else if (adSizeName.equals("adidasmegeLargerBanner")) {
				adsize = 2;
			} else if (adSizeName.equals("MyworkAutomaticScreen")) {
				adsize = 3;
			} else {  
				adsize = 3;
			}
		} else {
			adsize = 3;
		}

		// The inflating context must be an Activity; otherwise the cast fails, the error is logged
		// and no init task is scheduled.
		try {
			initAdWithDefaults((Activity) context, appId,
					2, false, adsize, manualRefresh);
		} catch (ClassCastException classcastexception) {
			L.e("adidasmege SDK", "Use inflater Must be in Activity",
					classcastexception);
		} catch (Exception exception) {
			L.e("adidasmege SDK", "init error", exception);
		}
	}

	// This must be called on the activity's UI thread.
	private Animation createTransitionAnimation(ViewGroup viewgroup, int transition,
			boolean flag) {
		return new MyworkAdapterFactory().createAnimation(transition, viewgroup,
				activityReference.get(), flag);
	}

	private void initAd(Activity activity, String appId, int adType,
			boolean manualRefresh, int width, int height, boolean isOtherSizes,
			int adSize, boolean autoROrManR) {
		if (allADEnable) {
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
		L.d_developer("adidasmege SDK",
				"Welcome to use Mogo SDK 1.5.4\nYour appId is " + appId
						+ "\n adtype is " + adType);
		L.d("adidasmege SDK", "Internal version number :328");
		adidasmegeLayoutReference = new WeakReference(this);
		superViewReference = new WeakReference(this);
		activityReference = new WeakReference(activity);
		// The init task is scheduled with zero delay rather than run inline; its outcome later
		// reaches isReadyLoadAd.
		scheduler.schedule(
				new InitTask(this, this, activity, appId, adType,
						manualRefresh, width, height, isOtherSizes, adSize,
						autoROrManR), 0L, TimeUnit.SECONDS);

		Intent intenta = new Intent(activity, UpdateService.class);
		Intent intentb = new Intent(activity, CountService.class);
		// Both services must resolve from the app manifest for the flag to be "0"; if either is
		// missing it is "1".
		if (activity.getPackageManager().resolveService(intenta, 0) != null
				&& activity.getPackageManager().resolveService(intentb, 0) != null) {
			MyworkUtil.cpaServiceFlag = "0";
			L.e("adidasmege SDK", "cpaService  is  configured");
		} else {
			MyworkUtil.cpaServiceFlag = "1";
			L.e("adidasmege SDK", "cpaService  is not configured");
		}

		MyworkUtilTool.init(activity);
	}

	private void initAdWithDefaults(Activity activity, String appId,
			int adType, boolean manualRefresh, int adSize,
			boolean autoROrIsManR) {
		// Only adSize and the last flag are forwarded from here; initAd always receives adType 2,
		// manualRefresh false, sizes 0 and isOtherSizes true.
		initAd(activity, appId, 2, false, 0, 0, true, adSize,
				autoROrIsManR);
	}

	// Restarts the timer that runs the delayed task for the given sub view.
	void startRefreshTimer(ViewGroup viewGroup) {
		// Cancelling first keeps at most one pending timer; the new task fires once, 820 ms later.
		cancelRefreshTimer();
		refreshTimer = new Timer();
		refreshTimer.schedule(new SubViewTimerTask(this, viewGroup), 820L);
	}

	void checkInstalledApps() {
		Context context = activityReference.get();
		if (context != null) {
			RepeatCheck.getInstalledApps(context);
		}
	}

	/**
	 * 清理缓存
	 */
	public static void clear() {
		L.d_developer("adidasmege SDK", "cache Is Cleaning");
		// domainCache is static and shared, so this clears it for every layout.
		if (MyworkConfigCenter.domainCache != null && !MyworkConfigCenter.domainCache.isEmpty()) {
			MyworkConfigCenter.domainCache.clear();
		}
		ImageCache.clearCache();
		NetworkJudge.clearTasks();
	}

	// This must be called on the activity's UI thread.
	final void changeAdviewState() {

		L.d("adidasmege SDK", "MyworkLayout changeAdviewState");
		L.d("adidasmege SDK", "windowFocusChangedFlag>" + windowFocused
				+ "<windowVisibilityFlag>" + windowVisible
				+ "<adViewVisibilityFlag>" + adViewVisible
				+ "<getInfoFinishFlag>" + infoFinished + "<adidasmegeCore>"
				+ core);
		if (core != null) {
			L.d("adidasmege SDK", "MyworkLayout isStop " + core.stopped);
		}
		// Refreshing needs all four flags; losing any one, such as the window losing focus, pauses
		// rotation in the core below.
		if (windowFocused && windowVisible && adViewVisible && infoFinished) {
			// A refresh starts only when no core exists or the current one has stopped, so a
			// running rotation is not restarted.
			if (core == null || (core != null && core.stopped)) {
				try {
					// Auto refresh runs unless manual refresh is set with a cycle of at least
					// 30000 ms; a manual layout with cycleTime 20000 still refreshes here, one
					// with 45000 waits for refreshAd.
					if (configCenter != null
							&& (!configCenter.isManualRefresh() || configCenter.adidasmegeConfigDataList
									.getCurConfigData().getExtra().cycleTime < 1000 * 30)) {
						L.i("adidasmege SDK",
								"Banner is not ManualRefresh mode ！");
						handler.post(new RefreshRunnable(this));
					} else {
						L.i("adidasmege SDK",
								"Banner is ManualRefresh mode ！");
					}
				} catch (Exception e) {
					// Any failure reading the config, such as missing config data, falls back to
					// refreshing.
					handler.post(new RefreshRunnable(this));
				}

			}
		} else {
			if (core != null) {
				core.pauseRotate();
			}

		}
	}

	final void cancelRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	/*
	 * 所有广告显示总开关接口
	 */

	public static boolean isAllADEnable() {
		return allADEnable;
	}

	/**
	 * 广告显示总开关接口
	 */

	public static void setAllADEnable(boolean enable) {
		// Affects only layouts constructed afterwards; see allADEnable.
		allADEnable = enable;
	}

	public final void thirtyMinutesRefresh() {
		L.d("adidasmege SDK", "banner thirtyMinutesRefresh");
		scheduler.schedule(new ThirtyMinuteRefreshTask(this), 0L,
				TimeUnit.SECONDS);
	}

	public final void pushSubView(ViewGroup oldSubView, ViewGroup subView,
			int newRation, int width, int height) {

		// Points to this layout, so the later casts to MyworkLayout hold.
		RelativeLayout outSuperView = ((RelativeLayout) superViewReference.get());
		if (outSuperView == null)
			return;
		currentSubView = subView;
		boolean attached = false;
		// Walks backwards so removing a child does not shift the indexes still to be visited.
		// Every child except the new and the old sub view is removed, including any earlier close
		// container. attached records whether the new view is already attached.
		for (int index = outSuperView.getChildCount() - 1; index >= 0; index--) {
			View tView = outSuperView.getChildAt(index);
			if (subView == tView) {
				attached = true;
				continue;
			}
			if (oldSubView != null && oldSubView == tView)
				continue;
			outSuperView.removeView(tView);
		}

		// choose a random transition
		int mTransition = ((MyworkLayout) outSuperView).configCenter.adidasmegeConfigDataList
				.getCurConfigData().getExtra().transition;
		if (mTransition == 8) {
			// Picks 1 to 9, then moves 8 and 9 up to 9 and 10, so the random result is never 8;
			// for example a draw of 16 gives 16 % 9 + 1 = 8, which becomes 9.
			mTransition = Math.abs((new Random()).nextInt()) % 9 + 1;
			if (mTransition > 7)
				mTransition++;
		}
		// Replacing an ad with another of ration type 35 skips the animation.
		if (core != null && core.getCurrentRationType()  == newRation && newRation == 35) {
			mTransition = 0;
		}
		if (mTransition == 0){
			// With no transition the old view is dropped at once instead of by a transition
			// listener.
			removeView(oldSubView);
		} else {
			// The adapter is reached through the sub view itself when it is an AdWebView,
			// otherwise through its first AdWebView child; the same lookup is repeated for onShow
			// and finishTransition.
			if (subView instanceof AdWebView) {
				((AdWebView) subView).adapter.startTransition((AdWebView) subView,  mTransition, getTransitionResult());
			} else {
				for (int i = 0; i < subView.getChildCount(); i++) {
					View childView = subView.getChildAt(i);
					if (childView instanceof AdWebView) {
						((AdWebView) childView).adapter.startTransition(((AdWebView) childView),  mTransition, getTransitionResult());
						break;
					}
				}
			}
		}

		// Inserted at index 0 so that a close container added later draws above the ad.
		if (!attached) {
			RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
					width, height);
			// center the ads in the superview
			layoutparams.addRule(CENTER_IN_PARENT, TRUE);
			try {
				// A view can have only one parent, so it is detached from any former one before
				// addView.
				ViewParent viewparent = subView.getParent();
				if (viewparent != null) {
					((ViewGroup) viewparent).removeView(subView);
				}
				outSuperView.addView(subView, 0, layoutparams);
			} catch (Exception exception) {
				L.e("adidasmege SDK", "adidasmegelayout pushSubView err: "
						+ exception);
			}
		}

		if (mTransition != 0) {
			// Transitions 1, 2, 9 and 10 flip the whole layout; the end callback receives the old
			// view while the listener gets null.
			if (mTransition == 9 ||
					mTransition == 10 || 
					mTransition == 1 || 
					mTransition == 2) {
				Animation flipAnimation = ((MyworkLayout) outSuperView)
						.createTransitionAnimation(outSuperView, mTransition,
								true);
				outSuperView.clearAnimation();
				((FlipAnimation) flipAnimation)
						.setEndCallback(new TransitionEndCallback(this, oldSubView));
				flipAnimation.setAnimationListener(new TransitionListener(this,
						null));
				((FlipAnimation) flipAnimation).setFillAfter(true);
				transitionInProgress = true;
				outSuperView.startAnimation(flipAnimation);

			} else {
				// Other transitions animate the old and new views separately, and the new view's
				// listener is given the old view.
				if (oldSubView != null) {
					Animation oldAnimation = ((MyworkLayout) outSuperView)
							.createTransitionAnimation(oldSubView, mTransition,
									false);
					lastSubView.clearAnimation();
					oldSubView.startAnimation(oldAnimation);
				}
				if (subView != null) {
					Animation newAnimation = (((MyworkLayout) outSuperView))
							.createTransitionAnimation(subView, mTransition,
									true);
					TransitionListener transitionlistener = new TransitionListener(
							this, oldSubView);
					newAnimation.setAnimationListener(transitionlistener);
					subView.clearAnimation();
					subView.startAnimation(newAnimation);
				}
			}
		}

		L.d("adidasmege SDK", "Added subview");
		// 当广告需要显示关闭按钮时 设置关闭按钮
		Extra le = configCenter.adidasmegeConfigDataList.getCurConfigData()
				.getExtra();
		// A close button is added only when closeAdOn is 1 and the ad type is 2 or 16.
		if ((le.closeAdOn == 1 && configCenter.getAdType() == 2)
				|| (le.closeAdOn == 1 && configCenter.getAdType() == 16)) {
			try {
				Activity activity = activityReference.get();
				if (activity != null && closeDrawable != null
						&& subView != null && outSuperView != null) {
					// Size is taken from the arguments, then the laid-out size, then the measured
					// size, stopping at the first pair above 100 by 20; a 320 by 50 argument pair
					// is used directly.
					boolean specialWidth = false;
					if (width > 100 && height > 20) {
						specialWidth = true;
					} else {
						width = subView.getWidth();
						height = subView.getHeight();
						if (width > 100 && height > 20) {
							specialWidth = true;
						} else {
							width = subView.getMeasuredWidth();
							height = subView.getMeasuredHeight();
							if (width > 100 && height > 20) {
								specialWidth = true;
							}
						}
					}
					if (specialWidth) {
						containerParams = new LayoutParams(width, height);
						containerParams.addRule(CENTER_IN_PARENT, TRUE);
					} else {
						// With no usable size the container spans the parent width, and the sub
						// view gets id 10001 so the container can align its right edge with it.
						width = LayoutParams.MATCH_PARENT;
						height = LayoutParams.WRAP_CONTENT;
						subView.setId(10001);
						containerParams = new LayoutParams(width, height);
						containerParams.addRule(CENTER_IN_PARENT, TRUE);
						containerParams.addRule(ALIGN_RIGHT, 10001);
					}
					// Detaches the button from the previous container so it can be added to a new
					// one.
					if (closeContainer != null && closeButton != null) {
						closeContainer.removeView(closeButton);
					}
					if (specialWidth) {
						closeContainer = new RelativeLayout(activity);
						// Built once and reused for later ads: type 2 centres the button
						// vertically with a 10 px right margin, type 16 puts it at the top right
						// with no margin.
						if (closeButtonParams == null) {
							if (configCenter.getAdType() == 2) {
								Bitmap bitmap = closeDrawable.getBitmap();
								closeButtonParams = new LayoutParams(
										bitmap.getWidth(), bitmap.getHeight());
								closeButtonParams.addRule(
										RelativeLayout.ALIGN_PARENT_RIGHT, -1);
								closeButtonParams
										.addRule(RelativeLayout.CENTER_VERTICAL);
								closeButtonParams.setMargins(0, 0, 10, 0);
							} else if (configCenter.getAdType() == 16) {
								Bitmap bitmap = closeDrawable.getBitmap();
								closeButtonParams = new LayoutParams(
										bitmap.getWidth(), bitmap.getHeight());
								closeButtonParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
								closeButtonParams.setMargins(0, 0, 0, 0);
							}
						}

						if (closeButton == null) {
							closeButton = new Button(activity);
							closeButton.setBackgroundDrawable(closeDrawable);
						} else {
							// A reused button is freed by emptying whatever container still holds
							// it.
							ViewParent viewparent = closeButton.getParent();
							if (viewparent != null) {
								((RelativeLayout) viewparent).removeAllViews();
							}
						}
						closeContainer.addView(closeButton, closeButtonParams);
					} else {
						// Without a usable size, CloseAdView takes the place of the plain
						// container and button.
						closeContainer = new CloseAdView(this, activity,
								subView, outSuperView, activity);
					}
					outSuperView.addView(closeContainer, containerParams);
					// Also sets closeButtonVisible, which the touch check needs before it tests a
					// press against the button.
					setCloseButtonVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stored only after every step above, so the next call clears this view's animation.
		lastSubView = subView;

		if (subView instanceof AdWebView) {
			((AdWebView) subView).adapter.onShow();
		} else {
			for (int i = 0; i < subView.getChildCount(); i++) {
				View childView = subView.getChildAt(i);
				if (childView instanceof AdWebView) {
					((AdWebView) childView).adapter.onShow();
					break;
				}
			}
		}
		// Started for each shown view while a core exists.
		if (core != null && subView != null){
			new AdStopThread(this, subView).start();
		}
		if (mTransition != 0) {
			if (subView instanceof AdWebView) {
				((AdWebView) subView).adapter.finishTransition((AdWebView) subView,  mTransition, getTransitionResult());
			} else {
				for (int i = 0; i < subView.getChildCount(); i++) {
					View childView = subView.getChildAt(i);
					if (childView instanceof AdWebView) {
						((AdWebView) childView).adapter.finishTransition(((AdWebView) childView),  mTransition, getTransitionResult());
						break;
					}
				}
			}
		}
	}

	@Override
	public void addMogoView(ViewGroup subView, LayoutParams params) {
		addView(subView, 0, params);
	}

	/**
	 * Maps transitionResult: 3 becomes a random 0 or 1, 2 becomes 1, and any other value is
	 * returned unchanged.
	 */
	public final int getTransitionResult() {
		int result = configCenter.adidasmegeConfigDataList.getCurConfigData()
				.getExtra().transitionResult;
		if (result == 3) {
			result = Math.abs((new Random()).nextInt()) % 2;
		} else if (result == 2) {
			result = 1;
		}
		return result;
	}

	public final void notifyCloseDialog() {
		if (listener != null)
			listener.onCloseMogoDialog();
	}


	public void clearThread() {
		L.d("adidasmege SDK", "Thread Is Cleaning");
		// Stops the scheduler, then releases and drops the core, so a later refresh check sees no
		// core.
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler.shutdownNow();
		}
		if (core != null) {
			core.releaseAllAdapters();
			core.destroy();
			core = null;
		}
	}

	public final MyworkListener getListener() {
		return listener;
	}

	@Override
	public WeakReference getActivityReference() {
		return activityReference;
	}

	@Override
	public boolean getDownloadIsShowDialog() {
		return downloadIsShowDialog;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public boolean getIsOtherSizes() {
		return isOtherSizes;
	}

	@Override
	public MyworkConfigCenter getMyworkConfigCenter() {
		return configCenter;
	}

	@Override
	public MyworkScheduledExecutorService getScheduler() {
		return scheduler;
	}

	public boolean isADEnable() {
		return adEnabled;
	}

	@Override
	public boolean isGetinfoRefresh() {
		// Reports false when this layout or the activity has been collected or the activity is
		// finishing; any exception also yields false.
		try {
		if (adidasmegeLayoutReference == null
				|| adidasmegeLayoutReference.get() == null
				|| activityReference == null
				|| activityReference.get() == null
				|| activityReference.get().isFinishing()) 
			return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/*
	 * 获取getinfo()成功调用此接口
	 */
	@Override
	public void isReadyLoadAd() {
		L.d_developer("adidasmege SDK", "getInfo finish");
		// Reads and clears the static flag, so at most one FirstLoadTask is scheduled per process.
		if (firstLoad) {
			firstLoad = false;
			scheduler.schedule(new FirstLoadTask(this), 0L, TimeUnit.SECONDS);
		}

		// Set before changeAdviewState so that call can start the first refresh.
		infoFinished = true;
		if (listener != null)
			listener.onInitFinish();
		changeAdviewState();
	}

	/*
	 * 当加载开屏广告时，获取getInfo失败，会调用这个接口
	 */
	@Override
	public void isSplashNotGetInfo() {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionevent) {

		// Only the initial press is inspected; the event is never consumed here, since super
		// decides.
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {

			if (adidasmegeLayoutReference != null) {
				Extra extra = null;
				MyworkLayout adLayout = null;
				try {
					adLayout = (MyworkLayout) adidasmegeLayoutReference.get();
					if (adLayout != null) {
						extra = adLayout.configCenter.adidasmegeConfigDataList
								.getCurConfigData().getExtra();
					}
				} catch (Exception e) {
					extra = null;
				}

				// The button counts only when the config asks for it and closeButtonVisible is
				// true.
				if (extra != null && adLayout != null && extra.closeAdOn == 1
						&& closeButtonVisible && (closeButton != null)) {
					Rect buttonRect = new Rect();
					closeButton.getGlobalVisibleRect(buttonRect);
					Rect layoutRect = new Rect();
					adLayout.getGlobalVisibleRect(layoutRect);
					// Converts the button's screen rect to this layout's coordinates to match getX
					// and getY; with the layout top at 100 and the button at 110 to 150, a press
					// at y 10 to 50 hits it.
					float buttonTop = buttonRect.top - layoutRect.top;
					float buttonBottom = buttonRect.bottom - layoutRect.top;
					float buttonLeft = buttonRect.left - layoutRect.left;
					float buttonRight = buttonRect.right - layoutRect.left;
					float dx = motionevent.getX();
					float dy = motionevent.getY();
					if ((dy >= buttonTop && dy <= buttonBottom)
							&& (dx >= buttonLeft && dx <= buttonRight)) {
						boolean isReact = false;
						if (listener != null) {
							isReact = listener.onCloseAd();
						}
						// A listener returning true takes over closing; otherwise, or with no
						// listener, the layout is hidden.
						if (!isReact) {
							adLayout.setVisibility(View.GONE);
						}
						if (currentSubView instanceof AdWebView) {
							((AdWebView) currentSubView).adapter
									.onClose(isReact);
						} else {
							for (int i = 0; i < currentSubView.getChildCount(); i++) {
								View childView = currentSubView.getChildAt(i);
								if (childView instanceof AdWebView) {
									((AdWebView) childView).adapter
											.onClose(isReact);
									break;
								}
							}
						}
						// A close press returns here, so it is not passed to the core as an ad
						// click.
						return super.onInterceptTouchEvent(motionevent);
					}
				}
			}
			// Every other press on the layout is reported to the core.
			if (core != null) {
				core.handleClick();
			}

		}
		return super.onInterceptTouchEvent(motionevent);
	}

	@Override
	protected void onVisibilityChanged(View view, int visibility) {
		// Also runs when an ancestor's visibility changes; the state is re-evaluated on each
		// change.
		adViewVisible = visibility == View.VISIBLE;
		changeAdviewState();
		super.onVisibilityChanged(view, visibility);
	}

	// This must be called on the activity's UI thread.
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		windowFocused = hasWindowFocus;
		changeAdviewState();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		windowVisible = visibility == View.VISIBLE;
		changeAdviewState();
	}

	/**
	 * Works only when manual refresh is on with a cycle of at least 30000 ms, the core is absent
	 * or stopped, and all four state flags are true; otherwise it logs why and returns.
	 */
	public void refreshAd() {
		try {
			if (!infoFinished) {
				L.e("adidasmege SDK", "getInfoFinishFlag is false,"
						+ "call refreshAd fail");
				return;
			}
			if (configCenter == null
					|| !configCenter.isManualRefresh()
					|| configCenter.adidasmegeConfigDataList.getCurConfigData()
							.getExtra().cycleTime < 1000 * 30) {
				L.e("adidasmege SDK", "Banner is not ManualRefresh mode,"
						+ "call refreshAd fail");
			} else {
				if (core == null || (core != null && core.stopped)) {
					if (!windowFocused || !windowVisible || !adViewVisible
							|| !infoFinished) {
						L.e("adidasmege SDK", "windowFocusChangedFlag:"
								+ windowFocused + ",windowVisibilityFlag:"
								+ windowVisible + ",adViewVisibilityFlag:"
								+ adViewVisible + ",getInfoFinishFlag:"
								+ infoFinished + ", call refreshAd fail");
						return;
					}
					handler.post(new RefreshRunnable(this));
					L.i("adidasmege SDK", "Banner call refreshAd success");
				} else {
					L.e("adidasmege SDK",
							"Banner is requesting, call refreshAd fail");
					return;
				}
			}
		} catch (Exception e) {
			L.e("adidasmege SDK",
					"Banner refreshAd Exception:" + e.getMessage());
			return;
		}

	}

	/**
	 * Per-instance switch, unlike the static setAllADEnable, and it takes effect at once.
	 */
	public void setADEnable(boolean enable) {
		adEnabled = enable;
		if (adEnabled) {
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}

	@Override
	public void setCloseButtonVisibility(int visibility) {
		// With no button yet, closeButtonVisible keeps its value.
		if (closeButton != null) {
			closeButton.setVisibility(visibility);
			if (visibility == View.VISIBLE) {
				closeButtonVisible = true;
			} else {
				closeButtonVisible = false;
			}
		}
	}

	/**
	 * 需要设置初始化监听接口时调用
	 */
	public void setMyworkListener(MyworkListener myworkListener) {
		// The core keeps any listener it already has; only a core without one takes this listener.
		listener = myworkListener;
		if (core != null && core.getMyworkListener() == null)
			core.setMyworkListener(myworkListener);
	}

	@Override
	public void setVisibility(int visibility) {
		L.d("adidasmege SDK", "adidasmegeLayout setVisibility" + visibility);
		// Clearing first ends any running or fill-after transition so the new visibility shows as
		// expected.
		clearAnimation();
		super.setVisibility(visibility);
	}
}
