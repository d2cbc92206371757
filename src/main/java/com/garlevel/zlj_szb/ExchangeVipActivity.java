/*
 * Lets the stored member redeem a code typed into a text field. The button handler trims the input
 * and rejects it if empty. Otherwise it shows a wait dialog and sends a GET to the server's
 * "code/active" path with the code, member id and phone. The server's "msg" text is shown as a
 * long toast, and the dialog is cancelled on failure, on success and on a parse error.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.net.garlevel.widget.dialog.ArtWaitDialog;

import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeVipActivity extends Activity {

	private ImageView back;
	private EditText vip_code;
	private Button bt_exchange;
	private String code;
	/**
	 * Loaded once in initView; its id and phone are read each time a request is sent.
	 */
	Member m;
	/**
	 * Created fresh on each valid click and cancelled by the request callback, so it is shared
	 * between the click handler and the callback.
	 */
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_vip);
		initView();
	}

	private void initView() {
		m = Tools.getUserInfo(this);
		back = (ImageView) findViewById(R.id.back);
		vip_code = (EditText) findViewById(R.id.vip_code);
		bt_exchange = (Button) findViewById(R.id.bt_exchange);
		back.setOnClickListener(new Click());
		bt_exchange.setOnClickListener(new Click());
	}

	/**
	 * One listener class serves both views and tells them apart by identity against the stored
	 * fields.
	 */
	class Click implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v == back){
				finish();
			}else if(v == bt_exchange){
				// Trimming makes whitespace-only input count as empty; for example " AB12 " is
				// sent as "AB12".
				code = vip_code.getText().toString().trim();
				if(code.equals("")){
					Toast.makeText(ExchangeVipActivity.this, "请输入兑换码", 5).show();
				}else{
					dialog = new ArtWaitDialog(ExchangeVipActivity.this,"检查兑换码中..");
					dialog.show();
					ExchangeCode(code,m.getId(),m.getPhone());
				}
			}
		}
		
	}
	
	private void ExchangeCode(String code,int memberId,String phone) {
		// the code is user input, so it is encoded before going into the query string
		String url = PublicValue.USERURL+"code/active?code="+Uri.encode(code)+"&memberId="+memberId+"&phone="+phone;
		HttpUtils httpUtils = new HttpUtils();
		// The callback closes over the dialog field, so it cancels whichever dialog that field
		// holds when the response arrives.
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a request failure only the dialog is closed; no message is shown.
						dialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Log.i("info", responseInfo.result);
							// The body must be a JSON object with a string "msg". A non-JSON body
							// or a missing "msg" throws JSONException and ends in the catch
							// branch.
							JSONObject json = new JSONObject(responseInfo.result);
							dialog.cancel();
							Toastmessage.showToastLong(json.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.cancel();
							Toastmessage.showToastLong("兑换失败");
						}
					}
				});
	}
}
