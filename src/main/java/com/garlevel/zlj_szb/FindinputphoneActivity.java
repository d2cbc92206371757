/*
 * Collects a phone number for password recovery, checks its format and asks the user service to
 * send a verification code to it. A click on the find button validates the number and starts a
 * background task. That task shows a loading dialog, waits two seconds, calls the send endpoint
 * and reads the ret field of the JSON reply. On success the number goes as the "phone" extra to
 * FinduserpasswordActivity and this screen closes; on any failure a toast is shown and the user
 * can try again.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.newgen_hlj_hgb.UI.MyDialog;
import com.example.newgen_hlj_hgb.tools.HttpTools;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.ValidateTools;

import org.json.JSONException;
import org.json.JSONObject;

public class FindinputphoneActivity extends Activity {
	ImageView back_image;
	TextView head_title;
	EditText editText_phone;
	Button find_but;
	String phoneString;
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword_item);
		initview();
	}
	private void initview(){
		back_image=(ImageView)findViewById(R.id.back_login);
		head_title=(TextView)findViewById(R.id.head_title);
		head_title.setText("找回密码");
		editText_phone=(EditText)findViewById(R.id.edit_find_phone);
		find_but=(Button)findViewById(R.id.find_button);
		// Captures the field's text at setup; the click handler reads the field again before each
		// request, so this is only a starting value.
		phoneString=editText_phone.getText().toString();
		back_image.setOnClickListener(new Onclick());
		find_but.setOnClickListener(new Onclick());
	}
	class Onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v==back_image){
				finish();
			}else if(v==find_but){
				// Read again here because the field may have changed since initview; the
				// background task reads this shared field to build its URL.
				phoneString = editText_phone.getText().toString();
				if (ValidateTools.phoneValidate( phoneString)) {
					new findpasswordTask().execute();
				}else{
					Toastmessage.showToastShort("手机号填写有误");
				}

			}
		}
		
	}
	/**
	 * Result codes: 1 when the server replied ret 1, 0 for any other ret, and -1 when there was no
	 * reply or the body was not valid JSON. onPostExecute treats both 0 and -1 as failure.
	 */
	private class findpasswordTask extends AsyncTask<Object, Integer, Integer>{

		@Override
		protected void onPreExecute() {
			dialog = MyDialog.createLoadingDialog(FindinputphoneActivity.this, "密码找回中，请稍后...");
			dialog.show();
		};

		@Override
		protected Integer doInBackground(Object... params) {
			int ret = -1;
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The phone number is appended to the query string as typed; only numbers accepted by
			// ValidateTools.phoneValidate reach this point.
			String partUrl = PublicValue.USERURL+"member/messsend?phone="+phoneString;
			String data = HttpTools.executeHttpGet(partUrl);
			if (data != null) {
				try {
					JSONObject json = new JSONObject(data);
					if (json.getInt("ret") == 1) {
						ret = 1;
					} else {
						ret =0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog field is shared with onPreExecute, so it is checked before cancelling.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
				if (result <= 0) {
					Toast.makeText(getApplicationContext(), "找回失败、", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "验证码已发送至您的手机！", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(FindinputphoneActivity.this,FinduserpasswordActivity.class);
					intent.putExtra("phone", phoneString);
					startActivity(intent);
					finish();
				}
		}

	}
}
