/*
 * Application subclass that keeps a static reference to itself and initialises ImageLoader with
 * default settings once per process.
 */
package com.example.newgen_hlj_hgb.appinit;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存全局实例，初始化图片加载器
 */
public class Myapplication extends Application {
	private static Myapplication instance;

	public static Myapplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run in onCreate.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
