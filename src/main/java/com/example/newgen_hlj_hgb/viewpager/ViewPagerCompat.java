/*
 * A ViewPager that calls a PageTransformer for every child on each scroll step. Once a transformer
 * is set, it also draws the children in an order sorted by their left edges.
 */
package com.example.newgen_hlj_hgb.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 支持页面切换动画的 ViewPager：support-v4 r7 的 ViewPager 没有 PageTransformer，
 * 这里在 onPageScrolled 里对每个页面调用 transformPage。
 */
public class ViewPagerCompat extends ViewPager {
	private PageTransformer mPageTransformer;
	private boolean mReverseDrawingOrder;

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param reverseDrawingOrder true：右边的页面先画，左边的页面盖在上面
	 */
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		mPageTransformer = transformer;
		mReverseDrawingOrder = reverseDrawingOrder;
		// Without this call the framework never asks getChildDrawingOrder.
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		if (mPageTransformer != null) {
			for (int i = 0; i < getChildCount(); i++) {
				// With a width of 1080, a child whose left edge is at 1080 and a scrollX of 540
				// gets (1080 - 540) / 1080 = 0.5.
				View child = getChildAt(i);
				// 页面相对当前屏幕的位置：0 在屏幕上，-1 在左边一页，1 在右边一页
				mPageTransformer.transformPage(child, (float) (child.getLeft() - getScrollX()) / getWidth());
			}
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// 按页面的左边位置排次序（位置相同按下标），第 i 个画的是排在第 i 位的子项
		for (int j = 0; j < childCount; j++) {
			int rank = 0;
			for (int k = 0; k < childCount; k++) {
				int d = getChildAt(k).getLeft() - getChildAt(j).getLeft();
				// rank counts the children drawn before j: those further left, or further right
				// when the order is reversed, with ties broken by index. Left edges of 2160, 0 and
				// 1080 give ranks 2, 0 and 1, so draw slot 0 returns child 1.
				if (d != 0 ? (mReverseDrawingOrder ? d > 0 : d < 0) : k < j) {
					rank++;
				}
			}
			if (rank == i) {
				return j;
			}
		}
		return i;
	}

	public interface PageTransformer {
		/**
		 * @param position 页面相对当前屏幕的位置，0 为正中，-1 为左边一整页，1 为右边一整页
		 */
		void transformPage(View page, float position);
	}
}
