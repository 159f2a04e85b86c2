/*
 * A two-half 3D flip for swapping one view for another. The first half turns the view edge-on and,
 * once per run, posts the end callback, so the old content is swapped while it cannot be seen. The
 * second half turns the new content back in from the other side.
 */
package com.zalroro.mywork.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zalroro.mywork.av.TransitionEndCallback;

/**
 * 3D翻转：前半段把视图从0度转到90度，此时调用结束回调（移除旧广告），后半段从-90度转回0度。
 * forward 决定转动方向，horizontal 为 true 时绕Y轴左右翻转，否则绕X轴上下翻转。
 */
public class FlipAnimation extends Animation {
	private final float centerX;
	private final float centerY;
	private final boolean forward;
	private final boolean horizontal;
	private Camera camera;
	private TransitionEndCallback endCallback;
	private boolean halfDone = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public FlipAnimation(float centerX, float centerY, boolean forward, boolean horizontal) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.forward = forward;
		this.horizontal = horizontal;
		setDuration(800L);
	}

	public void setEndCallback(TransitionEndCallback endCallback) {
		this.endCallback = endCallback;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
		halfDone = false;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The callback changes the view tree, so it is posted rather than run while drawing.
		if (interpolatedTime >= 0.5f && !halfDone) {
			halfDone = true;
			if (endCallback != null) {
				handler.post(endCallback);
			}
		}
		// At t=0.25 this gives 45 degrees. At t=0.5 the value jumps from 90 to -90 (180*0.5-180),
		// which is the same edge-on pose, and t=1 gives 0.
		float degrees = interpolatedTime < 0.5f ? 180f * interpolatedTime
				: 180f * interpolatedTime - 180f;
		if (!forward) {
			degrees = -degrees;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		if (horizontal) {
			camera.rotateY(degrees);
		} else {
			camera.rotateX(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();
		// The camera rotates about the origin, so the matrix moves (centerX, centerY) to the
		// origin first and back afterwards.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
