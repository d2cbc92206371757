/*
 * Login screen: reads a user name and password, then posts the name as the phone field, with an
 * MD5-hashed password, to the member login endpoint. When the JSON reply has ret 1, its data
 * object is parsed with Gson into a Member, given the reply's VIP and code values, saved through
 * Tools.saveUserInfo and stored in PublicValue.USER, and the screen closes. The register button
 * replaces this screen with UserRegisterActivity, while forgot-password opens
 * FindinputphoneActivity on top of it. A loading dialog held in the shared dialog field is shown
 * during the request, and each callback path cancels it.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.newgen_hlj_hgb.UI.MyDialog;
import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.tools.MD5;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.example.newgen_hlj_hgb.tools.UserServer;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	ImageView back_image;
	TextView head_title;
	EditText edit_username;
	EditText edit_password;
	Button bt_Register;
	Button bt_forgetpassword;
	Button bt_login;
	Dialog dialog;
	/**
	 * Filled from the fields on each login click; LoginTask reads them from its worker thread.
	 */
	String name =null;
	String password=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initview();
	}

	private void initview() {
		back_image=(ImageView)findViewById(R.id.back_login);
		head_title=(TextView)findViewById(R.id.head_title);
		head_title.setText("登录");
		edit_username=(EditText)findViewById(R.id.edit_username);
		edit_password=(EditText)findViewById(R.id.edit_password);
		bt_Register=(Button)findViewById(R.id.bt_Register);
		bt_forgetpassword=(Button)findViewById(R.id.bt_forgetpassword);
		bt_login=(Button)findViewById(R.id.bt_login);
		back_image.setOnClickListener(this);
		bt_Register.setOnClickListener(this);
		bt_forgetpassword.setOnClickListener(this);
		bt_login.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		if(v==bt_login){
			name=edit_username.getText().toString();
			password=edit_password.getText().toString();
			// Both fields must be non-empty and the user name is checked first, so with both blank
			// only the user-name toast appears.
			if(name != null && !name.equals("")){
				if(password != null && !password.equals("")){
					LogingetData(name, password);
					// The callbacks cancel whatever dialog this field holds when they run.
					dialog = MyDialog.createLoadingDialog(this, "正在为您登录");
					dialog.show();
				}else{
					Toast.makeText(this, "密码不能为空", 5).show();
				}
			}else{
				Toast.makeText(this, "用户名不能为空", 5).show();
			}
		}else if(v==bt_Register){
			// Registration finishes this screen, while forgot-password leaves it in the back
			// stack, so going back from recovery returns here.
			startActivity(new Intent(this,UserRegisterActivity.class));
			finish();
		}else if(v==bt_forgetpassword){
			startActivity(new Intent(this,FindinputphoneActivity.class));
		}else if(v==back_image){
			finish();
		}
	}
	/**
	 * After a two-second pause, returns 1 when UserServer.userLogin yields a Member and 0
	 * otherwise. PublicValue.USER is overwritten either way, so a failed attempt sets it to null.
	 */
	private class LoginTask extends AsyncTask<Object, Integer, Integer>{

		@Override
		protected void onPreExecute() {
			dialog = MyDialog.createLoadingDialog(LoginActivity.this, "正在为您登录");
			dialog.show();
		};

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			UserServer server = new UserServer();
			Member member =server.userLogin(name, password,LoginActivity.this);
			int temp=0;
			if (member != null) {
				temp=1;
			}
			PublicValue.USER = member;
			return temp;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			if (result <= 0) {
				Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
				
			} else {
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}
	/**
	 * 用户登录
	 */
	private void LoginPostData(String name, String password){
		// Sends the same request as LogingetData, but on success it only saves the parsed Member
		// and closes; it sets neither VIP, code nor PublicValue.USER and touches no dialog.
		String url = PublicValue.USERURL +"member/login";
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", name);
		params.addBodyParameter("password", MD5.md5(password));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						
					}
		
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							if (json.getInt("ret") == 1) {
								Gson gson = new Gson();
								Member u = gson.fromJson(
										json.getString("data"), Member.class);
								Tools.saveUserInfo(u, LoginActivity.this);
								finish();
							} else {
								
								Toastmessage.showToastLong( json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toastmessage.showToastLong("登录失败");
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error,
							String msg) {
						Toastmessage.showToastLong(msg);
					}

				});
	}
	/**
	 * 
	 * 获取数据信息
	 */
	private void LogingetData(String username,String password){
		// The user name is sent as the phone parameter.
		String url =PublicValue.USERURL +"member/login";
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", username);
		params.addBodyParameter("password", MD5.md5(password));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure( HttpException error, String msg) {
						// A transport failure shows a fixed message instead of the library's msg.
						dialog.cancel();
						Toastmessage.showToastLong("登录失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Log.i("info", responseInfo.result);
							JSONObject json = new JSONObject(responseInfo.result);
							if (json.getInt("ret") == 1) {
								dialog.cancel();
								Gson gson = new Gson();
								Member u = gson.fromJson(
										json.getString("data"), Member.class);
								// VIP and code sit at the top level of the reply, beside data, so
								// they are copied onto the Member by hand after Gson parsing.
								u.setVIP(json.getString("VIP"));
								u.setCode(json.getString("code"));
								Tools.saveUserInfo(u, LoginActivity.this);
								// Set after saving, so the in-memory user matches what was just
								// stored.
								PublicValue.USER=u;
								finish();

							} else {
								dialog.cancel();
								Toastmessage.showToastLong(json.getString("msg"));
							}
						} catch (JSONException e) {
							// A missing ret, data, VIP, code or msg key also ends up here, because
							// getInt and getString throw JSONException; the dialog is still
							// cancelled.
							e.printStackTrace();
							dialog.cancel();
							Toastmessage.showToastLong("登录失败");
						}
					}

				});
	}
}
