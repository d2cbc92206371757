/*
 * TextView with one extra method that builds a SpannableString and sets it as the text.
 */
package com.example.newgen_hlj_hgb.UI;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可以把文字中的关键字标成指定颜色的 TextView（搜索结果用）。
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示 text，其中每一处 key 都用 color 着色
	 */
	public void setSpecifiedTextsColor(String text, String key, int color) {
		SpannableString span = new SpannableString(text);
		// The search resumes after the end of each match, so matches never overlap: key "aa" in
		// "aaa" colors only 0 to 2. An empty key colors nothing.
		for (int i = text.indexOf(key); i >= 0 && key.length() > 0; i = text.indexOf(key, i + key.length())) {
			span.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(span);
	}
}
