/*
 * Public entry point that puts a splash ad container over an activity and starts the loading
 * chain. The constructor adds a FrameLayout sized by the mode, then loadSplash schedules
 * ConfigInitTask on the shared scheduler, and that task schedules GetInfoTask. When the info fetch
 * finishes, isReadyLoadAd creates a MyworkSplashCore once and starts its rotation, while
 * isSplashNotGetInfo reports an error and closes. The app listener is held in a static field, so
 * every instance shares it.
 */
package com.zalroro.mywork.splash;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkSplashMode;
import com.zalroro.mywork.util.MyworkUtil;
import com.zalroro.mywork.util.MyworkUtilTool;
import com.zalroro.mywork.util.NetworkJudge;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 开屏类定义。
 *
 */

public class MyworkSplash implements MyworkConfigInterface {
    /**
     * Static and shared by all instances; a core is given whatever value this holds when
     * isReadyLoadAd first creates it.
     */
    public static MyworkSplashListener listener = null;

    /**
     * Static, so only the first isReadyLoadAd in the process schedules FirstLoadTask, across all
     * MyworkSplash instances.
     */
    private static boolean firstLoad = true;
    /**
     * Holds the top parent activity found in loadSplash; the core calls get() on it and can
     * receive null once the activity is collected.
     */
    private WeakReference activityReference;
    private MyworkSplashCore core;
    /**
     * One scheduler runs ConfigInitTask, GetInfoTask and FirstLoadTask; clearThread shuts it down.
     */
    final MyworkScheduledExecutorService scheduler = new MyworkScheduledExecutorService();
    /**
     * new Handler() binds to the looper of the thread that constructs the splash; the core posts
     * RequestAdapterTask through it.
     */
    protected final Handler handler = new Handler();
    protected MyworkConfigCenter configCenter;
    private ViewGroup container;
    private ViewGroup customContainer;
    /**
     * 构造函数
     *
     * @param activity   当前activity
     * @param appid      来广告联盟对应的广告位id
     * @param customView 包裹开屏底层的viewGroup
     * @param widthDip   开屏底层的viewGroup计算后dip宽度
     * @param heightDip  开屏底层的viewGroup计算后dip高度
     * @param mode       开屏显示类型：全屏、顶部、底部
     */
    public MyworkSplash(final Activity activity, String appid, ViewGroup customView, int widthDip, int heightDip, MyworkSplashMode mode) {
        this.container = createContainer(activity, mode);
        this.customContainer = customView;
        loadSplash(activity, appid, container, customView, widthDip, heightDip, mode);
    }

    /**
     * 构造函数
     *
     * @param activity 当前activity
     * @param appid    来广告联盟对应的广告位id
     * @param mode      开屏显示类型：全屏、顶部、底部
     */
    public MyworkSplash(final Activity activity, String appid, MyworkSplashMode mode) {
        this.container = createContainer(activity, mode);
        // The same container is passed as both the view and the custom view, with width and height
        // 0; customContainer stays null, so hideSplash clears only the container.
        loadSplash(activity, appid, container, container, 0, 0, mode);
    }

    /**
     * 监听回调接口
     *
     * @param listener
     */
    public void setMyworkSplashListener(MyworkSplashListener listener) {
        MyworkSplash.listener = listener;
        // The core's listener is replaced only while it has none; after that, later calls change
        // only the static field, which an existing core does not read again.
        if (core != null && core.getListener() == null) {
            core.setListener(listener);
        }
    }

    /**
     * 用以清理缓存广告，在特殊情况下使用
     */
    public static void clear() {
        L.d_developer(TAG, "cache Is Cleaning");
        NetworkJudge.clearTasks();
        MyworkAdapter.mogoAdapterList.clear();
    }

    @Override
    public void addMogoView(ViewGroup superView, RelativeLayout.LayoutParams params) {

    }

