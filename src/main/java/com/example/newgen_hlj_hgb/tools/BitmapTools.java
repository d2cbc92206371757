/*
 * Bitmap helpers; the one method crops a bitmap around its center to a requested height-to-width
 * ratio.
 */
package com.example.newgen_hlj_hgb.tools;

import android.graphics.Bitmap;

/**
 * 图片处理
 */
public class BitmapTools {

	/** 从中间截取 高/宽 = ratio 的图片 */
	public static Bitmap cutBitmap(Bitmap bitmap, float ratio) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Too tall: keep the full width and crop the height to w×ratio, centered. Example:
		// 400x1000 with ratio 1.5 gives nh 600 and a top offset of 200.
		if (h > w * ratio) {
			int nh = (int) (w * ratio);
			return Bitmap.createBitmap(bitmap, 0, (h - nh) / 2, w, nh);
		}
		// Otherwise keep the full height and crop the width to h/ratio. Example: 1000x400 with
		// ratio 0.5 gives nw 800 and a left offset of 100.
		int nw = (int) (h / ratio);
		return Bitmap.createBitmap(bitmap, (w - nw) / 2, 0, nw, h);
	}
}
