/*
 * Second step of password recovery: the user enters the SMS code sent to the phone number from the
 * "phone" extra, plus a new password, and both are posted to the reset endpoint. A 60-second
 * countdown starts as soon as the screen opens, because the previous screen has already requested
 * a code. The countdown restarts whenever the user asks for a new code, and while it runs the
 * resend button shows the seconds left and cannot be clicked. Both network calls use xUtils
 * HttpUtils callbacks and show the server's msg field in a toast; a successful reset opens
 * LoginActivity and closes this screen.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.newgen_hlj_hgb.tools.MD5;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FinduserpasswordActivity extends Activity {
	ImageView back_image;
	TextView head_title;
	private EditText editText_code;
	private EditText editText_password;
	private Button but_obtain_code;
	private Button find_button;
	private String code;
	private String newpassword;
	TimeCount timeCount;
	private String phone;
	TextView textView_clause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_finduserpassword);
		// Null if the activity was started without the extra; the value is used unchanged in both
		// request URLs and bodies.
		phone = this.getIntent().getStringExtra("phone");
		// 60000 ms in total with a tick every 1000 ms, so the label counts down one second at a
		// time until onFinish makes the button clickable again.
		timeCount = new TimeCount(60000, 1000);
		timeCount.start();
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled here so that later ticks do not touch this activity's button after it is
		// destroyed.
		timeCount.cancel();
	}

	private void initview() {
		back_image = (ImageView) findViewById(R.id.back_login);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("找回密码");
		editText_code = (EditText) findViewById(R.id.edit_code);
		but_obtain_code = (Button) findViewById(R.id.but_obtain_code);
		editText_password = (EditText) findViewById(R.id.edit_password);
		find_button = (Button) findViewById(R.id.find_button);
		back_image.setOnClickListener(new Onclick());
		but_obtain_code.setOnClickListener(new Onclick());
		find_button.setOnClickListener(new Onclick());

	}

	/**
	 * 数据验证
	 */
	private boolean Validate() {
		// flag stays false unless both fields are non-empty, and the code is checked before the
		// password. As a side effect the text is stored in code and newpassword, which
		// FindPassword sends, so Validate must run before it.
		boolean flag = false;
		code = editText_code.getText().toString();
		newpassword = editText_password.getText().toString();
		if (TextUtils.isEmpty(code)) {
			Toastmessage.showToastShort("请填写验证码");
		} else if (TextUtils.isEmpty(newpassword)) {
			Toastmessage.showToastShort("请填写新密码");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 找回密码
	 */
	private void FindPassword() {
		// Posts phone, the MD5 hash of the new password and the code as form fields; only ret 1 in
		// the JSON reply counts as success. A null body or unparsable JSON is only logged and
		// shows no toast.
		String url = PublicValue.USERURL + "member/resetpwd";
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		// Hashed with the same MD5 helper that LoginActivity applies to the password at login.
		params.addBodyParameter("pwd", MD5.md5(newpassword));
		params.addBodyParameter("ucode", code);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("info", "错误码：" + error + msg);
						Toastmessage.showToastShort("找回密码失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null) {

							Log.i("info", responseInfo.result);
							try {
								JSONObject json = new JSONObject(
										responseInfo.result);
								if (json.getInt("ret") == 1) {
									Toastmessage.showToastShort(json.getString("msg"));
									startActivity(new Intent(
											FinduserpasswordActivity.this,
											LoginActivity.class));
									finish();
								} else {

									Toastmessage.showToastShort(
											json.getString("msg"));

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	/**
	 * Requests a new code for the stored phone with a GET; both ret outcomes show the server's
	 * msg, so the user sees the server's own wording.
	 */
	private void Sendusercode() {
		String phoneurl = PublicValue.USERURL + "member/messsend?phone=" + this.phone;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, phoneurl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("info", "错误码：" + error + msg);
						Toastmessage.showToastShort("验证码发送失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null) {
							try {
								Log.i("info", responseInfo.toString());
								JSONObject json = new JSONObject(
										responseInfo.result);
								if (json.getInt("ret") == 1) {

									Toastmessage.showToastShort(json.getString("msg"));
								} else {

									Toastmessage.showToastShort(
											
													json.getString("msg"));

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	class Onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == back_image) {
				finish();
			} else if (v == but_obtain_code) {
				 // The countdown restarts at once, without waiting for the request's result, so
				 // the button is blocked for another 60 seconds even if sending fails.
				 Sendusercode();
				 timeCount.start();

			} else if (v == find_button) {
				if (Validate()) {
					FindPassword();
				}
			}
		}

	}

	/**
	 * Drives the resend button: each tick disables it and shows the whole seconds left, e.g. 42500
	 * ms left gives "42s"; onFinish restores the label and makes the button clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			but_obtain_code.setText("获取验证码");
			but_obtain_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			but_obtain_code.setClickable(false);
			but_obtain_code.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
