package cn.brivanor.android.ads;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The view an app puts in a placement: built from an AdScene, it joins the scene's container (at the
 * scene's size, 0 meaning the container's, moved by its offsets) and shows the ads its AdContext loads.
 */
public class AdView extends FrameLayout {

	/** The kind of placement; AdFactory compares ordinals. */
	public enum Type {
		BANNER,
		SPLASH,
		RT_SPLASH
	}

	public interface AdListener {
		void onReceivedFreshAd(AdView adView);

		void onFailedToReceiveFreshAd(AdView adView);
	}

	public interface AppEventListener {
		void onAdFailed(AdView adView, AdManager.ErrorCode errorCode);
	}

	final AdContext adContext;
	private AdListener adListener;
	private AppEventListener appEventListener;

	public AdView(AdScene scene, Type type) {
		super(scene.getContext());
		scene.sceneType = type.ordinal();
		adContext = new AdContext(scene, this);
		ViewGroup container = scene.getContainer();
		if (container != null) {
			container.addView(this, new ViewGroup.LayoutParams(size(scene.getWidth()), size(scene.getHeight())));
			setTranslationX(scene.getOffsetX());
			setTranslationY(scene.getOffsetY());
		}
	}

	private static int size(int px) {
		return px > 0 ? px : ViewGroup.LayoutParams.MATCH_PARENT;
	}

	/** Loads an ad for the scene, and for a banner a fresh one every 30 s until destroy. */
	public void loadAd() {
		adContext.start();
	}

	public void destroy() {
		adContext.stop();
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public AppEventListener getAppEventListener() {
		return appEventListener;
	}

	public void setAppEventListener(AppEventListener appEventListener) {
		this.appEventListener = appEventListener;
	}
}
