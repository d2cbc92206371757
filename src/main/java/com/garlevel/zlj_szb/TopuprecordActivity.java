/*
 * Lists the logged-in member's orders. onCreate reads the stored Member, starts a GET to
 * order/list with its id, builds a RecordAdapter over totalrecordlist and binds the list view. The
 * request callback parses the JSON reply, turns each entry of its data array into a Record with
 * Gson, appends them to totalrecordlist and notifies the adapter, so rows appear once the reply
 * arrives. Until then, or if nothing arrives, the list's empty view, empty_data, is shown.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.newgen_hlj_hgb.adapter.RecordAdapter;
import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.entity.Record;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 */
public class TopuprecordActivity extends Activity implements View.OnClickListener {
	TextView head_title,empty_data;
	ImageView back_image;
	ListView topup_listview;
	/**
	 * The list handed to the adapter in onCreate; records are only appended to it with addAll, so
	 * the adapter sees them after notifyDataSetChanged without being rebuilt.
	 */
	private List<Record> totalrecordlist =new ArrayList<Record>();
	private Member member;
	RecordAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topuprecord);
		// Read once at creation; the request below takes its id.
		member= Tools.getUserInfo(TopuprecordActivity.this);
		LoadRecordData();
		adapter = new RecordAdapter(TopuprecordActivity.this, totalrecordlist);
		initview();
	}

	private void initview() {
		back_image = (ImageView) findViewById(R.id.back_login);
		back_image.setOnClickListener(this);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("充值记录");
		empty_data = (TextView)findViewById(R.id.empty_data);
		topup_listview =(ListView) findViewById(R.id.topup_listview);
		// The empty view shows whenever the adapter has no rows, which covers both the wait for
		// the reply and an empty reply.
		topup_listview.setEmptyView(empty_data);
		topup_listview.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		if(v==back_image){
			finish();
		}
	}
	private void LoadRecordData(){
		String url = PublicValue.USERURL+"order/list?memberId="+member.getId();
		// Staging list for one reply; it is cleared after its contents are copied into
		// totalrecordlist.
		final List<Record> temprecordsList = new ArrayList<Record>();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("info","错误提示："+error+msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A null body is ignored silently, as is any ret other than 1.
						if(responseInfo.result!=null){
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								int json_ret = json.getInt("ret");
								if(json_ret==1){
									Gson gson =new Gson();
										JSONArray jsonArray = json.getJSONArray("data");
									// An empty data array only shows a toast; totalrecordlist is
									// left unchanged, so the empty view stays visible on a first
									// load.
									if(jsonArray.length()!=0){
										
									for(int i=0;i<jsonArray.length();i++){
										// Each array element is taken as a JSON string and Gson
										// maps its keys onto Record's fields.
										Record record = gson.fromJson(jsonArray.getString(i), Record.class);
										temprecordsList.add(record);
									}
									totalrecordlist.addAll(temprecordsList);
									adapter.notifyDataSetChanged();
									 temprecordsList.clear();
									}else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toastmessage.showToastShort("暂无数据");
											}
										});
										
									}
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A parsing failure, e.g. a missing ret or data key, shows a
								// generic error toast; records already listed stay.
								Toastmessage.showToastShort("获取记录失败");
							}
						}
					}
				}
		);
	}
}
