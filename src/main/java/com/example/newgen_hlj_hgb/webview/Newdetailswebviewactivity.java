/*
 * Shows one news article in a WebView and wraps it with native controls for sharing, commenting,
 * collecting, liking and text size. onCreate builds the page URL from the launching Intent and the
 * stored member's phone and code, or "000" placeholders. It then reads the local collect and like
 * records for the article id, wires the views, loads the page and restores the saved text size.
 * The page reports article data back through the object registered as "jsObj", and sharing and the
 * collect and like inserts later use that data. Comment posting runs on a PostCommentThread that
 * reports to MHandler, like requests go over HTTP, and the text size is kept in SharedPreferences.
 */
package com.example.newgen_hlj_hgb.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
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
import com.example.newgen_hlj_hgb.appinit.Myapplication;
import com.example.newgen_hlj_hgb.dao.CollectDao;
import com.example.newgen_hlj_hgb.dao.Collectentity;
import com.example.newgen_hlj_hgb.dao.SupportDao;
import com.example.newgen_hlj_hgb.entity.Collect;
import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.tools.NewsCommentServer;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Share;
import com.example.newgen_hlj_hgb.tools.ShareTools;
import com.example.newgen_hlj_hgb.tools.SharedPreferencesTools;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.example.newgen_hlj_hgb.tools.Urlgetvauletools;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.garlevel.zlj_szb.LoginActivity;
import com.garlevel.zlj_szb.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view, including the buttons inside the two popups, is routed to onClick, which
 * tells them apart by reference.
 */
public class Newdetailswebviewactivity extends Activity implements View.OnClickListener{

	WebSettings settings;
	ImageView back,top_shared,shared,comment_list,collect_imageview,thumb_up,font_size;
	WebView webview;
	/**
	 * url is the final page address after account parameters are added; comment_data holds the
	 * trimmed text of the last comment submitted.
	 */
	String url,comment_data;
	Button publish_btn,font_cancel,font_largen,font_decrease,font_default;
	int newsId;			//文章ID，用于获取评论信息
	TextView comment_edittext;
	Member member;
	/**
	 * Both fields stay null until the page calls JSInterface.newsdata; collect is passed to
	 * sharing and collectentity is what the collect and like inserts store.
	 */
	private Collectentity collectentity;
	private Collect collect;
	/**
	 * The loading dialog; xWebViewClient cancels it and creates a new one on each page start.
	 */
	Dialog dialog;

	//评论窗口
	PopupWindow popupWindow;
	EditText edit_data;

	PopupWindow fontpopupWindow;

	private MHandler mHandler;


	/**
	 * 保存在SharedPreferences的key
	 */
	private final String SIZETYPE = "size"; //保存字体大小的sharedpreferences

	private final String FONTSIZE = "fontsize"; //保存字体大小到sharedpreferences的key
	/**
	 * Scale of 1 to 5, matching SMALLEST to LARGEST in Settingfontsize; onStop saves it and
	 * initFontSize reads it back.
	 */
	int fontSize = 1; //当前字体大小

