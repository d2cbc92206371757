/*
 * Builds the personal-center screen: it binds the avatar, name, validity text and menu rows, then
 * on every resume reloads the stored Member from Tools.getUserInfo and redraws the screen for the
 * logged-in or logged-out state. When a member is stored, it loads the avatar through the shared
 * ImageLoader, fills in the nickname and asks the server, by phone number, for the VIP end time
 * shown in validterm_textview. The click listener class uses the field m, refreshed in
 * checkUserIsLogin, to decide whether to open a screen, open LoginActivity or show a login prompt.
 * Logging out clears the stored info and reruns checkUserIsLogin, so the view switches in place.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.newgen_hlj_hgb.activity.MycollectActivity;
import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.pay.PayActivity;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Time;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  个人中心
 */
public class MyuserActivity extends Activity {
	private ImageView back,mylogon;
	private TextView validterm_textview;
	private TextView userName;
	ImageLoader loader;
	DisplayImageOptions options;
	 /**
	  * The current member, or null when none is stored. It is reloaded in checkUserIsLogin on each
	  * resume, and the click handler and the permission callback read it to tell whether someone
	  * is logged in.
	  */
	 Member m;
	 private TextView  exit_register;
	 LinearLayout setting,collection,reading,vip;
	 RelativeLayout changepassword,about_my,system,topup_record,feedback,manage_paperpic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myuser);
	// initView must run after setContentView, because every findViewById call in it needs the
	// inflated layout.
	initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		mylogon = (ImageView) findViewById(R.id.mylogon);
		validterm_textview = (TextView) findViewById(R.id.validterm_textview);
		userName = (TextView)findViewById(R.id.userName);
		exit_register = (TextView)findViewById(R.id.exit_register);
		setting = (LinearLayout) findViewById(R.id.setting);//设置
		collection = (LinearLayout) findViewById(R.id.collection);//我的收藏
		reading = (LinearLayout) findViewById(R.id.reading);//看什么
		vip = (LinearLayout) findViewById(R.id.vip);//开通VIP
		changepassword = (RelativeLayout) findViewById(R.id.changepassword);//修改密码
		system = (RelativeLayout) findViewById(R.id.system);//系统设置
		about_my = (RelativeLayout) findViewById(R.id.about_my);//关于我们
		feedback = (RelativeLayout) findViewById(R.id.feedback);//反馈
		manage_paperpic = (RelativeLayout) findViewById(R.id.manage_paperpic);//缓存管理
		topup_record = (RelativeLayout) findViewById(R.id.topup_record);//开通记录
		loader = ImageLoader.getInstance();
		// Shared display options for the avatar: the default photo appears while loading, on
		// failure and for empty URIs, and the view is reset first so an earlier photo does not
		// linger.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.my_photo)
		.showImageOnFail(R.drawable.my_photo) //设置图片加载或解码过程中发生错误显示的图片	
		.showImageOnLoading(R.drawable.my_photo)
		.resetViewBeforeLoading(true)  //设置图片在下载前是否重置，复位
		.cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
		.considerExifParams(true)           
		.displayer(new FadeInBitmapDisplayer(300))  //是否图片加载好后渐入的动画时间
		.build();//构建完成

		// Each row gets its own click instance, but the handler tells views apart by comparing v
		// with the view fields, not by instance.
		back.setOnClickListener(new click());
		mylogon.setOnClickListener(new click());
		changepassword.setOnClickListener(new click());
		exit_register.setOnClickListener(new click());
		about_my.setOnClickListener(new click());
		system.setOnClickListener(new click());
		topup_record.setOnClickListener(new click());
		collection.setOnClickListener(new click());
		reading.setOnClickListener(new click());
		vip.setOnClickListener(new click());
		feedback.setOnClickListener(new click());
		manage_paperpic.setOnClickListener(new click());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Login state is checked here rather than in onCreate, so coming back from another screen
		// or logging out refreshes the name, avatar and VIP text.
		checkUserIsLogin();
	}

	private void checkUserIsLogin() {
		m = Tools.getUserInfo(MyuserActivity.this);
		if(m!=null){
			 userName.setText(m.getNickname());
			 
			Tools.log(m.getPhoto());
			 loader.displayImage(PublicValue.USERURL+m.getPhoto(),mylogon,options);
			 // Spaces are stripped from the stored phone before it goes into the query string; the
			 // VIP text changes only when the server answers.
			 Querypermission(m.getPhone().replaceAll(" ", ""));
			 exit_register.setText("退出登录");
       }else {
		 // Logged-out state: a placeholder name and photo, and the exit row becomes a login entry,
		 // matching the click handler's m == null branches.
		 userName.setText("登录/注册");
			mylogon.setImageResource(R.drawable.my_photo);
		 validterm_textview.setText("暂未开通");
		  exit_register.setText("立即登录");
	}
		
	}
	/**
	 * 查询权限
	 * @param phone
	 */
	private void Querypermission(String phone) {
			// The phone goes straight into the query, e.g. a phone of 13800000000 yields a URL
			// ending in member/get_right?phone=13800000000.
			String url = PublicValue.USERURL+"member/get_right?phone="+phone;
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				
				// A failed request leaves validterm_textview showing whatever it showed before.
				@Override
				public void onFailure(HttpException arg0, String arg1) {}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Drops a reply that arrives after logout, once checkUserIsLogin has set m to
					// null and the logged-out text is already showing.
					if (MyuserActivity.this.m == null) {
						return; // 已退出登录
					}
					try {
						Log.i("info",responseInfo.result);
						JSONObject json = new JSONObject(responseInfo.result);
						int ret = json.getInt("ret");
						
						// ret 1 means the member has a VIP value, which Time.timestamp2Date turns
						// into a date; any other ret shows the not-activated text.
						if(ret==1){
							String m = json.getString("VIP");
							validterm_textview.setText(Time.timestamp2Date(m));
						}else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									validterm_textview.setText("未开通");
								}
							});
							
						}
						
					}catch (JSONException e) {
						// A malformed body or a missing ret or VIP key only logs the stack trace,
						// and the label keeps its previous text.
						e.printStackTrace();
					}
				}
			});
	}


	/**
	 * Dispatches clicks by identity against the view fields; the password, system, VIP and
	 * exchange rows check m and show a toast instead of opening when nobody is logged in.
	 */
	class  click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (back == v) {
				finish();
			}else if(v==collection){
				startActivity(new Intent(MyuserActivity.this,MycollectActivity.class));
			}else if(v==mylogon){
				// The avatar opens login only when nobody is logged in; for a logged-in member the
				// click does nothing.
				if(m==null){
					startActivity(new Intent(MyuserActivity.this,LoginActivity.class));
				}
			}else if(v==exit_register){
				// One row toggles: with a member it logs out and redraws in place, otherwise it
				// opens LoginActivity.
				if(m!=null){
					Tools.cleanUserInfo(MyuserActivity.this);
					Toast.makeText(MyuserActivity.this, "退出登录成功", 5).show();
					checkUserIsLogin();
				}else {
					startActivity(new Intent(MyuserActivity.this,LoginActivity.class));
				}
				
			}else if(v==changepassword){
				if(m!=null){
				startActivity(new Intent(MyuserActivity.this,UpdateUserpasswordActivity.class));
				}else {
					Toastmessage.showToastShort("登录后再修改");
				}
			}else if(v==about_my){//关于我们
				startActivity(new Intent(MyuserActivity.this,AboutweActivity.class));
			}else if(v==system){
				if(m!=null){
				startActivity(new Intent(MyuserActivity.this,SettinguserActivity.class));
				}else {
					Toastmessage.showToastShort("登录后再进入设置");
				}
			}else if(v==reading){//看什么
				startActivity(new Intent(MyuserActivity.this,FragmentMainActivity.class));
			}else if(v==vip){
				if(m!=null){
				startActivity(new Intent(MyuserActivity.this,PayActivity.class));
				}else {
					Toastmessage.showToastShort("登录后再进入充值界面");
				}
			}else if(v==topup_record){
				if(m!=null){
				startActivity(new Intent(MyuserActivity.this,ExchangeVipActivity.class));
				}else {
					Toastmessage.showToastShort("登录后再兑换会员");
				}
			}else if(v==feedback){
				startActivity(new Intent(MyuserActivity.this,FeedbackActivity.class));
			}else if(v==manage_paperpic){
				startActivity(new Intent(MyuserActivity.this,ManagePaperActivity.class));
			}
		}
		
	}
	
}
