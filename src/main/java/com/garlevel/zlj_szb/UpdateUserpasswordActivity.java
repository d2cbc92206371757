/*
 * Lets a logged-in member change their password. On each resume, the name and phone fields are
 * prefilled from the stored Member; then the four inputs are checked for emptiness, and an
 * AsyncTask sends the phone, the member's code and MD5 hashes of the old and new passwords through
 * UserServer. The task maps the reply to 1 for success, 0 for a refusal and -1 for a null or
 * unparsable reply. On success the stored login is cleared and LoginActivity opens, so the user
 * signs in again with the new password.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.newgen_hlj_hgb.UI.MyDialog;
import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.tools.MD5;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.example.newgen_hlj_hgb.tools.UserServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class UpdateUserpasswordActivity extends Activity {
	ImageView back_image;
	Button update_but;
	/**
	 * Copied from the inputs by verifydata and read later by updateTask, so the task sends the
	 * values as they stood when the button was pressed.
	 */
	String password,name,phone,oldpwd;
	private Member member;
	TextView head_title;
	EditText edit_oldpassword,editText_name,editText_phone,editText_password;
	private String title;
	private int type;
	/**
	 * A loading dialog created in onPreExecute and cancelled in onPostExecute.
	 */
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateuser_layout);
		// Supplies the code sent with the request; it is read once here, unlike the fields
		// refreshed in onResume.
		member=Tools.getUserInfo(UpdateUserpasswordActivity.this);
		title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 0);
		initview();
	}
	@Override
	protected void onResume() {
		super.onResume();
		checkUserIsLogin();
	}

	private void initview() {
		back_image = (ImageView) findViewById(R.id.back_login);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(title);

		editText_name = (EditText) findViewById(R.id.edit_name);
		editText_phone = (EditText) findViewById(R.id.edit_phone);
		editText_password =(EditText) findViewById(R.id.edit_password);
		edit_oldpassword =(EditText) findViewById(R.id.edit_oldpassword);
		update_but =(Button) findViewById(R.id.update_message);
		back_image.setOnClickListener(new Onclick());
		update_but.setOnClickListener(new Onclick());
	}

	private void checkUserIsLogin() {
		Member m = Tools.getUserInfo(UpdateUserpasswordActivity.this);
		if(m!=null){
			// Fills the fields only when a member is stored; otherwise the inputs keep their
			// current text.
			editText_name.setText(m.getNickname());
			editText_phone.setText(m.getPhone());
		}
	}

	private boolean verifydata() {
		boolean flag = false;
		name= editText_name.getText().toString();
		phone = editText_phone.getText().toString();
		oldpwd=edit_oldpassword.getText().toString();
		password=editText_password.getText().toString();
		// The checks run in order and stop at the first empty field, so only one toast shows, e.g.
		// an empty name and an empty phone report just the name.
		if(TextUtils.isEmpty(name)){
			Toastmessage.showToastShort("昵称不能为空");
		}else if(TextUtils.isEmpty(phone)){
			Toastmessage.showToastShort("手机号不能为空");
		}else if(TextUtils.isEmpty(oldpwd)){
			Toastmessage.showToastShort("旧密码不能为空");
		}else if(TextUtils.isEmpty(password)){
			Toastmessage.showToastShort("新密码不能为空");
		}else{
			flag=true;
		}
		return flag;
	}

	class Onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v==back_image){
				finish();
			}else if(v==update_but){//修改信息
				// If validation fails, the form stays open; only complete input starts a task.
				if(verifydata()){
					new updateTask().execute();
				}
			}
		}
		
	}
	
	private class updateTask extends AsyncTask<Object, Integer, Integer>{
		@Override
		protected void onPreExecute() {
			dialog = MyDialog.createLoadingDialog(UpdateUserpasswordActivity.this,"修改信息中，请稍后...");
			dialog.show();
		}
		@Override
		protected Integer doInBackground(Object... arg0) {
			try {
				// A fixed two-second pause before the request, during which the loading dialog
				// stays on screen.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Stays -1 when the server returns null or the JSON lacks ret; onPostExecute treats it
			// as a failure, the same as 0.
			int result=-1;
			UserServer server = new UserServer();
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("phone", phone);//手机号作为帐号
			params.put("code", member.getCode());
			// Both passwords are sent as MD5 hashes, not as typed.
			params.put("oldpwd", MD5.md5(oldpwd));
			params.put("newpwd", MD5.md5(password));
			String str=server.updateuserpassword(params);
			if(str!=null){
				try {
					JSONObject json = new JSONObject(str);
					int ret =json.getInt("ret");
					if(ret==1){//修改成功
						result=1;
					}else{
						result=0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;  
		}
		@Override
		protected void onPostExecute(Integer result) {
			if(dialog!=null && dialog.isShowing()){
				dialog.cancel();
			}
			// Any result at or below zero, whether a refusal or no usable reply, shows the same
			// failure toast.
			if(result<=0){
				Toast.makeText(UpdateUserpasswordActivity.this.getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(UpdateUserpasswordActivity.this.getApplicationContext(), "修改成功，请重新登录...", Toast.LENGTH_SHORT).show();
				// Clearing the stored member before opening LoginActivity forces a fresh login,
				// and finish closes this screen.
				Tools.cleanUserInfo(UpdateUserpasswordActivity.this);
				startActivity(new Intent(UpdateUserpasswordActivity.this,LoginActivity.class));
				finish();
			}
		}
	}
}
