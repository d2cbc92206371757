/*
 * Builds a no-title alert with a transparent window from a fixed layout. The three strings fill
 * the title and button texts, and clicks on the ok and cancel views are sent to the listener given
 * to the constructor.
 */
package cn.net.garlevel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.net.garlevel.widget.R;

/**
 * 提示对话框：标题、提示内容和确定/取消两个按钮，按钮先关闭对话框再通知监听。
 * 空的标题和按钮文字保留布局里的默认文字，空的提示内容不显示。
 */
public class ArtAlertDialog extends Dialog implements View.OnClickListener {
	/**
	 * Must be non-null, because onClick calls it without a check.
	 */
	private OnArtClickListener listener;

	public ArtAlertDialog(Context context, String message, String title, String okText, String cancelText,
			OnArtClickListener listener) {
		super(context);
		this.listener = listener;
		// A window feature has to be requested before setContentView adds content, so this line
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With a transparent window background, only the layout's own background is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.art_alert_dialog_layout);
		TextView alertTxt = (TextView) findViewById(R.id.alert_txt);
		alertTxt.setText(message);
		if (TextUtils.isEmpty(message)) {
			alertTxt.setVisibility(View.GONE);
		}
		setText(R.id.title_text, title);
		setText(R.id.ok_txt, okText);
		setText(R.id.cancel_txt, cancelText);
		findViewById(R.id.ok_txt).setOnClickListener(this);
		findViewById(R.id.cancel_txt).setOnClickListener(this);
	}

	private void setText(int id, String text) {
		if (!TextUtils.isEmpty(text)) {
			((TextView) findViewById(id)).setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than ok_txt counts as cancel, and the listener always runs after
		// the dialog is already dismissed.
		dismiss();
		if (v.getId() == R.id.ok_txt) {
			listener.okButtonClick();
		} else {
			listener.cancelButtonClick();
		}
	}

	public interface OnArtClickListener {
		void okButtonClick();

		void cancelButtonClick();
	}
}