	private boolean collecttag=false;//判断当前文章是否被收藏
	private boolean supporttag=false;//判断当前文章是否被点赞，用于UI设计


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newsdetils_webview);

		member = Tools.getUserInfo(this);//会员信息
		mHandler=new MHandler(this);

		// Member phone and code are appended only when the intent URL points at the same server as
		// USERURL, otherwise "000" placeholders are sent; the "&" join assumes the URL already has
		// a query string.
		String intentUrl=getIntent().getStringExtra("url");
		if(member!=null&&isUserUrl(intentUrl)){
			url=intentUrl+"&phone="+member.getPhone()+"&code="+member.getCode();
		}else {
			url=intentUrl+"&phone="+"000"+"&code="+"000";
		}
		newsId=getIntent().getIntExtra("newsId", 0);
		//这里判断newsid是否存在，通过url（加上账户信息之后，重新生成的一个url里截取newsid）
		if(newsId!=0){
			if(member!=null){
				url=PublicValue.USERURL+"article.do?aid="+newsId+"&phone="+member.getPhone()+"&code="+member.getCode();
			}else {
				url=PublicValue.USERURL+"article.do?aid="+newsId+"&phone="+"000"+"&code="+"000";
			}
		}else{
			Map<String,String> urlmap= Urlgetvauletools.URLRequest(url);
			newsId = Integer.valueOf(urlmap.get("aid"));
		}
		Log.i("info",url);

		// Must run before initview, which chooses the collect and like icons from these two flags.
		collecttag=isCollected(newsId);
		supporttag=isSupported(newsId);
		Log.i("info",String.valueOf(collecttag));
		initview();
		// Order matters: initwebview sets fontSize from the WebView's current text size, then
		// initFontSize overwrites it with the stored value and Settingfontsize applies it, so the
		// saved choice wins.
		initwebview();

		//首先获取现在应该显示的字体是什么字体，然后设置
		initFontSize();
		Settingfontsize(fontSize);
	}


	/**
	 * 获取当前字体
	 */
	private void initFontSize() {

		// With no stored file or an empty map the size is 3 (NORMAL); if the map lacks FONTSIZE
		// the null cannot unbox into an int and throws, and the catch also falls back to 3, as it
		// does for a non-Integer value.
		@SuppressWarnings("static-access")
		Map<String, ?> map = SharedPreferencesTools.getValue(this, SIZETYPE);
		//获取存储的值
		try {
			if (map == null || map.isEmpty()) { //不存在对应的key或者是空文件

				fontSize = 3;
			} else {
				fontSize = (Integer) map.get(FONTSIZE);
			}
		} catch (Exception e) { //捕获所有异常
			fontSize = 3;
		}

	}



	private void memberdata() {
		member=Tools.getUserInfo(this);
	}

	/**
	 * True only when scheme and host equal USERURL's ignoring case and the ports are equal;
	 * getPort gives -1 when no port is written, so an address without a port and the same one with
	 * :80 do not match. Null input gives false.
	 */
	private boolean isUserUrl(String target) {
		if (target == null) {
			return false;
		}
		Uri base = Uri.parse(PublicValue.USERURL);
		Uri uri = Uri.parse(target);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
				&& base.getPort() == uri.getPort();
	}

	/**
	 * Binds the views and click handlers, then shows filled or empty icons from collecttag and
	 * supporttag, which must already be set.
	 */
	private void initview() {
		webview=(WebView) findViewById(R.id.webview);
		back=(ImageView) findViewById(R.id.back);
		top_shared=(ImageView) findViewById(R.id.top_shared);
		shared=(ImageView) findViewById(R.id.share);
		comment_edittext=(TextView) findViewById(R.id.comment_edittext);
		comment_list=(ImageView) findViewById(R.id.comment_list);
		collect_imageview=(ImageView) findViewById(R.id.collect_imageview);
		thumb_up=(ImageView) findViewById(R.id.thumb_up);
		font_size=(ImageView) findViewById(R.id.font_size);

		back.setOnClickListener(this);
		shared.setOnClickListener(this);
		top_shared.setOnClickListener(this);
		comment_edittext.setOnClickListener(this);
		comment_list.setOnClickListener(this);
		collect_imageview.setOnClickListener(this);
		thumb_up.setOnClickListener(this);
		font_size.setOnClickListener(this);


		if(collecttag==true){
			collect_imageview.setImageResource(R.drawable.new_love_tabbar_selected);
		}else {
			collect_imageview.setImageResource(R.drawable.new_love_tabbar);
		}

		if(supporttag==true){
			thumb_up.setImageResource(R.drawable.thumb_up_red);
		}else {
			thumb_up.setImageResource(R.drawable.thumb_up_black);
		}
	}


	/**
	 * JavaScript is enabled so the page can call jsObj, and xWebViewClient diverts link clicks and
	 * runs InitObj after each load. After the load starts, the current text size is mapped onto
	 * the 1 to 5 scale; onCreate then replaces that value with the saved one.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initwebview() {
		settings = webview.getSettings();

		/* 设置支持js */
		settings.setJavaScriptEnabled(true);
		//开启缓存
		settings.setAppCacheEnabled(true);


		/**
		 * js和java的跳转接口
		 */
		webview.setWebViewClient(new xWebViewClient(this));
		// Exposes JSInterface to page script under the name jsObj.
		webview.addJavascriptInterface(new JSInterface(), "jsObj");

		webview.loadUrl(url);

			if(settings.getTextSize() == WebSettings.TextSize.SMALLEST) {
				// 最小(0)
				fontSize = 1;
			} else if(settings.getTextSize() == WebSettings.TextSize.SMALLER) {
				// 较小(1)
				fontSize = 2;
			} else if(settings.getTextSize() == WebSettings.TextSize.NORMAL) {
				// 标准(2)
				fontSize = 3;
			} else if(settings.getTextSize() == WebSettings.TextSize.LARGER) {
				// 更大(3)
				fontSize = 4;
			} else if(settings.getTextSize() == WebSettings.TextSize.LARGEST) {
				// 最大(4)
				fontSize = 5;
			}
	}




	@Override
	protected void onStop() {
		// Persists fontSize under FONTSIZE in the SIZETYPE file, the same pair initFontSize reads;
		// commit writes synchronously before returning.
		super.onStop();
		//退出activity时将字体大小保存到sharedpreferences
		SharedPreferences fontSizePreference = this.getSharedPreferences(SIZETYPE, Context.MODE_PRIVATE);
		SharedPreferences.Editor fontSizeEditor = fontSizePreference.edit();
		fontSizeEditor.putInt(FONTSIZE, fontSize);
		fontSizeEditor.commit();
	}


	@Override
	public void onClick(View v) {
		ShareTools share= new ShareTools();
		if(v==back){
			finish();
		}else if(v==shared){
			share.showShare(false, null, this,collect);
		}else if(v==top_shared){
			share.showShare(false, null, this,collect);
		}else if (v==comment_edittext) {
			showPopupWindow();
		}else if (v==publish_btn) {
			// Text that is empty after trimming is rejected with a toast. Otherwise the post runs
			// on a background thread and the popup closes at once without waiting. A logged-out
			// user posts with member id 0 and a null code.
			comment_data=edit_data.getText().toString().trim();
			if(comment_data==null||comment_data.equals("")){
				Toastmessage.showToastShort("请填写评论内容、");
			}else {
				PostCommentThread thread=new PostCommentThread(member != null ? member.getId() : 0, newsId, comment_data,member != null ? member.getCode() : null);
				thread.start();
				popupWindow.dismiss();
			}
		}else if(v==comment_list){
			Intent intent=new Intent(this,CommentdetailswebviewActivity.class);
			intent.putExtra("newsId",newsId);
			startActivity(intent);
		}else if(v==collect_imageview){
			CollectOnclick();
		}else if(v==thumb_up){
			SupportOnclick();
		}else if (v==font_size){
			showfontpopupWindow();
		}else if(v==font_largen){
			// Each size button sets fontSize and the WebView size together, using
			// Settingfontsize's numbering (4 LARGER, 2 SMALLER, 3 NORMAL), so onStop saves what is
			// shown.
			fontSize=4;
			settings.setTextSize(WebSettings.TextSize.LARGER);
			fontpopupWindow.dismiss();
		}else if (v==font_decrease){
			fontSize=2;
			settings.setTextSize(WebSettings.TextSize.SMALLER);
			fontpopupWindow.dismiss();
		}else if (v==font_default){
			fontSize=3;
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			fontpopupWindow.dismiss();
		}else if (v==font_cancel){
			if(fontpopupWindow!=null){
				fontpopupWindow.dismiss();
			}
		}
	}

	/**
	 * Creates a fresh focusable popup on each call and rebinds publish_btn and edit_data to it, so
	 * onClick reads the text from the popup last shown.
	 */
	private void showPopupWindow() {

		// 加载popupWindow的布局文件
		View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_layout,
				null);
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		publish_btn=(Button) contentView.findViewById(R.id.publish_btn);
		edit_data=(EditText) contentView.findViewById(R.id.edit);
		publish_btn.setOnClickListener(this);
		View rootview = getLayoutInflater().inflate(R.layout.newsdetils_webview, null); //设置根布局

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}



	/**
	 * Builds the size popup afresh each time and rebinds the four button fields, so onClick's
	 * reference checks match the buttons now on screen; it is shown at the bottom of the window
	 * that holds font_size.
	 */
	private void showfontpopupWindow() {
		View popview=View.inflate(this, R.layout.popupwindow_font, null);
		font_largen=(Button) popview.findViewById(R.id.font_large);
		font_decrease=(Button) popview.findViewById(R.id.font_small);
		font_default=(Button) popview.findViewById(R.id.font_default);
		font_cancel=(Button) popview.findViewById(R.id.font_cancel);


		font_largen.setOnClickListener(this);
		font_decrease.setOnClickListener(this);
		font_default.setOnClickListener(this);
		font_cancel.setOnClickListener(this);
		fontpopupWindow=new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		fontpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		fontpopupWindow.setFocusable(true);
		fontpopupWindow.setOutsideTouchable(true);

		fontpopupWindow.showAtLocation(font_size, Gravity.BOTTOM, 0, 0);

	}



	/**
	 * Maps the 1 to 5 scale to WebSettings text sizes; any other value leaves the current size
	 * unchanged.
	 */
	private void Settingfontsize(int fontsize) {
		switch (fontsize) {
			case 1:
				settings.setTextSize(WebSettings.TextSize.SMALLEST);
				break;
			case 2:
				settings.setTextSize(WebSettings.TextSize.SMALLER);
				break;
			case 3:
				settings.setTextSize(WebSettings.TextSize.NORMAL);
				break;
			case 4:
				settings.setTextSize(WebSettings.TextSize.LARGER);
				break;
			case 5:
				settings.setTextSize(WebSettings.TextSize.LARGEST);
				break;
			default:
				break;
		}
	}

	/**
	 * True only when the DAO reports exactly one row for the id; zero, several rows, or a
	 * DbException give false. isSupported applies the same rule to likes.
	 */
	private boolean isCollected(int newsid){
		boolean collecttag=true;
		CollectDao collectDao=new CollectDao(this);
		try {
			int num=collectDao.findByNewsId(newsid);
			if(num!=1){
				collecttag=false;
			}
		} catch (DbException e) {

			e.printStackTrace();
			collecttag=false;
		}
		return  collecttag;
	}

	private boolean isSupported(int newsid){
		boolean supporttag=true;
		SupportDao supportdao=new SupportDao(this);
		try {
			int num=supportdao.findByNewsId(newsid);
			if(num!=1){
				supporttag=false;
			}
		} catch (DbException e) {
			e.printStackTrace();
			supporttag=false;
		}
		return supporttag;
	}

	/**
	 * Toggles the local collect record. If the delete or insert throws, the error is printed and
	 * both the icon and collecttag keep their old state, so a second tap repeats the same action.
	 */
	private void CollectOnclick(){
		if(collecttag){
			try {
				CollectDao collectDao=new CollectDao(this);
				int num=collectDao.deleteByid(newsId);
				Log.i("info", String.valueOf(num));
				Toastmessage.showToastShort("取消收藏");
				collect_imageview.setImageResource(R.drawable.new_love_tabbar);
				collecttag=false;
			} catch (DbException e) {
				e.printStackTrace();
			}
		}else{
            CollectDao collect=new CollectDao(Myapplication.getInstance());
			try {
                collect.insert(collectentity);
                Toastmessage.showToastShort("收藏成功");
                collect_imageview.setImageResource(R.drawable.new_love_tabbar_selected);
                collecttag=true;
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A like already recorded locally only shows a toast; otherwise the server is asked through
	 * ArticleSupport.
	 */
	private void SupportOnclick(){
		if(supporttag){
			Toast.makeText(this,"您已经点赞过了",5).show();
		}else {
			ArticleSupport(newsId);
		}
	}



	/**
	 * Queries check_right for an article and member. A ret other than 1 shows the server's msg,
	 * and an unparsable reply shows a login failure toast. A network failure does nothing.
	 */
	private void checkRight(String articleId, String memberId){
		String url = PublicValue.USERURL+"check_right?aid="+articleId+"&memberId="+memberId;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Log.i("info",responseInfo.result);
					JSONObject json = new JSONObject(responseInfo.result);
					int ret = json.getInt("ret");
					if(ret!=1){
						Toastmessage.showToastLong(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toastmessage.showToastLong("登录失败");
				}

			}
		});
	}



	/**
	 * Sends the like with the article id and the device key from getUID. Only a ret of 1 records
	 * the like locally, turns the icon red and sets supporttag; any other ret shows the server's
	 * msg, and a transport failure shows a failure toast. The local insert stores the
	 * collectentity the page supplied.
	 */
	private void ArticleSupport(int aid){
		String url = PublicValue.USERURL+"articleSupport?articleId="+aid+"&uniCode="+getUID();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toastmessage.showToastLong("点赞失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Log.i("info",responseInfo.result);
					JSONObject json = new JSONObject(responseInfo.result);
					int ret = json.getInt("ret");
					if(ret==1){
			            SupportDao support=new SupportDao(Myapplication.getInstance());
						try {
							support.insert(collectentity);
							Toastmessage.showToastLong("点赞成功");
							thumb_up.setImageResource(R.drawable.thumb_up_red);
							supporttag=true;
						}catch (DbException e1) {
							e1.printStackTrace();
						}
					}else {
						Toastmessage.showToastLong(json.getString("msg"));
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}



	/**
	 * Builds a UUID whose upper half is ANDROID_ID's hash widened to long and whose lower half ORs
	 * the device id hash shifted left by 32 with the SIM serial hash. Stripping its 4 hyphens
	 * leaves 32 hex characters. Each part is joined with "" first, so a null part becomes the text
	 * "null" rather than failing. If anything throws, for instance when phone-state access is
	 * refused, the raw ANDROID_ID string is returned instead.
	 */
	private String getUID(){
		String myKey="";
		String tmDevice, androidId, tmSerial;
		try{
			TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();

			androidId = ""
					+ android.provider.Settings.Secure.getString(
					getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		myKey=deviceUuid.toString().replace("-", ""); // 去掉多余的-
		}catch (Exception e) {
			myKey = "" + android.provider.Settings.Secure.getString(getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}
		return myKey;
	}

	/**
	 * 定义js能访问的java类
	 */
	private class JSInterface {

		/**
		 * Methods marked JavascriptInterface are called by page script on a WebView background
		 * thread, not on the UI thread.
		 */
		@JavascriptInterface
		public void reback() {
			Newdetailswebviewactivity.this.finish();
		}
		@JavascriptInterface
		public void lookmore() {
			// Posts to the WebView so that loadUrl runs on the UI thread, as WebView calls
			// require.
			webview.post(new Runnable() {
				public void run() {
					Newdetailswebviewactivity.this.webview.loadUrl("");
				}
			});
		}
		@JavascriptInterface
		public void login(){
			// Opens the login screen and closes this article screen.
			Newdetailswebviewactivity.this.startActivity(new Intent(Newdetailswebviewactivity.this, LoginActivity.class));
			Newdetailswebviewactivity.this.finish();
		}
        @JavascriptInterface
        public void cleanuserinfo(){
            Tools.cleanUserInfo(Newdetailswebviewactivity.this);
        }
		/**
		 * Parses the same JSON into both Collect and Collectentity, then sets the entity's newsId
		 * from the "id" field; if "id" is missing, the error is printed and the entity keeps what
		 * Gson parsed. A null argument yields empty objects instead.
		 */
		@JavascriptInterface
		public void  newsdata(String data){
			Gson gson = new Gson();
			Log.i("info","返回的数据："+data);
			if(data!=null) {
				collect = gson.fromJson(data, Collect.class);
                collectentity = gson.fromJson(data, Collectentity.class);

				try {
					JSONObject jsonObject=new JSONObject(data);
					collectentity.setNewsId(jsonObject.getInt("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}else {
				collect = new Collect();
                collectentity = new Collectentity();
			}
		}
        @JavascriptInterface
        public String getdata(){
			return "王小明";
		}

		/**
		 * Expects JSON with type, title, summary, faceImage and url keys; if any key is missing,
		 * the error is printed and no share happens.
		 */
		@JavascriptInterface
		public void share(String data){
			Share share=new Share(Newdetailswebviewactivity.this);
			Log.i("info",data);
			try {
				JSONObject jsonObject=new JSONObject(data);
				String type=jsonObject.getString("type");
				String title=jsonObject.getString("title");
				String Summary=jsonObject.getString("summary");
				String faceImage=jsonObject.getString("faceImage");
				String url=jsonObject.getString("url");
				share.share(title,Summary,faceImage,url,type);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Shows a script alert as a short toast instead of a dialog; cancel completes the alert, and
	 * returning true tells the WebView it was handled.
	 */
	public class xWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			Toastmessage.showToastShort(message);
			result.cancel();

			return true;
		}
	}


	public class xWebViewClient extends WebViewClient {
		private Context context;

		public xWebViewClient(Context context) {
			this.context = context;
		}

		/**
		 * Each navigation the page attempts opens in CommentdetailswebviewActivity instead;
		 * returning true stops this WebView from loading it, so this screen keeps the article.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: "+url);
			Intent intent=new Intent(Newdetailswebviewactivity.this,CommentdetailswebviewActivity.class);
			intent.putExtra("url", url);
			context.startActivity(intent);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Cancels any earlier loading dialog before making a new one, so at most one stays on
			// screen.
			if(dialog!=null){
				dialog.cancel();
			}
			dialog=MyDialog.createLoadingDialog(context, "加载中...");

			dialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Closes the dialog from onPageStarted, then calls the page's InitObj function once
			// per finished load.
			dialog.cancel();
			view.loadUrl("javascript:InitObj()");
		}

	}

	/**
	 * A static class that keeps only a weak reference to the activity. It is constructed in
	 * onCreate without a looper argument, so messages are handled on the main thread, where toasts
	 * can be shown. Only message 1, carrying a boolean "flag", is handled.
	 */
	private static class MHandler extends Handler {
		private final int ACTION_POST_COMMENT = 1;
		private final int ACTION_USER_AUTHORITY = 2;


		WeakReference<Newdetailswebviewactivity> mActivity;
		MHandler(Newdetailswebviewactivity activity) {
			mActivity = new WeakReference<Newdetailswebviewactivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ACTION_POST_COMMENT:  // messageID == 1,评论发送
					boolean flag = msg.getData().getBoolean("flag");
					if (flag) {
						Toastmessage.showToastShort("评论成功");
					} else {
						Toastmessage.showToastShort("评论失败");
					}
					break;
			}
		}
	}

	/**
	 * Runs the blocking comment post off the UI thread and hands the boolean result to mHandler in
	 * a Bundle under "flag", which MHandler turns into a success or failure toast.
	 */
	class PostCommentThread extends Thread {
		private Integer memberid;
		private Integer newsId;
		private String txt;
		private String code;
		public PostCommentThread(Integer memberId, Integer newsId, String txt, String code) {
			this.memberid=memberId;
			this.newsId=newsId;
			this.txt=txt;
			this.code=code;
		}

		@Override
		public void run() {
			NewsCommentServer server = new NewsCommentServer();
			boolean ret = server.postComment( memberid,txt,newsId,code);
			Message message = new Message();
			message.what=mHandler.ACTION_POST_COMMENT;
			Bundle data = new Bundle();
			data.putBoolean("flag", ret);
			message.setData(data);
			mHandler.sendMessage(message);
		}
	}
}
