/*
 * Shows one of two server pages in a WebView, chosen by the integer "type" extra. A value of 1
 * loads the "ad" page and its title; any other value, including a missing extra (read as 0), loads
 * the "about" page. Links clicked in the page open in the same WebView. A load error hides the
 * WebView and shows the network message view instead.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.newgen_hlj_hgb.tools.PublicValue;

public class AboutweActivity extends Activity {

	private TextView title_head,network_textview;
	private ImageView back;
	private WebView webView_aboutus;
	private int type = 0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutwe);
		// Must run before initView, which uses type to pick both the title and the page URL.
		type = getIntent().getIntExtra("type", 0);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title_head = (TextView) findViewById(R.id.title_head);
		network_textview = (TextView) findViewById(R.id.network_textview);
		if(type == 1){
			title_head.setText("广告订阅");
		}else{
			title_head.setText("关于我们");
		}
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView_aboutus = (WebView) findViewById(R.id.webView_aboutus);
		
		// The URL is PublicValue.USERURL with "ad" or "about" appended.
		if(type == 1){
			webView_aboutus.loadUrl(PublicValue.USERURL + "ad");
		}else{
			webView_aboutus.loadUrl(PublicValue.USERURL + "about");
		}
		
		WebSettings settings = webView_aboutus.getSettings();
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAppCacheEnabled(true);
		settings.setJavaScriptEnabled(true);// 可用JS
		webView_aboutus.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Nothing in this class makes the WebView visible again after an error.
				view.setVisibility(View.GONE);
				network_textview.setVisibility(View.VISIBLE);
			}
		});
	}

}
