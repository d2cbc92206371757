/*
 * Registration screen that collects phone, SMS code, password, name, province, company, job and
 * department, sends them to the server, and then logs the new user in. Asking for a code starts
 * CodeThread, which calls the message-send URL, stores the reply in codedata and posts message 2
 * to myHandler, where the server's "msg" is shown. Meanwhile TimeCount keeps the code button
 * disabled for 60 seconds. Registering runs validata and then RegistTask, and a "ret" of 1 chains
 * into LoginTask. LoginTask saves the returned Member and sets PublicValue.USER before the
 * activity finishes. The province is picked from a popup list backed by popAdapter.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.newgen_hlj_hgb.UI.MyDialog;
import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.tools.HttpTools;
import com.example.newgen_hlj_hgb.tools.MD5;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.example.newgen_hlj_hgb.tools.UserServer;
import com.example.newgen_hlj_hgb.tools.ValidateTools;
import com.example.newgen_hlj_hgb.webview.DealwebviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterActivity extends Activity implements View.OnClickListener {

	ImageView back_image;
	TextView head_title,textView_city, textView_clause;
	Button but_obtain_code, but_register;
	CheckBox checkBox_clause;
	EditText edit_name, edit_unit, edit_position, edit_phone, edit_note_code,
			edit_password, edit_affirm_password, edit_department;
	/**
	 * Shared by RegistTask and LoginTask: each onPreExecute replaces it with a new loading dialog,
	 * and each onPostExecute cancels it.
	 */
	Dialog dialog;
	TimeCount timeCount;
	/**
	 * validata snapshots these on the UI thread; RegistTask and LoginTask read them later on
	 * background threads.
	 */
	String name, citydata, unit, position, phone, note_code, password,
			affirm_password, department;
	/**
	 * codedata is written by CodeThread before it posts message 2, so the handler reads the
	 * finished reply.
	 */
	String result, codedata;
	private PopupWindow popupWindow;
	private ArrayList<String> list; // listview数据
	/**
	 * Province names for the popup, copied into list by getList in array order.
	 */
	String[] city = { "北京市", "天津市", "上海市", "重庆市", "河北省", "山西省", "辽宁省",
			"吉林省", "黑龙江省", "江苏省", "浙江省", "安徽省", "福建省", "江西省", "山东省", "河南省",
			"湖北省", "湖南省", "广东省", "海南省", "四川省", "贵州省", "云南省", "陕西省", "甘肃省",
			"青海省", "台湾省", "内蒙古自治区", "广西壮族自治区", "西藏自治区", "宁夏回族自治区",
			"新疆维吾尔自治区", "香港特别行政区", "澳门特别行政区" };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 软键盘弹出时平移界面
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_user_register);
		list = getList(); // city地址数据初始化
		// Counts 60000 ms in total and ticks every 1000 ms; onTick shows the whole seconds left.
		timeCount = new TimeCount(60000, 1000);
		initview();
	}

	private void initview() {
		String dataString = "\"中国质量报\"服务条款";
		back_image = (ImageView) findViewById(R.id.back_login);
		head_title = (TextView) findViewById(R.id.head_title);
		textView_clause = (TextView) findViewById(R.id.text_clause);
		head_title.setText("注册界面");
		textView_clause.setText(dataString);
		
		edit_name = (EditText) findViewById(R.id.edit_name);
		textView_city = (TextView) findViewById(R.id.edit_city);
		edit_unit = (EditText) findViewById(R.id.edit_unit);
		edit_position = (EditText) findViewById(R.id.edit_position);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_note_code = (EditText) findViewById(R.id.edit_note_code);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_affirm_password = (EditText) findViewById(R.id.edit_affirm_password);
		edit_department = (EditText) findViewById(R.id.edit_department);
		but_obtain_code = (Button) findViewById(R.id.but_obtain_code);
		checkBox_clause = (CheckBox) findViewById(R.id.checkBox_clause);
		but_register = (Button) findViewById(R.id.but_register);
		back_image.setOnClickListener(this);
		but_obtain_code.setOnClickListener(this);
		but_register.setOnClickListener(this);
		textView_clause.setOnClickListener(this);
		textView_city.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back_image) {
			finish();
		} else if (v == but_obtain_code) { // 获取验证码
			phone = edit_phone.getText().toString();
			// Emptiness is checked first so the empty case gets its own message;
			// ValidateTools.phoneValidate decides whether the format is acceptable.
			if (TextUtils.isEmpty(phone)) {
				Toastmessage.showToastShort("手机号不能为空");
			} else if (ValidateTools.phoneValidate(edit_phone.getText()
					.toString())) {
				CodeThread codeThread = new CodeThread(edit_phone.getText()
						.toString());
				// The request thread and the countdown start together; the timer only changes the
				// button and does not stop the request.
				codeThread.start();
				timeCount.start();
			} else {
				Toastmessage.showToastShort("手机格式不正确");
			}
		} else if (v == but_register) {
			if (validata()) {
				// doInBackground ignores the argument 100.
				new RegistTask().execute(100);
			}
		} else if (v == textView_clause) { // 服务条款
			Intent intent = new Intent(UserRegisterActivity.this, DealwebviewActivity.class);
			startActivity(intent);
		} else if (v == textView_city) { // 选择省份
			showPopupWindow(v);
		}
	}

	/**
	 * Reads every field, then checks phone, code, password, matching confirmation and the clause
	 * checkbox in that order, showing only the first failure. Name, province, company, job and
	 * department may be empty. For example, an empty code with matching passwords shows the code
	 * message and returns false.
	 */
	private boolean validata() {
		boolean right = false;
		name = edit_name.getText().toString();
		citydata = textView_city.getText().toString();
		unit = edit_unit.getText().toString();
		position = edit_position.getText().toString();
		phone = edit_phone.getText().toString();
		note_code = edit_note_code.getText().toString();
		password = edit_password.getText().toString();
		affirm_password = edit_affirm_password.getText().toString();
		department = edit_department.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toastmessage.showToastShort("手机号不能为空");
		} else if (TextUtils.isEmpty(note_code)) {
			Toastmessage.showToastShort("验证码不能为空");
		} else if (TextUtils.isEmpty(password)) {
			Toastmessage.showToastShort("密码不能为空");
		} else if (!password.equals(affirm_password)) {
			Toastmessage.showToastShort("输入的两次密码不一致");
		} else if (!checkBox_clause.isChecked()) {
			Toastmessage.showToastShort("请阅读并同意中国化工报服务条款");
		} else {
			right = true;
		}
		return right;
	}

	private void showPopupWindow(View v) {
		View contentView = getLayoutInflater().inflate(R.layout.popup_window,null);
		// Each call builds a new focusable popup that spans the full width and is 450 pixels high,
		// then shows it at the bottom.
		popupWindow = new PopupWindow(contentView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 450, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		View rootView = getLayoutInflater().inflate(R.layout.activity_main, null);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		ListView lv_list = (ListView) contentView.findViewById(R.id.lv_list);
		popAdapter adapter = new popAdapter(list, this);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen province goes into textView_city, and validata copies it into
				// citydata.
				textView_city.setText(list.get(position));
				popupWindow.dismiss();
			}
		});
	}
	
	// 手机号码验证
	Handler myHandler = new Handler() {
		// The Handler is created with the activity on the main thread, so its messages are handled
		// there, where toasts can be shown.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				try {
					// Both ret branches show the server's msg; a JSON error is only logged, and
					// then no toast appears.
					JSONObject json = new JSONObject(codedata);
					if (json.getInt("ret") == 1) {
						Toastmessage.showToastShort(json.getString("msg"));
					} else {
						Toastmessage.showToastShort(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("ret") == 1) {
					Toastmessage.showToastShort(jsonObject.getString("msg"));
				} else {
					Toastmessage.showToastShort(jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			}
		}
	};

	class CodeThread extends Thread {

		private String user_phone;

		public CodeThread(String user_phone) {
			this.user_phone = user_phone;
		}

		@Override
		public void run() {
			// The phone number goes into the query string as entered, without encoding.
			String phoneurl = PublicValue.USERURL + "member/messsend?phone="
					+ user_phone;
			// Blocks this worker thread until the GET completes, then stores the reply before
			// posting the message.
			codedata = HttpTools.executeHttpGet(phoneurl);
			Message msg = myHandler.obtainMessage();
			msg.what = 2;
			myHandler.sendMessage(msg);
		}

	}

	// TimeCount计时器
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { 
			but_obtain_code.setText("获取验证码");
			but_obtain_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button is disabled again on every tick, and onFinish restores its label and
			// makes it clickable.
			but_obtain_code.setClickable(false);
			but_obtain_code.setText(millisUntilFinished / 1000 + "s");
		}
	}

	private class RegistTask extends AsyncTask<Object, Integer, Integer> {

		private String msgstring;

		@Override
		protected void onPreExecute() {
			dialog = MyDialog.createLoadingDialog(UserRegisterActivity.this,
					"正在注册，请稍后……");
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Object... arg0) {
			// Stays -1 when the reply is null, cannot be parsed, or has a "ret" other than 0 or 1.
			// For example, a reply with ret 2 and a msg keeps -1, and the toast then shows that
			// msg.
			int result = -1;
			String data;
			Map<String, Object> map = new HashMap<String, Object>();
			/* 添加请求参数 */
			map.put("phone", phone);
			map.put("code", note_code);
			// Registration sends an MD5 hash of the password, whereas LoginTask passes the plain
			// password to userLogin.
			map.put("password", MD5.md5(password));
			map.put("realname", name);
			map.put("province", citydata);
			map.put("company", unit);
			map.put("job", position);
			map.put("department", department);
			UserServer us = new UserServer();
			data = us.regist(map);
			if (null == data) {
				result = -1;
			} else {
				Tools.debugLog(data);
				try {
					JSONObject j = new JSONObject(data);
					// msgstring is read before "ret", so even a reply with an unexpected ret
					// supplies a message for the failure toast.
					msgstring = j.getString("msg");
					if (j.getInt("ret") == 0) {
						result = 0;
					} else if (j.getInt("ret") == 1) {
						result = 1;
					}
				} catch (Exception e) {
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
			switch (result) {
			case -1:
				// Falls back to a generic failure text when no msg was parsed, for example on a
				// null reply.
				Toast.makeText(getApplicationContext(), msgstring != null ? msgstring : "注册失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(getApplicationContext(), msgstring,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Runs a new LoginTask once registration succeeds, using the same phone and
				// password fields.
				new LoginTask().execute(100);
				break;
			}

		}
	}

	/**
	 * 线程登陆
	 */
	private class LoginTask extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			dialog = MyDialog.createLoadingDialog(UserRegisterActivity.this,
					"注册成功正在为您登录");
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Object... arg0) {
			try {
				// A fixed two-second pause runs before logging in, so the success dialog stays
				// visible.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			UserServer us = new UserServer();
			int result = 0;
			Member member = us.userLogin(phone, password,
					UserRegisterActivity.this);
			if (member != null) {
				result = 1;
				Tools.saveUserInfo(member, UserRegisterActivity.this);
			} else {
				result = 0;
			}
			// Assigned even when login fails, so a null member replaces any earlier global user.
			PublicValue.USER = member;
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			if (result > 0) {
				Toast.makeText(getApplicationContext(), "登录成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "登录失败",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(UserRegisterActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			// The activity finishes in both cases; on failure it first opens LoginActivity so the
			// user can log in by hand.
			finish();
		}
	}
	
	/**
	 * Builds a new list holding every city entry in order; onCreate stores it and both the popup
	 * and the click handler index into it.
	 */
	public ArrayList<String> getList() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < city.length; i++) {
			list.add(city[i]);
		}
		return list;
	}

	/**
	 * 内部类实现ListView adapter
	 */
	public class popAdapter extends BaseAdapter implements ListAdapter {
		private ArrayList<String> list;
		private LayoutInflater inflater;

		public popAdapter(ArrayList<String> list, Context context) {
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the row id, since the rows are plain strings.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and inflates item_pop only when none is supplied; the text is
			// reset on every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_pop, null);
			}
			TextView tv_item = (TextView) convertView
					.findViewById(R.id.tv_item);
			tv_item.setText(list.get(position));
			return convertView;
		}
	}
}
