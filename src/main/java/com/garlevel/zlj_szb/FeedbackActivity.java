/*
 * Shows the member's question list from the server in a WebView and lets the user post new
 * feedback through a popup. onCreate sets id from the stored member (0 when none) before
 * initwebview, because the page URL carries it. The top image opens the popup; publishing starts a
 * PostCommentThread, which calls NewsCommentServer off the main thread. The thread sends the
 * boolean result back through MHandler, which shows a success or failure toast.
 */
package com.garlevel.zlj_szb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.tools.NewsCommentServer;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;

import java.lang.ref.WeakReference;

public class FeedbackActivity extends Activity {

	WebView feed_webview;
	ImageView back_image, feedback_top;
	PopupWindow popupWindow;
	private MHandler mHandler;
	TextView head_title;
	Button publish_btn;
	EditText edit_data;
	String comment_data;
	private Member member;
	private WebSettings settings ;
	/**
	 * Holds the member id, or 0 when no member is stored. It is used both in the page URL and as
	 * the poster's id.
	 */
	private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		member = Tools.getUserInfo(this);
		if(member!=null){
			id = member.getId();
		}else{
			id = 0;
		}
		// Created on the main thread in onCreate, so posted results are handled there. It must
		// exist before any PostCommentThread runs.
		mHandler = new MHandler(this);
		initview();
		initwebview();
		
	}
	
	private void initview() {
		back_image = (ImageView) findViewById(R.id.back_login);
		feedback_top = (ImageView) findViewById(R.id.feedback_top);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("问题解答区");
		back_image.setOnClickListener(new onclick());
		feedback_top.setOnClickListener(new onclick());
	}

	private void initwebview() {
		feed_webview = (WebView) findViewById(R.id.feed_webview);
		settings = feed_webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		feed_webview.setWebViewClient(new xWebViewClient());
		// For example, with id 15 the page is USERURL + "question/v_list?memberId=15".
		feed_webview.loadUrl(PublicValue.USERURL + "question/v_list?memberId="+id);// 给webiview指定一个网址

	}

	class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v == back_image) {
				finish();
			} else if (v == feedback_top) {

				showPopupWindow();
			}
		}

	}

	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_layout, null);
		// The last argument makes the popup focusable so its EditText can take keyboard input.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		publish_btn = (Button) contentView.findViewById(R.id.publish_btn);
		edit_data = (EditText) contentView.findViewById(R.id.edit);
		publish_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				comment_data = edit_data.getText().toString().trim();
				// Input is trimmed, so whitespace-only text is rejected with a toast.
				if (comment_data == null || comment_data.equals("")) {
					Toastmessage.showToastShort("请填写评论内容、");
				} else {
					// newsId is fixed at 0, and the code is null when no member is stored.
					PostCommentThread pct = new PostCommentThread(
							id, 0, comment_data,
							member != null ? member.getCode() : null);
					pct.start();
					popupWindow.dismiss();
				}
			}
		});

		View parent = getLayoutInflater().inflate(R.layout.newsdetils_webview,
				null);
		// A background drawable plus outside-touchable lets a tap outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@SuppressLint("SetJavaScriptEnabled")
	class xWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Defers to the default WebViewClient behaviour for links.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	class PostCommentThread extends Thread {
		private Integer memberid;
		private Integer newsId;
		private String txt;
		private String code;

		public PostCommentThread(Integer memberId, Integer newsId, String txt,
				String code) {
			super();
			this.memberid = memberId;
			this.newsId = newsId;
			this.txt = txt;
			this.code = code;
		}

		/**
		 * Runs on its own thread because of the network call. The result is handed to the handler
		 * instead of touching the UI here. Only memberid and txt reach postfeedComment.
		 */
		public void run() {
			boolean flag = false;
			NewsCommentServer commentServer = new NewsCommentServer();
			flag = commentServer.postfeedComment(memberid, txt);
			Message msg = new Message();
			// what is 1; the handler's switch matches it to show the result toast.
			msg.what = mHandler.ACTION_POST_COMMENT;
			Bundle bundle = new Bundle();
			bundle.putBoolean("flag", flag);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Being static, the handler holds no implicit reference to the activity; it keeps only a
	 * WeakReference.
	 */
	private static class MHandler extends Handler {
		private final int ACTION_POST_COMMENT = 1;
		private final int ACTION_USER_AUTHORITY = 2;

		WeakReference<FeedbackActivity> mActivity;

		MHandler(FeedbackActivity activity) {
			mActivity = new WeakReference<FeedbackActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			boolean flag = false;
			switch (msg.what) {
			case ACTION_POST_COMMENT:
				// Reads the "flag" boolean the thread stored; a missing key would read as false
				// and show the failure toast.
				flag = msg.getData().getBoolean("flag");
				if (flag) {
					Toastmessage.showToastShort("评论成功");
				} else {
					Toastmessage.showToastShort("评论失败");
				}
				break;
			default:
				break;
			}
		}
	}
}
