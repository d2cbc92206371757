/*
 * Shows a server-rendered comment list for one article in a WebView and lets the user post a new
 * comment. onCreate takes the article id from a "newsId" extra, or from the article_id query
 * parameter of a "url" extra, and the same id is reused when posting. Tapping the comment field
 * opens a popup whose publish button starts PostCommentThread. That thread calls NewsCommentServer
 * off the UI thread and reports the result back through MHandler as a toast. Pages can call
 * JSInterface as jsObj, and xWebViewClient keeps only server addresses inside the WebView while
 * showing a loading dialog for each page.
 */
package com.example.newgen_hlj_hgb.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.newgen_hlj_hgb.UI.MyDialog;
import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.tools.NewsCommentServer;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.example.newgen_hlj_hgb.tools.Urlgetvauletools;
import com.garlevel.zlj_szb.R;

import java.lang.ref.WeakReference;

/**
 *评论详情webview
 * */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class CommentdetailswebviewActivity extends Activity implements OnClickListener{

	WebView webview;
	WebSettings settings;
	ImageView back;
	Dialog dialog;
	TextView comment_edittext;
	
	PopupWindow  popupWindow;//单击弹出评论框
	// Recreated each time the popup opens, so onClick always compares against the latest button.
	Button publish_btn;
	String comment_data;
	EditText edit_data;
	// Article id used for both the list URL and posting, where 0 means no id came in the intent.
	int newsId;
	MHandler handler;
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setContentView(R.layout.activity_commentdetails);
		handler=new MHandler(this);
		//接受数据（新闻ID或评论页URL）
		newsId=getIntent().getIntExtra("newsId", 0);
		// With an id, the URL for the first page of 10 comments is built directly; for example,
		// newsId 42 gives USERURL + "comment/list.do?article_id=42&page=1&size=10".
		if (newsId!=0) {
			url = PublicValue.USERURL+"comment/list.do?article_id="+newsId+"&page=1&size=10";
		}else {
			//无新闻ID时从URL中取出article_id
			url = getIntent().getStringExtra("url");
			// finish() does not stop onCreate, so the return is what keeps a missing or foreign
			// URL from being parsed and loaded.
			if (!isServerUrl(url)) {
				finish();
				return;
			}
			newsId=Integer.parseInt(Urlgetvauletools.getQueryString("article_id", url));
		}		
		
		initView();
		initwebview();
	}
	
	/** 是否本应用服务器（USERURL 的协议、主机与端口）的地址 */
	public static boolean isServerUrl(String target) {
		// A null target, as from a missing intent extra, is rejected.
		if (target == null) {
			return false;
		}
		Uri uri = Uri.parse(target);
		Uri base = Uri.parse(PublicValue.USERURL);
		return uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(base.getScheme())
				&& uri.getHost() != null && uri.getHost().equalsIgnoreCase(base.getHost())
				&& uri.getPort() == base.getPort();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		webview = (WebView) findViewById(R.id.webview);
		
		comment_edittext=(TextView) findViewById(R.id.comment_edittext);
		
		back.setOnClickListener(this);
		comment_edittext.setOnClickListener(this);
	}
	
	@SuppressLint("NewApi") 
	@SuppressWarnings("deprecation")
	private void initwebview() {
		settings =  webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		webview.loadUrl(url);
		webview.setWebViewClient(new xWebViewClient(this));
		// Pages loaded here can call reback and lookmore as methods of jsObj, which is why
		// shouldOverrideUrlLoading keeps navigation to other hosts out of this WebView.
		webview.addJavascriptInterface(new JSInterface(), "jsObj");
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			CommentdetailswebviewActivity.this.finish();
		}else if (v==comment_edittext) {
			showPopupWindow();
		}else if (v==publish_btn) {
			Member member = Tools.getUserInfo(CommentdetailswebviewActivity.this);
			// Trimmed, so a comment of only spaces counts as empty.
			comment_data = edit_data.getText().toString().trim();
			if (comment_data == null || comment_data.equals("")) {
				Toastmessage.showToastShort("请填写评论内容、");
			} else {
				// A user who is not logged in is posted as member id 0 with a null code.
				PostCommentThread mPPCThread=new PostCommentThread(member != null ? member.getId() : 0, newsId, comment_data, member != null ? member.getCode() : null);
				mPPCThread.start();
				// The popup closes at once, before the post has finished.
				popupWindow.dismiss();
			}
		}
	}
	private void showPopupWindow() {
		// 利用layoutInflater获得View
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.popupwindow_layout, null);
		// The final true makes the popup focusable, so its EditText can take keyboard input.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		publish_btn = (Button) view.findViewById(R.id.publish_btn);
		edit_data = (EditText) view.findViewById(R.id.edit);

		publish_btn.setOnClickListener(CommentdetailswebviewActivity.this);
		View root = this.getLayoutInflater().inflate(
				R.layout.activity_commentdetails, null);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失
		// 并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
	}
	
	
	private class JSInterface  {
		
		/**
		 * Called from page JavaScript to close this screen.
		 */
		@JavascriptInterface
		public void reback() {
			CommentdetailswebviewActivity.this.finish();
		}
		
		@JavascriptInterface
		public void lookmore() {
			// Calls from the JavaScript bridge arrive off the UI thread, so the load is posted to
			// the WebView's thread.
			webview.post(new Runnable() {
				public void run() {
					webview.loadUrl("");
				}
			});
		}
		
	}

	public class xWebViewClient extends WebViewClient {
		
		private Context context;

		public xWebViewClient(Context context) {
			this.context=context;
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
			// Other hosts open in an external viewer through ACTION_VIEW, while returning false
			// lets the WebView load server pages itself.
			if (!isServerUrl(url)) {
				//别的网站交给浏览器打开，不在带 jsObj 的 WebView 里加载
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Cancels any dialog left from an earlier load so only one loading dialog shows at a
			// time, and onPageFinished cancels the newest one.
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = MyDialog.createLoadingDialog(context, "加载中...");
			dialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dialog.cancel();
		}

	}
	
	
	// Holds the activity weakly so a pending message does not keep a finished activity alive. It
	// is created in onCreate on the main thread, so the toasts run there.
	private static class MHandler extends Handler{
		private final int ACTION_POST_COMMENT=1;
		WeakReference<CommentdetailswebviewActivity> mActivity;
		MHandler(CommentdetailswebviewActivity activity) {
            this.mActivity = new WeakReference<CommentdetailswebviewActivity>(activity);
        }
		
		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_POST_COMMENT:
				Bundle bundle=msg.getData();
				boolean flag=bundle.getBoolean("flag");
				if (flag) {
					Toast.makeText(mActivity.get(), "评论成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mActivity.get(), "评论失败", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
        }
		
	}
	
// Each publish starts a new thread. run sends the boolean from postComment to handler as a message
// with what set to ACTION_POST_COMMENT and the result under "flag".
class PostCommentThread extends Thread {
		
		private Integer memberid;
		private Integer newsId;
		private String txt;
		private String code;

		public PostCommentThread(Integer memberId, Integer newsId, String txt, String code) {
			this.memberid = memberId;
			this.newsId = newsId;
			this.txt = txt;
			this.code = code;
		}
		
		@Override
		public void run() {
			NewsCommentServer mCommentServer = new NewsCommentServer();
			boolean flag = mCommentServer.postComment(memberid, txt, newsId, code);
			Message msg = new Message();
            msg.what = handler.ACTION_POST_COMMENT;
            Bundle bundle = new Bundle();
            bundle.putBoolean("flag", flag);
            msg.setData(bundle);
            handler.sendMessage(msg);
		}

	}
	
	
	
}
