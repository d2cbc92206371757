/*
 * Shows the newspaper's pages in a WebView loaded from the server with a device-derived code, and
 * links that page to native screens. On the first start, LoadData fetches the issue's page JSON
 * for dateTime on a background thread. Its onPostExecute posts message 3 to reload the page view
 * and refills the shared pages list that backs the horizontal page strip. Page scripts call
 * Jsinterface as jsObj, and link clicks pass through XwebviewClient; both either start activities
 * or post numbered messages to handler, which does the work on the main thread. Downloaded page
 * images are recorded in pathList and saved as JSON under IMG_PATH.
 */
package com.garlevel.zlj_szb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.garlevel.widget.dialog.ArtAlertDialog;
import cn.net.garlevel.widget.dialog.ArtWaitDialog;

import com.example.newgen_hlj_hgb.UI.CircleImageView;
import com.example.newgen_hlj_hgb.UI.DatePopupWindows;
import com.example.newgen_hlj_hgb.UI.EpaperHistoryPopWindow;
import com.example.newgen_hlj_hgb.UI.HorizontalListView;
import com.example.newgen_hlj_hgb.activity.SearchNewsActivity;
import com.example.newgen_hlj_hgb.activity.ShowImageActivity;
import com.example.newgen_hlj_hgb.adapter.HorizontalListViewAdapter;
import com.example.newgen_hlj_hgb.domain.DownLoadImg;
import com.example.newgen_hlj_hgb.domain.PaperPage;
import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.fragment.NewsItemfragment;
import com.example.newgen_hlj_hgb.server.PaperServer;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.SharedPreferencesTools;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.example.newgen_hlj_hgb.tools.Urlgetvauletools;
import com.example.newgen_hlj_hgb.webview.CommentdetailswebviewActivity;
import com.example.newgen_hlj_hgb.webview.Newdetailswebviewactivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMainActivity extends FragmentActivity implements View.OnClickListener, EpaperHistoryPopWindow.EpaperDateSelected{
	private TextView radioBtnDircatory, radioBtnHistory, radioBtnPage,my_text;
	WebView paperListWebview;
	Adapter mAdapter = null;
	private Animation slide_left_in;
	private Animation slide_left_out;
	private Animation slide_right_out;
	private	Animation slide_right_in;
	private String newsurl;
	CircleImageView imageView_personal;
	ImageView imageView_search;
	DisplayImageOptions options;
	int turnToPosition;
	ImageLoader loader;
	/**
	 * Used only by Adapter: each entry becomes one NewsItemfragment, and getCount is the array's
	 * length.
	 */
	String[] urls = {"http://192.168.66.12:8080/epaper/page?pName=zghgb&pDate=20160405", "http://bbs.blueidea.com/thread-1136382-1-1.html" };
	/**
	 * Written by the download thread before it posts message 4, which reads it to record the saved
	 * file.
	 */
	String paperTempPath;//选中的版面路径
	/**
	 * Holds the last non-empty response from LoadData; onPostExecute parses it again to fill
	 * pages.
	 */
	String jsonData;
	String ImgPaths;
	/**
	 * Result of getUID; it is sent as uniCode in every page URL and returned to page scripts by
	 * pageSupport.
	 */
	String UUID;
	EpaperHistoryPopWindow popWindow;
	public boolean backKeyHaveClickOnce = false; // 标记用户是否按过强制退出键
	public int waitTime = 2000; // 两个按键的时间差，小于此值则推出程序
	/**
	 * Makes onStart load data only on the first start, not each time the user returns from another
	 * activity.
	 */
	boolean isFirst = true;
	/**
	 * An empty value asks for the current issue (returnIndex clears it for this reason). Otherwise
	 * it holds the date accepted by ReLoadSZB; message 3 sends it as pDate.
	 */
	String dateTime = "";//要获取的日期
	/**
	 * Shared with hListViewAdapter, so LoadData replaces its contents in place rather than
	 * assigning a new list.
	 */
	private List<PaperPage> pages = new ArrayList<PaperPage>();
	/**
	 * Restored from preferences in initview, and saved back whole after each successful download.
	 */
	private List<DownLoadImg> pathList = new ArrayList<DownLoadImg>();//下载图片过的请示
	private HorizontalListView hlistview;
	PopupWindow popupWindow;
	private Dialog dialog;
	HorizontalListViewAdapter hListViewAdapter;
	private Member member;
	
	/**
	 * Auto-hides the page strip; it is posted 5 seconds after the strip opens or after a touch
	 * ends, and cancelled on touch down, so the strip closes after 5 idle seconds.
	 */
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
	};
	/**
	 * Created on the main thread as a field, so messages from the JS bridge, the download thread
	 * and the HTTP callback are handled there. Codes: 1 opens the checked article, 2 shows the
	 * permission dialog, 3 reloads the page view, 4 reports a download, 5 turns the page, 6 opens
	 * the page strip, 7 reports no issue.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://详情
				Intent intent=	new Intent();
				intent.setClass(FragmentMainActivity.this, Newdetailswebviewactivity.class);
				// newsurl is the most recent link seen by shouldOverrideUrlLoading, which is the
				// one checkRight just approved.
				intent.putExtra("url", newsurl);
				startActivity(intent);
				break;
			case 2:
				showDialog();
				break;
			case 3://返回索引版面
				paperListWebview.loadUrl(PublicValue.USERURL+"page?pName=zgzlb&pDate="+dateTime+"&uniCode="+UUID);
				break;
			case 4://下载版面结果
				Bundle bundle = msg.getData();
				int ret = bundle.getInt("ret");
				// A missing "ret" reads as 0, so a download that found no external storage (null
				// file, no ret set) also shows the failure toast.
				if(ret ==1){
					Toast.makeText(FragmentMainActivity.this, "版面下载成功", 5).show();
					// The file name comes from the URL, so downloading the same page again
					// overwrites the same file; this check keeps pathList from holding the same
					// path twice.
					if(!repeatPath(paperTempPath)){
						DownLoadImg imgpath = new DownLoadImg();
						imgpath.setPath(paperTempPath);
						pathList.add(imgpath);
					}
					// The whole list is serialized so that initview can restore it on the next
					// launch.
					Gson gson = new Gson();
					String jStr = gson.toJson(pathList);
					SharedPreferencesTools.setValue(FragmentMainActivity.this, "IMG_PATH", jStr, "IMG_PATH");
				}else{
					Toast.makeText(FragmentMainActivity.this, "版面下载失败", 5).show();
				}
				break;
			case 5:
				// Calls the page script's turnToPage with the index picked in the strip.
				paperListWebview.loadUrl("javascript:turnToPage("+turnToPosition+")");
				break;
			case 6:
				initpopupWindow();
				// Removing the pending dismiss before posting again keeps a single 5-second timer
				// running.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 5000);
				break;
			case 7:
				Toast.makeText(FragmentMainActivity.this, "本期无报", 5).show();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainfragment);
		 // Passing this as the EpaperDateSelected listener routes the picked date to selected().
		 popWindow=  new EpaperHistoryPopWindow(FragmentMainActivity.this, this);
		 popWindow.setTouchable(true);
		 popWindow.setOutsideTouchable(true);
		 popWindow.setFocusable(true);
		 Drawable drawable = this.getResources().getDrawable(R.drawable.comment_edit_dialog_background);  
		 popWindow.setBackgroundDrawable(drawable);
		 // Must be computed before initwebview, because the first URL it loads includes this code.
		 UUID = getUID();
		 UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
		 // Built before initview, because initpopupWindow later attaches this adapter to the
		 // strip.
		 hListViewAdapter = new HorizontalListViewAdapter(this, pages);
		 loader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.my_photo) 
			.showImageOnFail(R.drawable.my_photo) 
			.showImageOnLoading(R.drawable.my_photo)
			.resetViewBeforeLoading(true) 
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY) 
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true) 
			.displayer(new FadeInBitmapDisplayer(300)) 
			.build();
		 // initview looks up paperListWebview, so it must run before initwebview configures it.
		 initview();
		 initwebview();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(isFirst){
			// Runs only once per activity instance; later loads come from ReLoadSZB or
			// returnIndex.
			new LoadData().execute();
			isFirst = false;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume; onClick uses slide_right_out.
		setAnimation();
		// Refreshed on each resume so that a login made in LoginActivity takes effect for later
		// link checks; null means not logged in.
		member=Tools.getUserInfo(this);
		if(member !=null){
		// The member's photo path is relative to USERURL; options show my_photo while loading and
		// on failure.
		loader.displayImage(PublicValue.USERURL+member.getPhoto(), imageView_personal, options);

		}
	}

	private void initview() {
		// IMG_PATH holds the JSON array written by message 4, and each element is parsed on its
		// own. A parse error ends the loop, keeping the entries read so far, and null entries are
		// skipped.
		ImgPaths =  SharedPreferencesTools.getValue(this, "IMG_PATH", "IMG_PATH");
		try {
			if(ImgPaths != null && !"".equals(ImgPaths)){
				Gson gson = new Gson();
				JSONArray json = new JSONArray(ImgPaths);
				for(int i =0;i<json.length();i++){
					DownLoadImg news =  gson.fromJson(json.getString(i),DownLoadImg.class);
					if (news!=null) {
						pathList.add(news);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These TextViews act as tabs; onClick tells them apart by comparing the clicked view with
		// each field.
		radioBtnDircatory = (TextView) findViewById(R.id.dircatory);
		radioBtnDircatory.setOnClickListener(this);
		radioBtnHistory = (TextView) findViewById(R.id.history);
		radioBtnHistory.setOnClickListener(this);
		radioBtnPage = (TextView) findViewById(R.id.page);
		radioBtnPage.setOnClickListener(this);
		my_text= (TextView) findViewById(R.id.my_text);
		my_text.setOnClickListener(this);
		paperListWebview = (WebView) findViewById(R.id.paper_list_webview);
		imageView_search=(ImageView) findViewById(R.id.imageView_search);
		imageView_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FragmentMainActivity.this, SearchNewsActivity.class));
			}
		});
		imageView_personal=(CircleImageView) findViewById(R.id.imageView_personal);
		imageView_personal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FragmentMainActivity.this, MyuserActivity.class);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initwebview() {
        WebSettings webSettings = paperListWebview.getSettings();
        // Together with overview mode, this fits the wide page to the screen width at first load.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); 
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);//设置支持缩放  
		webSettings.setBuiltInZoomControls(true);//设置出现缩放工具 没有缩放按钮  需要支持双击缩放
		paperListWebview.loadUrl(PublicValue.USERURL+"index?uniCode="+UUID);
		Log.e("url", PublicValue.USERURL+"index?uniCode="+UUID);
        // Exposes Jsinterface to page scripts as window.jsObj; setloadwebview keeps non-server
        // URLs out of this view.
        paperListWebview.addJavascriptInterface(new Jsinterface(), "jsObj");
        paperListWebview.setWebChromeClient(new XwebChromeClient());
        paperListWebview.setWebViewClient(new XwebviewClient(this));
        // A long press runs the page's getNowPageSrc function; returning true consumes the press
        // so the default long-press handling does not run.
        paperListWebview.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				((WebView) v).loadUrl("javascript:getNowPageSrc()");
				return true;
			}
		});
	}
	int webviewState = 0;
	@Override
	public void onClick(View v) {
		// Selecting the page tab hides the WebView with the slide-out animation only when
		// webviewState is nonzero, and resets it to 0.
		if (v ==  radioBtnPage) {
			radioBtnPage.setSelected(true);
			radioBtnDircatory.setSelected(false);
			if(webviewState != 0){
				webviewState = 0;
				paperListWebview.setVisibility(View.GONE);
				paperListWebview.startAnimation(slide_right_out);
			}
		} 
		else if(v == radioBtnDircatory){
			// The directory tab shows only a wait dialog.
			LoadDialog();
		}else if (v == radioBtnHistory) {
			// The history tab reuses the dialog shown when a permission check fails, whose free
			// button opens the history popup.
			showDialog();
		} else if(v==my_text){
			startActivity(new Intent(FragmentMainActivity.this, MyuserActivity.class));
		}
	}

	@Override
	public void selected(String date) {
		// Only echoes the picked date as a toast; loading a date goes through ReLoadSZB.
		Toast.makeText(FragmentMainActivity.this, date, 5).show();
	}

	/**
	 * Creates one NewsItemfragment per entry in urls, each given category type 1.
	 */
	private class Adapter extends FragmentStatePagerAdapter {

		public Adapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			NewsItemfragment item = new NewsItemfragment();
			item.setCategory(urls[position], 1);
			return item;
		}

		@Override
		public int getCount() {
			return urls.length;
		}
	}

	private void setAnimation() {
		slide_left_in = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slide_left_out = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slide_right_out = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		slide_right_in = AnimationUtils.loadAnimation(this,R.anim.slide_right_in);
	}
	 public class XwebChromeClient extends WebChromeClient {  
	        /** 
	         * 拦截webview弹出框事件 
	         */  
	        @Override  
	        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  
	            // Defers to the default handling, so script alerts behave as if this client were
	            // not set.
	            return super.onJsAlert(view, url, message, result);  
	        }  
	    } 
	/**
	 * The first back press sets the flag and starts a thread that clears it after waitTime ms; a
	 * second press before then finishes the activity. For example, presses at 0 and 1500 ms exit,
	 * while presses at 0 and 2500 ms only show the toast again. Other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backKeyHaveClickOnce == true) { // 已经有一次点击记录
				finish();
			} else { // 没有点击记录，标记一下，开一个线程等。。。
				backKeyHaveClickOnce = true; // 开始标记
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				new Thread() { // 开启线程，waitTime后改回标记
					public void run() {
						try {
							Thread.sleep(waitTime);
							backKeyHaveClickOnce = false; // 不再标记
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	public class XwebviewClient extends WebViewClient{
		/**
		 * Kept so that shouldOverrideUrlLoading can build intents from this client.
		 */
		private Context context;
		public XwebviewClient(Context context) {
			this.context=context;
		}
		  @Override
	       public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	           super.onReceivedError(view, errorCode, description, failingUrl);
	       }
		  @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			  Log.i("shouldOverrideUrlLoading", url);
             //判断用户是否已经登录 没登录去登录界面
			  newsurl = url;
			 // Links carrying aid= need a reading-permission check. With no member the user is
			 // sent to LoginActivity. With a member, the aid value and member id go to checkRight.
			 // All other links go to setloadwebview.
			 boolean flag = url.contains("aid=");
			 Intent intent=new Intent();
			 if(member == null){
				if(flag){
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				}else{
					setloadwebview(url);
				}
			 }else{
				 if(flag){
				 String  aid =Urlgetvauletools.getQueryString("aid", url);
				 checkRight(aid,member.getId()+"");
				 }else{
					setloadwebview(url);
				 }
			 }
			// Returns true in every case, so the WebView never navigates on its own; any load
			// happens through setloadwebview.
			return true;
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	}
	/**
	 * Shows a non-cancelable progress dialog, downloads on a new thread, and reports the outcome
	 * to the handler as message 4 with "ret" in its data.
	 */
	private void downLoadPage(final String src, final String fileName) {
		final ProgressDialog pd = new ProgressDialog(this); 
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
		pd.setMessage("正在下载版面"); 
		pd.setCancelable(false);   
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {  
			@Override  
			public void onCancel(DialogInterface arg0) {  
			} 
		});
		pd.show();
		new Thread() { 
			Message msg = new Message(); 
			Bundle b = new Bundle();
			public void run() { 
				try { 
					File file = getFileFromServer(src, fileName,pd); 
					sleep(1000); 
					// A null file means external storage was not mounted; "ret" is then left
					// unset, and the handler reads it as 0.
					if (file != null) {
						paperTempPath = file.getAbsolutePath();
						b.putInt("ret", 1);
					} 
					pd.dismiss();
				} catch (Exception e) { 
					pd.dismiss();
					b.putInt("ret", 0);
					e.printStackTrace();
				}
				// Reached after both success and failure, so the handler always receives exactly
				// one result.
				msg.setData(b);
				msg.what = 4;
				handler.sendMessage(msg); 
			} 
		}.start();
	} 
	/**
	 * Pauses the strip's auto-hide while a finger is down and restarts the 5-second timer when it
	 * lifts. Returning true consumes every touch event passed to this listener.
	 */
	class onViewTouchListener implements View.OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.e("onTouch", "ACTION_DOWN");
				handler.removeCallbacks(runnable);
				break;
			case MotionEvent.ACTION_UP:
				Log.e("onTouch", "ACTION_UP");
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 5000);
				break;
			}
			return true;
		}

	}
	private void showDialog(){
		new ArtAlertDialog(this, "您还没有当前的阅读权限",
				"提示", "免费查看往期", "去激活VIP(畅读所有)",
				new ArtAlertDialog.OnArtClickListener() {
					@Override
					public void okButtonClick() {
						// The free button opens the history popup centred on the paper frame; the
						// other button opens ExchangeVipActivity.
						popWindow.showAtLocation((View) findViewById(R.id.epaper_frame), Gravity.CENTER, 0, 0);
					}

					@Override
					public void cancelButtonClick() {
						startActivity(new Intent(FragmentMainActivity.this, ExchangeVipActivity.class));
					}
				}).show();
	}
	@SuppressWarnings("deprecation")
	private void LoadDialog(){
		// Shows a wait dialog labelled "loading".
		new ArtWaitDialog(this, "加载中").show();
	}
	private void setloadwebview(String url){
		// isServerUrl decides which URLs stay inside this view.
		if(CommentdetailswebviewActivity.isServerUrl(url)){
			paperListWebview.loadUrl(url);
		}else{
			//别的网站交给浏览器打开，不在带 jsObj 的 WebView 里加载
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	
	//校验阅读权限
	private void checkRight(String aid,String memberid){
		// The response is JSON: ret 1 grants access and posts message 1. Any other ret shows the
		// server's msg and posts message 2, which opens the permission dialog.
		String url=PublicValue.USERURL+"check_right?aid="+aid+"&memberId="+memberid;
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("info", msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Log.i("info", responseInfo.result);
					Message message=	handler.obtainMessage();
					JSONObject json=	new JSONObject(responseInfo.result);
					int ret=json.getInt("ret");
					if (ret==1) {
					   message.what=1;
					}else {
						Toastmessage.showToastLong(json.getString("msg"));
						message.what=2;
					}
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					Toastmessage.showToastLong("验证失败");
				}
			}
		});
	}
	//查询期刊
	private class LoadData extends AsyncTask<Object, Object, Integer> {
		@Override
		protected Integer doInBackground(Object... params) {
			int result;
			try {
				Thread.sleep(1000);
				PaperServer server = new PaperServer();
				String tempStr =  server .getPagesJson(dateTime);
				// Only a non-empty response replaces jsonData. A null or empty one then fails to
				// parse below, which yields 0.
				if(tempStr != null && !"".equals(tempStr)){
					jsonData = tempStr;
				}
				JSONObject json = new JSONObject(tempStr);
				int results = json.getInt("ret");
				// Any nonzero ret counts as success.
				result = results == 0? 0: 1;
			} catch (Exception e) {
				result = 0;
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// On success, message 3 is posted first, so the page view reloads for dateTime even if
			// the page list below fails to parse.
			Message message=	handler.obtainMessage();
			try {
				if(result==1){//成功
					message.what = 3;
					handler.sendMessage(message);
					
					JSONObject json = new JSONObject(jsonData);
					int code  = json.getInt("ret");
					// The page list is used only when the stored response has ret 1; fileServerUrl
					// becomes the prefix for downloadImg paths.
					if(code ==1){
					PublicValue.FILEURL = json.getString("fileServerUrl");
					Gson gson = new Gson();
					JSONArray jsonPages = json.getJSONArray("data");
					List<PaperPage> temp= new ArrayList<PaperPage>();
					for(int i =0;i<jsonPages.length();i++){
						PaperPage page = gson.fromJson(jsonPages.getString(i), PaperPage.class);
						if (page!=null) {
							temp.add(page);
						}
					}
					// An empty result leaves the previous pages in the strip.
					if(temp.size()>0){
						pages.clear();
						hListViewAdapter.notifyDataSetChanged();
						pages.addAll(temp);
						hListViewAdapter.notifyDataSetChanged();
					}
					return;
					}
				}else{
					// Any failure, including a parse error or an empty response, shows the "no
					// issue" toast.
					message.what = 7;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Expects a date_time in year-month-day form with dashes. An accepted date becomes dateTime
	 * and triggers a fresh load; a rejected one only shows a toast.
	 */
	public void ReLoadSZB( String date_time){
		if(checkDate(date_time)){
			dateTime = date_time;
			new LoadData().execute();
		}else{
			Toast.makeText(FragmentMainActivity.this, "历史数据不能查看", 5).show();
		}
	}
	/**
	 * Accepts only dates after the same day one year ago. Both dates go through the same
	 * Date(year, month, day) constructor with 1-based months, so they compare consistently. For
	 * example, if today is the 15th of month 3 in year Y, the cutoff is (Y-1, 3, 15): the 20th of
	 * month 3 in Y-1 passes and the 10th fails. A string without three numeric parts throws.
	 */
	private boolean checkDate(String date_time){
		Calendar calendar = Calendar.getInstance();//此时打印它获取的是系统当前时间
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String[] arrayStrings = date_time.split("-");
		int year1 = Integer.parseInt(arrayStrings[0]);
		int month1 = Integer.parseInt(arrayStrings[1]);
		int day1 = Integer.parseInt(arrayStrings[2]);
		Date checkDate = new Date(year-1, month+1, day);
		Date selectDate = new Date(year1, month1,day1);
		return selectDate.after(checkDate);
	}
	
	/**
	 * Each method here can be called by page scripts through jsObj.
	 */
	private  class Jsinterface {
		
		   //退出
		    @JavascriptInterface
		    public void reback(){
		    	 FragmentMainActivity.this.finish();
		    }
		
		  //点击详情
		    @JavascriptInterface
		    public void details(String url){
		    	Intent intent=new Intent(FragmentMainActivity.this, Newdetailswebviewactivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
		    }
		    
		    @JavascriptInterface
		    public void IntentMyatcivity(){
		    	FragmentMainActivity.this.startActivity(new Intent(FragmentMainActivity.this, MyuserActivity.class));
		    }
		    @JavascriptInterface
		    public void showPage(String url){
		    	Intent intent=new Intent(FragmentMainActivity.this, ShowImageActivity.class);
		    	intent.putExtra("imgSrc", url);
		    	Log.i("info", url);
		    	startActivity(intent);
		    }
		    //时间选择器
		    @JavascriptInterface
		    public void showDatePicker(){
		    	new DatePopupWindows(FragmentMainActivity.this, findViewById(R.id.epaper_frame));
		    }
		    @JavascriptInterface
		    public void downLoadImg(String src){
		    	// src is relative to the fileServerUrl from the last LoadData. The file is named
		    	// from the third- and second-to-last path parts: for a URL ending in /X/Y/Z it is
		    	// X_Y, saved as X_Y.jpg. Requiring more than three parts keeps both indexes valid.
		    	src = PublicValue.FILEURL+src;
		    	Log.e("src", src);
		    	String[] arrString = src.split("/");
		    	int length = arrString.length;
		    	if(arrString != null && length>3){
		    		downLoadPage(src, arrString[length-3]+"_"+arrString[length-2]);
		    		Log.e("src", arrString[length-3]+"_"+arrString[length-2]);
		    	}
		    }
		    @JavascriptInterface
		    public String pageSupport(){
		    	// Gives the page the same device code that is sent as uniCode.
		    	return UUID;
		    }
		    @JavascriptInterface
		    public void returnIndex() {
		    	// An empty date makes the next load fetch the current issue.
		    	dateTime = "";
		    	//返回索引版面 查询今天的数据
				new LoadData().execute();
			}
		    @JavascriptInterface
		    public void showPages() {
		    	Message msg = new Message();
		    	// Routed through the handler so that the strip's popup is built and shown on the
		    	// main thread.
		    	msg.what = 6;
		    	handler.sendMessage(msg);
			}
		    @JavascriptInterface
		    public void showMsg(String msg) {
		    	Toast.makeText(FragmentMainActivity.this, msg, 5).show();
			}
	 }
	 /**
	  * Writes to the root of external storage under fileName.jpg, replacing any file with that
	  * name, and returns null when storage is not mounted. The percentage uses long math so that
	  * total*100 cannot overflow int on large files: 512000 of 1024000 bytes gives 50. An unknown
	  * length (-1 or 0) leaves progress untouched.
	  */
	 public File getFileFromServer(String path,String fileName,ProgressDialog pd) throws Exception{  
		 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
			 URL url = new URL(path);  
			 HttpURLConnection conn =  (HttpURLConnection) url.openConnection();  
			 conn.setConnectTimeout(6000);
			 pd.setMax(100);
			 File file = new File(Environment.getExternalStorageDirectory(), fileName+".jpg"); 
			 try (InputStream is =  conn.getInputStream();
				 FileOutputStream fos =   new FileOutputStream(file);
				 BufferedInputStream bis =  new BufferedInputStream(is)) {
			 byte[] buffer = new byte[1024];
			 int len ;  
			 int total=0;
			 int length = conn.getContentLength();
			 while((len =bis.read(buffer))!=-1){
				 fos.write(buffer, 0, len); 
				 total+= len; 
				 if (length > 0) {
					 pd.setProgress((int) (total*100L/length));
				 }
			 }  
			 } finally {
				 // Runs after the streams are closed, on success or error.
				 conn.disconnect();
			 }
			 return file; 
		 }  
		 else{
		 	return null;  
		 }
	 }
	 /**
	  * Builds a 32-character hex id with the dashes removed. The high 64 bits come from the
	  * Android ID's hash, and the low 64 bits from the device id's hash shifted left and ORed with
	  * the SIM serial's hash. Concatenating with "" turns null values into "null", so they still
	  * hash. Any exception falls back to the raw Android ID.
	  */
	 private String getUID() {
			String uid = "";
			try{  
			    final TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);  
			    final String tmDevice,tmSerial,androidId;  
			    tmDevice = "" + tm.getDeviceId();  
			    tmSerial = "" + tm.getSimSerialNumber();  
			    androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);  
			    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());  
			    uid = deviceUuid.toString().replace("-", "");
			}catch(Exception e){
				uid = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			    return uid;
		}
	 
	 /**
		 * 自定义Popupwindow布局
		 */
		public void initpopupWindow() {
			// The strip's view and its listeners are built once and reused; later calls only show
			// it again.
			if (popupWindow == null) {
				View view = LayoutInflater.from(FragmentMainActivity.this).inflate(
						R.layout.epaper_sheet_popup_layout, null);
				hlistview = (HorizontalListView) view
						.findViewById(R.id.horizon_listview);
				hlistview.setAdapter(hListViewAdapter);
				hlistview.setOnTouchListener(new onViewTouchListener());
				hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.e("position", position+"");
						// The chosen index is saved for message 5, which turns the page in the
						// WebView before the strip closes.
						turnToPosition = position;
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
						if(popupWindow != null){
							popupWindow.dismiss();
						}
					}
				});
				popupWindow = new PopupWindow(view,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			// 自定义透明背景。
			ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
			popupWindow.setBackgroundDrawable(cd);
			// 设置背景之后，外部点击才有效果
			popupWindow.setOutsideTouchable(true);
			// 某些机型解决方法
			popupWindow.setFocusable(true);
			// 设置基准点。
			popupWindow.showAtLocation(
					(View) findViewById(R.id.epaper_frame), Gravity.BOTTOM, 0,
					Tools.dip2px(FragmentMainActivity.this, 41));
			// Applies the settings above to the window now shown, 41dp up from the bottom of the
			// paper frame.
			popupWindow.update();

		}
		
		/**
		 * Scans pathList linearly and compares stored paths with equals; true means the path is
		 * already recorded.
		 */
		private boolean repeatPath(String path){
			boolean flag = false;
			for(int i =0;i<pathList.size();i++){
				if(pathList.get(i).getPath().equals(path)){
					flag = true;
					break;
				}
			}
			return flag;
		}
}
