/*
 * Shows one image full screen in a DragImageView. The image address comes from the launching
 * intent's "imgSrc" extra, or from saved state after recreation, and onSaveInstanceState stores it
 * again. init loads it through the Universal Image Loader singleton. Once the image has loaded, a
 * global-layout listener measures the status bar and gives the view the window size minus that
 * bar.
 */
package com.example.newgen_hlj_hgb.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.example.newgen_hlj_hgb.UI.DragImageView;
import com.garlevel.zlj_szb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ShowImageActivity extends Activity {

	private DragImageView imageview;
	private String imgSrc;
	private DisplayImageOptions options;
	private ImageLoader loader;
	private ViewTreeObserver viewTreeObserver;
	/**
	 * Zero until first measured; the layout listener treats zero as "not yet done".
	 */
	private int state_height;// 系统状态栏高度
	
	int window_width, window_height;// 窗口宽度，窗口高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the saved address is used, so the intent extras are not read again.
		if (savedInstanceState != null) {
			imgSrc = savedInstanceState.getString("imgSrc");
		} else {
			imgSrc = this.getIntent().getExtras().getString("imgSrc");
		}
		setContentView(R.layout.activity_image_show_layout);
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imgSrc", imgSrc);
	}

	private void init() {
		// EXACTLY with RGB_565 decodes at the target size with 2 bytes per pixel; disk caching is
		// requested here, memory caching is not.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image_start_error)
		.showImageOnFail(R.drawable.image_start_error)
		.showImageOnLoading(R.drawable.image_start_error)
		.resetViewBeforeLoading(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Config.RGB_565)
		.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
		loader = ImageLoader.getInstance();
		imageview = (DragImageView) findViewById(R.id.showImage);
		imageview.setmActivity(this);
		WindowManager manager = this.getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		loader.displayImage(imgSrc, imageview,options,
				new AnimateFirstDisplayListener());
	}

	private final class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * URIs that have already faded in; each init makes a new listener, so this record lasts
		 * only for one screen instance.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				final DragImageView imageView = (DragImageView) view;
				// The layout listener stays registered and runs on every layout pass; the
				// state_height check limits the measuring to the first pass. For example, a
				// 1920-pixel window with a 72-pixel status bar gives setScreen_H(1848).
				viewTreeObserver = imageview.getViewTreeObserver();
				viewTreeObserver.addOnGlobalLayoutListener
				(new ViewTreeObserver.OnGlobalLayoutListener(){
					@Override
					public void onGlobalLayout() {
						if(state_height == 0){
							// 获取状况栏高度
							Rect frame = new Rect();
							getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
							imageview.setScreen_H(window_height - state_height);
							imageview.setScreen_W(window_width);
						}

					}
				});
				// Only the first display of a URI fades in over 500 ms; later loads of the same
				// URI appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	PointF start = new PointF();

	PointF mid = new PointF();

	float oldDist = 1f;

}
