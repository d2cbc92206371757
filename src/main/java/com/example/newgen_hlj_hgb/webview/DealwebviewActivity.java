/*
 * Shows the user service agreement in a WebView. onCreate hides the title bar and sets the layout.
 * initview sets the header text and wires the back button to finish the screen. initwebview
 * enables JavaScript and the app cache and loads USERURL + "agreement".
 */
package com.example.newgen_hlj_hgb.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.garlevel.zlj_szb.R;

/**
 * 用户服务协议WEBVIEW
*/
public class DealwebviewActivity extends Activity {
	ImageView back_image;
	TextView head_title;
	WebView webView;
	WebSettings settings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dealwebview);
		initview();//加载页面
	}
	
	/**
	 * 初始化控件并加载WEBVIEW
	 */
	private void initview() {
		back_image = (ImageView) findViewById(R.id.back_login);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("用户服务协议");
		webView = (WebView) findViewById(R.id.deal_webview);
		initwebview();
		
		back_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DealwebviewActivity.this.finish();
			}
		});
	}

	/*
	 * 配置webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initwebview() {
		settings=webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		// Setting a WebViewClient keeps link clicks inside this WebView instead of handing them to
		// another app. The subclass only defers to the default, which returns false, so every link
		// loads here.
		webView.setWebViewClient(new xWebViewClient());
		webView.loadUrl(PublicValue.USERURL+"agreement");
	}
	
	class xWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

	}
}
