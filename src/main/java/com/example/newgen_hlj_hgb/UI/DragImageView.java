/*
 * Turns touches into changes of the view's translation and scale. ACTION_DOWN starts a drag, and a
 * second finger spread more than 10 px switches to zoom relative to the pinch at that moment.
 * Every position passes through moveTo, which limits translation to the part of the scaled image
 * that overflows screen_W by screen_H. The caller must set these sizes: left at 0, they allow
 * panning by half the scaled size.
 */
package com.example.newgen_hlj_hgb.UI;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、可双指缩放的图片。放大后可以拖动，但图片边缘不会拖进屏幕（screen_W x screen_H）以内；
 * 缩放在原大小和 MAX_SCALE 倍之间。
 */
public class DragImageView extends ImageView {
	private static final int NONE = 0;// 初始状态
	private static final int DRAG = 1;// 拖动
	private static final int ZOOM = 2;// 缩放
	private static final float MAX_SCALE = 3f;
	private Activity mActivity;// 所在的界面（调用方传入，本视图只保存）
	private int screen_W, screen_H;// 可见区域的宽高
	private int mode = NONE;
	/**
	 * Raw screen coordinates are used because the view's local coordinates shift and scale as the
	 * view itself moves.
	 */
	private float startX, startY;// 按下的点（屏幕坐标）
	/**
	 * Moves are applied as offsets from the translation at touch-down, so the image follows the
	 * finger without accumulating drift.
	 */
	private float startTranslationX, startTranslationY;
	/**
	 * Pinch distance and scaleX when zoom began; each move computes the new scale as oldScale
	 * times newDist divided by oldDist.
	 */
	private float oldDist, oldScale;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			startX = event.getRawX();
			startY = event.getRawY();
			startTranslationX = getTranslationX();
			startTranslationY = getTranslationY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// 两点距离大于10才算缩放
			if (oldDist > 10f) {
				oldScale = getScaleX();
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				moveTo(startTranslationX + event.getRawX() - startX, startTranslationY + event.getRawY() - startY);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					// Example: zoom began at scale 1.5 with 200 px between fingers; at 400 px the
					// result is 3.0, capped at MAX_SCALE, and anything below 1 is raised to 1.
					float scale = Math.max(1f, Math.min(MAX_SCALE, oldScale * newDist / oldDist));
					setScaleX(scale);
					setScaleY(scale);
					// The current translation is clamped again because shrinking the scale narrows
					// the allowed range.
					moveTo(getTranslationX(), getTranslationY());
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture, so after a pinch the remaining finger does not
			// drag until the next ACTION_DOWN.
			mode = NONE;
			break;
		}
		// Every event is consumed so that the following MOVE and UP events keep arriving here.
		return true;
	}

	/** 移动图片，放大后的图片边缘不离开可见区域的边 */
	private void moveTo(float x, float y) {
		// Half the excess of the scaled width over screen_W, since the default pivot scales about
		// the center. Example: width 1000, scale 2, screen_W 1080 gives (2000-1080)/2 = 460, so x
		// is limited to ±460.
		float maxX = Math.max(0, (getWidth() * getScaleX() - screen_W) / 2);
		float maxY = Math.max(0, (getHeight() * getScaleY() - screen_H) / 2);
		setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
		setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
	}

	/** 两指在屏幕上的距离（事件坐标已按本视图的缩放换算过，乘回去） */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Example: fingers 100 px apart in local coordinates on a view scaled 2x are 200 px apart
		// on screen.
		return (float) Math.sqrt(x * x + y * y) * getScaleX();
	}
}