    public void clearThread() {
        L.d(TAG, "Thread Is Cleaning");
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler.shutdownNow();
        }
    }

    @Override
    public WeakReference getActivityReference() {
        return activityReference;
    }

    @Override
    public boolean getDownloadIsShowDialog() {
        return false;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean getIsOtherSizes() {
        return false;
    }

    @Override
    public MyworkConfigCenter getMyworkConfigCenter() {
        return configCenter;
    }

    @Override
    public MyworkScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public void hideSplash() {
        // Null checks are needed because customContainer is null when the three-argument
        // constructor was used.
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        if(customContainer != null){
            customContainer.removeAllViews();
            customContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isGetinfoRefresh() {
        return false;
    }

    @Override
    public void isReadyLoadAd() {
        L.d_developer(TAG, "getInfo finish");
        if (firstLoad) {
            firstLoad = false;
            scheduler.schedule(new FirstLoadTask(this), 0, TimeUnit.SECONDS);
        }

        // The core is created once per splash and takes the static listener as it is at that
        // moment; later calls reuse the core and start its rotation again.
        if (core == null) {
            core = new MyworkSplashCore(this, listener);
        }
        core.startRotate();
    }

    @Override
    public void isSplashNotGetInfo() {
        L.e(TAG, "rom and service not configured");
        if (listener != null) {
            listener.onSplashError("rom and service not configured");
            listener.onSplashClose();
        }
    }

    @Override
    public void setCloseButtonVisibility(int visibility) {

    }

    private static final  String TAG = "adidasmege SDK";
    /**
     * mode must not be null, because equals is called on it. Example for TOP in portrait with
     * {1080, 1920}: the height is (int)(1920*0.7F) = 1344, and the container is pinned to the top.
     */
    private static ViewGroup createContainer(Activity activity, MyworkSplashMode mode) {
        FrameLayout container = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams;

        //动态设置show高度，全高的0.7

        int gravity = Gravity.CENTER;
        // MATCH_PARENT is kept as the height when the screen calculation returns fewer than two
        // values.
        int height = FrameLayout.LayoutParams.MATCH_PARENT;
        int[] widthHeight = MyworkScreenCalc.getWidthAndHeight(activity);

        if (mode.equals(MyworkSplashMode.TOP)) {
            gravity = Gravity.TOP;
            if(widthHeight.length > 1) {
                boolean isHorizontal = MyworkScreenCalc.getScreenIsHorizontal(activity);
                if(isHorizontal) {
                    height = (int)(widthHeight[0]*0.7F);
                }else {
                    height = (int)(widthHeight[1]*0.7F);
                }
            }

            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = gravity;
        } else if (mode.equals(MyworkSplashMode.BOTTOM)) {
            gravity = Gravity.BOTTOM;
            if(widthHeight.length > 1) {
                boolean isHorizontal = MyworkScreenCalc.getScreenIsHorizontal(activity);
                if(isHorizontal) {
                    height = (int)(widthHeight[0]*0.7F);
                }else {
                    height = (int)(widthHeight[1]*0.7F);
                }
            }

            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = gravity;
        } else {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = gravity;
        }
        // addContentView lays the container over the activity's existing content instead of
        // replacing it.
        activity.addContentView(container, layoutParams);
        return container;
    }

    private void loadSplash(Activity activity, String appid, ViewGroup view, ViewGroup customView,
                            int widthDip, int heightDip, MyworkSplashMode mode) {

        Activity topActivity = activity;
        try {
            // Climbs to the outermost parent activity; if any step throws, it falls back to the
            // activity passed in.
            while (topActivity.isChild()) {
                topActivity = topActivity.getParent();
            }
        } catch (Exception e) {
            topActivity = activity;
        }
        // 判断开屏是否需要本地加载,存储位置固定
        File adwoAd = new File("/sdcard/adwo/entryad");
        // Sets a static flag from whether a fixed file exists on external storage; the check runs
        // again on every load.
        if (!adwoAd.exists()) {
            MyworkUtil.isAdwoSplashSD = false;
        } else {
            MyworkUtil.isAdwoSplashSD = true;
        }
        // log
        L.d_developer(TAG, "Welcome to use MogoSplash SDK 1.5.4\nYour appId is " + appid);
        L.d(TAG, "Internal version number :328");

        activityReference = new WeakReference<Activity>(topActivity);

        // 生成config中心
        // configCenter stays null until this task runs on the scheduler thread, so
        // getMyworkConfigCenter can return null before then.
        scheduler.schedule(new ConfigInitTask(this, topActivity, appid, view, customView, widthDip, heightDip, mode), 0, TimeUnit.SECONDS);
        // Uses the activity that was passed in, not the top parent, and runs right after
        // scheduling, so it is not ordered against ConfigInitTask.
        MyworkUtilTool.init(activity);
    }
}
