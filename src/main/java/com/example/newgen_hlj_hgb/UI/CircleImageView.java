/*
 * Draws the normal ImageView output into an off-screen bitmap the size of the view, then paints a
 * circle filled from that bitmap through a shader. onSizeChanged must run before onDraw can draw
 * anything. The border width and color come from the CircleImageView styleable, defaulting to 0 px
 * and black.
 */
package com.example.newgen_hlj_hgb.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garlevel.zlj_szb.R;

/**
 * 圆形图片：图片按 ImageView 的方式画好后裁成圆形，外面一圈 border_width 宽、border_color 色的边框。
 */
public class CircleImageView extends ImageView {
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;
	private Bitmap bitmap;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The buffer is recreated on every size change so it and its shader always match the
		// view's pixel size, and circle coordinates map one-to-one onto buffer pixels.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Until the view has been sized there is no buffer, so nothing is drawn.
		if (bitmap == null) {
			return;
		}
		// 先把图片画到离屏位图，再用它填充圆
		bitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(bitmap));
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// The fill radius is reduced by the full border width to leave room for the ring. Example:
		// a 100x80 view with border 4 has center (50,40) and radius 40, so the fill radius is 36.
		canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			// A stroke is centered on its path, so using radius minus half the width makes the
			// ring cover 36 to 40 in that example and meet the fill edge.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
