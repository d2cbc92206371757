/*
 * Lets a logged-in user edit one profile field of the stored Member and send the change to the
 * server. onCreate loads the saved member and reads the intent extras "title" and "type". The type
 * value, 0 to 4, decides which field the single text box edits, both when the request is built and
 * when the local copy is updated. A click on the update button validates the text and then runs
 * updateTask in the background behind a loading dialog. On success, updateTask writes the value
 * into member, saves it and publishes it through PublicValue.USER.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.app.Dialog;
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
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.example.newgen_hlj_hgb.tools.UserServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息界面
 */
public class UpdateusernameActivity extends Activity {

	ImageView back_image;
	Button update_but;
	TextView head_title;
	EditText editText_name;
	/**
	 * Created in the task's onPreExecute and cancelled in its onPostExecute.
	 */
	Dialog dialog;
	private String title;
	/**
	 * Set by verifydata on the UI thread, then read by updateTask both in the background and in
	 * onPostExecute.
	 */
	String name;
	/**
	 * Defaults to 0 when the intent carries no "type" extra.
	 */
	private int type;
	Member member;
	String phone;
	String password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateusername);
		// updateTask reads phone, password and code from this member, so a saved user must exist
		// before submitting.
		member = Tools.getUserInfo(this);
		title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 0);
		initview();
	}

	private void initview() {
		back_image = (ImageView) findViewById(R.id.back_login);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(title);
		editText_name = (EditText) findViewById(R.id.edit_name);
		update_but = (Button) findViewById(R.id.update_message);
		
		// Each view gets its own Onclick instance; onClick tells them apart by comparing the
		// clicked view with the fields.
		back_image.setOnClickListener(new Onclick());
		update_but.setOnClickListener(new Onclick());
	}

	class Onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == back_image) {
				finish();
			}
			else if (v==update_but) {
				if (verifydata()) {
					// A fresh task is created on every click because an AsyncTask instance can
					// execute only once.
					new updateTask().execute();
				}
			}
		}

	}

	/**
	 * Refreshes the box from the member's nickname, whatever type was edited, and does nothing
	 * when member is null.
	 */
	private void checkUserIsLogin() {
		if(member!=null){
			editText_name.setText(member.getNickname());
		}
	}
	/**
	 * Copies the box text into name and rejects only empty text, so whitespace-only input passes.
	 */
	private boolean verifydata(){
		boolean right=true;
		name=editText_name.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toastmessage.showToastShort("昵称不能为空");
			right=false;
		}
		return right;
	}
	private class updateTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			dialog = MyDialog.createLoadingDialog(UpdateusernameActivity.this, "修改信息中，请稍后...");
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Object... arg0) {
			try {
				// A fixed two-second pause runs before the request, so the dialog stays up at
				// least that long.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// -1 means no response or unparsable JSON, 0 means a "ret" other than 1, and 1 means
			// success; onPostExecute treats only values above 0 as success.
			int result=-1;
			UserServer us=new UserServer();
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("phone", member.getPhone()); 
			
			// A type outside 0 to 4 adds no field, and only phone, password and code are sent.
			if(type==0){
				map.put("nickname", name);
			}else if (type==1) {
				map.put("realname", name);
			}else if (type==2) {
				map.put("company", name);
			}else if (type==3) {
				map.put("department", name);
			}else if (type==4) {
				map.put("job", name);
			}
			map.put("password", member.getPassword());
			map.put("code", member.getCode());
			String data=us.updateuserdata(map);
			if (null != data) {
				JSONObject obj;
				try {
					obj = new JSONObject(data);
					if (obj.getInt("ret") == 1) {
						result=1;
					} else {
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
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			// For example, a reply with ret 0 gives result 0, which shows the failure toast and
			// leaves member unchanged.
			if (result>0) {
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				if(type==0){
					member.setNickname(name);
				}else if (type==1) {
					member.setRealname(name);
				}else if (type==2) {
					member.setCompany(name);
				}else if (type==3) {
					member.setDepartment(name);
				}else if (type==4) {
					member.setJob(name);
				}
				// The member is saved first and then published, so the stored copy and the
				// in-memory user hold the same values.
				Tools.saveUserInfo(member, UpdateusernameActivity.this);
				PublicValue.USER=member;
				checkUserIsLogin();
			} else {
				Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	}


}
