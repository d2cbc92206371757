/*
 * A PageTransformer for ViewPagerCompat that sets each page's alpha, translation and scale from
 * its position.
 */
package com.example.newgen_hlj_hgb.viewpager;

import android.view.View;

/**
 * 景深切换：左边的页面照常滑走，右边的页面留在原处，从后面淡入、由 0.75 倍放大到原大小。
 */
public class DepthPageTransformer implements ViewPagerCompat.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		if (position < -1 || position > 1) {
			// 屏幕外
			view.setAlpha(0);
		} else if (position <= 0) {
			// 当前页向左滑走：不变
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else {
			// 右边的页面：抵消滑动留在原处，淡入并放大
			view.setAlpha(1 - position);
			view.setTranslationX(view.getWidth() * -position);
			// At position 0.5 the page has alpha 0.5, is shifted back by half its width, and is
			// scaled to 0.75 + 0.25 × 0.5 = 0.875.
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		}
	}
}
