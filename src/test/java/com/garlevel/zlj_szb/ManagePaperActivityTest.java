package com.garlevel.zlj_szb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.newgen_hlj_hgb.tools.SharedPreferencesTools;

import epaperserver.EpaperServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ManagePaperActivityTest extends AppTestBase {

	/** A page image saved on the device, as the main screen's downLoadImg leaves it. */
	private static File page(String name) throws Exception {
		File file = new File(context().getFilesDir(), name);
		try (InputStream in = EpaperServer.class.getResourceAsStream("seed/images/green.jpg")) {
			Files.copy(in, file.toPath());
		}
		return file;
	}

	private static String entry(File f) {
		return "{\"path\":\"" + f.getPath() + "\"}";
	}

	@Test
	public void listsOpensDragsAndDeletesPages() throws Exception {
		File one = page("2024-05-08_01.jpg");
		File two = page("2024-05-08_02.jpg");
		SharedPreferencesTools.setValue(context(), "IMG_PATH", "[" + entry(one) + "," + entry(two) + "]", "IMG_PATH");
		ManagePaperActivity a = Robolectric.buildActivity(ManagePaperActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gird_view);
		shadowOf(grid).populateItems();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(two.getName(), ((TextView) grid.getChildAt(1).findViewById(R.id.text_list_item)).getText().toString());

		shadowOf(grid).performItemClick(1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(two.getPath(), open.getStringExtra("imgPath"));
		ImageView image = (ImageView) Robolectric.buildActivity(PaperImgDragActivity.class, open).setup().get()
				.findViewById(R.id.image_view);
		assertNotNull(image.getDrawable());
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
		float[] m = new float[9];
		image.getImageMatrix().getValues(m);
		assertEquals(30f, m[Matrix.MTRANS_X], 0.01f);
		assertEquals(20f, m[Matrix.MTRANS_Y], 0.01f);

		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(cn.net.garlevel.widget.R.id.ok_txt).performClick();
		assertFalse(one.exists());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("[" + entry(two) + "]", SharedPreferencesTools.getValue(context(), "IMG_PATH", "IMG_PATH"));
	}
}
