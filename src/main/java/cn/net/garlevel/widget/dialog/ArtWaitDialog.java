/*
 * Shows a loading dialog in the loading_dialog style, with the given tip text and a spinning
 * image.
 */
package cn.net.garlevel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.net.garlevel.widget.R;

/**
 * 加载中对话框：转动的图标和一行提示文字。
 */
public class ArtWaitDialog extends Dialog {

	public ArtWaitDialog(Context context, String text) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.my_dialog);
		// The animation starts at construction, before show(), so it is already running when the
		// dialog first appears.
		findViewById(R.id.img).startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		((TextView) findViewById(R.id.tipTextView)).setText(text);
	}
}
