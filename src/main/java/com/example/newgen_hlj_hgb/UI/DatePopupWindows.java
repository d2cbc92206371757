/*
 * All of the popup's setup runs in a Runnable posted to parent: inflating the calendar, wiring the
 * confirm button, sizing and showing. That keeps it on the UI thread whichever thread calls the
 * constructor.
 */
package com.example.newgen_hlj_hgb.UI;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.garlevel.zlj_szb.FragmentMainActivity;
import com.garlevel.zlj_szb.R;

import java.util.Locale;

/**
 * 选日期的弹出框：创建后自己显示在 parent 底部，点确定把 yyyy-MM-dd 交给
 * FragmentMainActivity.ReLoadSZB 并关闭。由 JS 接口的线程创建，界面操作都 post 到 parent 上。
 */
public class DatePopupWindows extends PopupWindow {

	public DatePopupWindows(final Context mContext, final View parent) {
		super(mContext);
		parent.post(new Runnable() {
			@Override
			public void run() {
				View view = View.inflate(mContext, R.layout.popupwindow_calendar, null);
				final DatePicker datePicker = (DatePicker) view.findViewById(R.id.popupwindow_calendar);
				// The confirm handler casts mContext to FragmentMainActivity, so any other context
				// throws ClassCastException on confirm.
				view.findViewById(R.id.popupwindow_calendar_bt_enter).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// DatePicker months start at 0, hence the +1, so month index 0 prints as
						// 01. Locale.US keeps the digits ASCII.
						String date = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth());
						((FragmentMainActivity) mContext).ReLoadSZB(date);
						dismiss();
					}
				});
				setContentView(view);
				setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				setFocusable(true);
				setOutsideTouchable(true);
				// The popup is pinned to the bottom of parent's window at full width, as set by
				// setWidth.
				showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}
		});
	}
}
