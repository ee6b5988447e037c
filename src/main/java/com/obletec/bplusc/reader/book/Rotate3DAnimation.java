/*
 * Turns a view about its vertical axis with a Camera, as the cover flip that BookCoverView plays
 * alongside its scale set. Opening turns from flat to -100 degrees. Closing starts at -100 degrees
 * and returns to flat. Both run over the duration passed in, at a linear pace.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public final class Rotate3DAnimation extends Animation
{
	boolean opening;
	int duration;

	public Rotate3DAnimation(boolean open, int duration)
	{
		opening = open; // 打开动画
		this.duration = duration;
	}

	/**
	 * The framework calls this before the first frame, so the duration, linear interpolator and
	 * fill-after set here override earlier settings. Fill-after keeps the final angle, so an
	 * opened cover stays turned.
	 */
	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		this.pivotX = width / 2;
		this.pivotY = height / 2;
		this.setDuration(duration);
		setFillAfter(true);
		setInterpolator(new LinearInterpolator());
	}

	int pivotX;
	int pivotY;
	// 扭曲矩阵
	Camera camera = new Camera();

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transformation)
	{
		final Matrix matrix = transformation.getMatrix();
		// save and restore keep the shared Camera from accumulating rotation from one frame to the
		// next.
		camera.save();
		// 创建倾斜动画
		if (opening)
		{ // draw opening
			camera.rotateY(-100 * interpolatedTime);
		}
		else
		{// draw closing
			// The net angle is -100 + 100t: -100 at t = 0, -50 at t = 0.5 and 0 at t = 1.
			camera.rotateY(-100);
			camera.rotateY(100 * interpolatedTime);
		}
		// The matrix comes straight from the Camera with no translation, so the turn is about the
		// view's left edge at x = 0.
		camera.getMatrix(matrix);
		camera.restore();

	}
}
