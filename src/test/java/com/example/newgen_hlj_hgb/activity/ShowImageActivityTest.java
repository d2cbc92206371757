/*
 * Opens ShowImageActivity with an image URL and checks three things about the DragImageView. It
 * must show the downloaded picture, grow to 2x when a two-finger pinch doubles the gap between the
 * fingers, and follow a one-finger drag only as far as its overhang allows.
 */
package com.example.newgen_hlj_hgb.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.example.newgen_hlj_hgb.UI.DragImageView;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.garlevel.zlj_szb.AppTestBase;
import com.garlevel.zlj_szb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShowImageActivityTest extends AppTestBase {

	/** A touch event with one pointer per (x, y) pair. */
	private static MotionEvent touch(int action, float... xy) {
		// xy holds x, y pairs, so n pointers need 2n values; each pointer's id is its index.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The down and event times are 0, the x and y precision are 1, and the remaining fields
		// are 0.
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The main page's showPage: the page image from the server, shown, pinched bigger and dragged no further than its edge. */
	@Test
	public void showsPageImageToZoomAndDrag() throws Exception {
		Intent intent = new Intent(context(), ShowImageActivity.class)
				.putExtra("imgSrc", PublicValue.USERURL + "files/2024-05-08/01/green.jpg");
		final DragImageView image = (DragImageView) Robolectric.buildActivity(ShowImageActivity.class, intent)
				.setup().get().findViewById(R.id.showImage);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 60); // the page image, not the 48px placeholder

		// Pointer index 1 is shifted into the action's index bits, so the second finger counts as
		// a new pointer.
		int pointer1Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
		image.dispatchTouchEvent(touch(pointer1Down, 100, 200, 150, 200));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 75, 200, 175, 200));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 75, 200));
		// The fingers start 50 apart (100 and 150) and end 100 apart (75 and 175), so the scale is
		// 100 / 50 = 2.
		assertEquals(2f, image.getScaleX(), 0.01f);

		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 200));
		assertEquals(30f, image.getTranslationX(), 0.01f);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2100, 200));
		// At scale 2 about the centre, the image overhangs each side by (2 - 1) × width / 2, so
		// the 2000-pixel drag stops at width / 2.
		assertEquals(image.getWidth() / 2f, image.getTranslationX(), 0.01f);
	}
}
