/*
 * Searches articles by a typed keyword and lists the matches, then sends a tapped row either to
 * login or to an access check. A search-button click reads the keyword, empties the shared list
 * alllistdata and requests the psearch endpoint. On ret 1, each data element is parsed into News
 * with Gson and appended to that same list, which SearchAdapter draws with the keyword in red. On
 * a row tap, member (reloaded in onResume) decides the path: with no member, LoginActivity opens;
 * otherwise checkRight asks the server and posts a Message to handler, which opens the detail page
 * or the VIP dialog.
 */
package com.example.newgen_hlj_hgb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.garlevel.widget.dialog.ArtAlertDialog;
import cn.net.garlevel.widget.dialog.ArtAlertDialog.OnArtClickListener;

import com.example.newgen_hlj_hgb.UI.MyTextView;
import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.entity.News;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.example.newgen_hlj_hgb.tools.UserServer;
import com.example.newgen_hlj_hgb.webview.Newdetailswebviewactivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.garlevel.zlj_szb.ExchangeVipActivity;
import com.garlevel.zlj_szb.LoginActivity;
import com.garlevel.zlj_szb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNewsActivity extends Activity implements OnClickListener {
	ListView listView_search;
	SearchAdapter adapter;
	EditText search_editext;
	ImageView back;
	Button search;
	/**
	 * Keyword of the last accepted search; it is URL-encoded for the request, and the adapter
	 * reads it at draw time to color matching title text.
	 */
	String key = null;
	/**
	 * Backing list shared by reference with the adapter; loads append to it and a new search
	 * clears it, so it must stay the same instance.
	 */
	List<News> alllistdata = new ArrayList<News>();
	int page = 1;
	/**
	 * Hands LoadDataTask's result from the background step to onPostExecute; it is nulled once its
	 * items are appended.
	 */
	List<News> temList;
	TextView temp_textview;
	/**
	 * Logged-in user, or null; it is refreshed on every onResume, so returning from LoginActivity
	 * takes effect before the next tap.
	 */
	Member member;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_news);
		// The adapter is created before initView because initView attaches it to the ListView.
		adapter = new SearchAdapter(alllistdata);
		initView();
		
	}

	private void initView() {
		back=(ImageView) findViewById(R.id.bl_back);
		search_editext = (EditText) findViewById(R.id.search_editext);
		search = (Button) findViewById(R.id.search);
		listView_search = (ListView) findViewById(R.id.listView_search);
		
		temp_textview = (TextView) findViewById(R.id.temp_textview);
		// The empty view shows whenever alllistdata has no items, including right after a new
		// search clears it.
		listView_search.setEmptyView(temp_textview);
		listView_search.setAdapter(adapter);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		listView_search.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position maps straight onto alllistdata, the same list the adapter's getItem
				// reads.
				News news = alllistdata.get(position);
				if(member == null) {
					intent.setClass(SearchNewsActivity.this, LoginActivity.class);
					startActivity(intent);
				}else {
					// Both ids go into the check_right query as strings; for example, article 42
					// and member 7 give aid=42&memberId=7.
					checkRight(news.getId()+"",member.getId()+"");
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		member = Tools.getUserInfo(this);
	}
	private void LoadSearchData() {
		String url = null;
		try {
			// With UTF-8 encoding, a keyword such as "a b" is sent as key=a+b.
			url = PublicValue.USERURL + "psearch?key="+ URLEncoder.encode(key,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Collects one response's parsed items for a single addAll, then is cleared.
		final List<News> loadtemList = new ArrayList<News>();
		// Only the answer to the latest search is shown; an earlier search's late answer is dropped.
		final int search = ++searchNo;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("info", "错误提示：" + error + msg);
				Toastmessage.showToastShort("搜索失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (search != searchNo) {
					return;
				}
				if (responseInfo.result != null) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						final String msg = json.getString("msg");
						// ret 1 means results follow; any other ret shows the server's msg
						// instead. msg is read before this check, so a reply without it lands in
						// the JSONException branch.
						if (json.getInt("ret") == 1) {
							Gson gson = new Gson();
							JSONArray jsonArray = json.getJSONArray("data");
							// An empty data array leaves the list as the click cleared it, so the
							// empty view stays and a toast reports no data.
							if (jsonArray.length() != 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									News news = gson.fromJson(
											jsonArray.getString(i), News.class);
									loadtemList.add(news);
								}
								// The click already cleared the list, so appending here leaves
								// only this response's items.
								alllistdata.addAll(loadtemList);
								adapter.notifyDataSetChanged();
								loadtemList.clear();
							} else {
								SearchNewsActivity.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toastmessage.showToastShort("暂无搜索数据");
									}
								});
								
							}
						} else {
							SearchNewsActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(SearchNewsActivity.this,
											msg, 5).show();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toastmessage.showToastShort("搜索失败");
					}

				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			this.finish();
		} else if (v == search) {
			key = search_editext.getText().toString();
			// isEmpty rejects only a zero-length keyword; a keyword of spaces alone is still sent.
			if (TextUtils.isEmpty(key)) {
				Toastmessage.showToastShort("请输入关键字...");
			} else {
				// Clearing and notifying before the request removes the old results at once, so
				// rows for the previous keyword are not shown while waiting.
				alllistdata.clear();
				adapter.notifyDataSetChanged();
				LoadSearchData();
			}

		}

	}

	/**
	 * Loads search results through UserServer on a background thread, appends them on the UI
	 * thread and keeps the list disabled in the meantime.
	 */
	private class LoadDataTask extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			listView_search.setEnabled(false);// 设置不可滑动
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// -1 marks an exception; it matches no case in onPostExecute, which then only
			// re-enables the list.
			int ret = -1;
			try {
				UserServer server = new UserServer();
				temList = server.getsearchnewsdataList(URLEncoder.encode(key,
						"UTF-8"));
				// A null list and an empty list both map to 0.
				if (temList == null || temList.size() == 0) {
					ret = 0;
				} else {
					ret = 1; // 有数据
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:// 没有更多数据
				Toastmessage.showToastShort("没有更多数据");
				break;
			case 1:// 有数据
				alllistdata.addAll(temList);
				adapter.notifyDataSetChanged();
				temList.clear();
				temList = null;
				break;
			}
			listView_search.setEnabled(true);// 设置可滑动
		}

	}
	/**
	 * Counts searches started; LoadSearchData increments it, and each callback compares its
	 * captured number against it.
	 */
	private int searchNo;
	/**
	 * Carries check_right results to this screen: what 1 opens the detail page for the article in
	 * arg1, and what 2 shows the VIP dialog.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				intent.setClass(SearchNewsActivity.this, Newdetailswebviewactivity.class);
				// The id is put as an int extra, so the detail screen has to read newsId as an
				// int.
				intent.putExtra("newsId", msg.arg1);
				startActivity(intent);
				break;
			case 2:
				showDialog();
				break;
			}
		}
		
	};
	/**
	 * cancelButtonClick starts ExchangeVipActivity; okButtonClick takes no action of its own.
	 */
	private void showDialog() {
		new ArtAlertDialog(this, "您还没有当前的阅读权限", "", "免费查看往期", "去开通VIP(畅读所有)", new OnArtClickListener() {
			
			@Override
			public void okButtonClick() {
				
			}
			
			@Override
			public void cancelButtonClick() {
				startActivity(new Intent(SearchNewsActivity.this,ExchangeVipActivity.class));
			}
		}).show();
	}
	
	/**
	 * aid must be a decimal integer, because the reply handler parses it back with
	 * Integer.parseInt to carry it in arg1.
	 */
	private void checkRight(String aid,String memberid) {
		String url = PublicValue.USERURL + "check_right?aid="+aid+"&"+"memberId="+memberid;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("info", msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					Log.i("info", result.result);
					// obtainMessage takes a pooled Message already bound to handler, so
					// sendMessage delivers it to handleMessage.
					Message message =  handler.obtainMessage();
					message.arg1 = Integer.parseInt(aid);
					JSONObject json = new JSONObject(result.result);
					// Any ret other than 1 shows the server's msg and then the VIP dialog; a reply
					// that fails to parse sends no message, so no screen opens.
					if(json.getInt("ret") == 1){
						message.what = 1;
					}else{
						Toastmessage.showToastLong(json.getString("msg"));
						message.what = 2;
					}
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					Toastmessage.showToastLong("验证失败");
				}
			}
		});
	}
	/**
	 * Draws rows straight from the list it was given, alllistdata, without copying it; getItemId
	 * returns the position itself.
	 */
	public class SearchAdapter extends BaseAdapter {
		private List<News> list;
		DisplayImageOptions options;
		ImageLoader imageLoader = null;
		private LayoutInflater layoutInflater;

		public SearchAdapter(List<News> list) {
			this.list = list;
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_start_error)
			.showImageForEmptyUri(R.drawable.image_start_error)
			.showImageOnFail(R.drawable.image_start_error).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(0)).build();
			imageLoader = ImageLoader.getInstance();
			layoutInflater = LayoutInflater.from(SearchNewsActivity.this);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewsWordHolder holder = null;
			// A new row view gets a fresh holder; a recycled view already carries its holder as
			// its tag, set in showCommonNews.
			if(convertView == null){
				convertView = layoutInflater.inflate(R.layout.news_adapter_item,
						null);
				holder = new NewsWordHolder();
				initCommonNews(convertView,holder);
			}else{
				holder = (NewsWordHolder) convertView.getTag();
			}
			showCommonNews(convertView, holder,position);
			return convertView;
		}

		private void initCommonNews(View convertView, NewsWordHolder holder) {
			holder.title = (MyTextView) convertView.findViewById(R.id.newsTitle);
			holder.digest = (TextView) convertView.findViewById(R.id.newsDigest);
			holder.newssource = (TextView) convertView.findViewById(R.id.newssource);
			holder.faceImg = (ImageView) convertView.findViewById(R.id.newsPic);
		}
		private void showCommonNews(View convertView, NewsWordHolder holder,int position) {
			// MyTextView draws the parts of the title that match key in red; the digest is the
			// trimmed body.
			News news = list.get(position);
			// 设置红色
			holder.title
					.setSpecifiedTextsColor(news.getTitle(), key, Color.parseColor("#FF0000"));
			// A result without a body shows no digest.
			if(news.getBody()!=null){
				holder.digest.setText(news.getBody().trim());
			}else{
				holder.digest.setText("");
			}
			
			// Source and picture are hidden for every search row, so each row shows only title and
			// digest.
			holder.newssource.setVisibility(View.GONE);
			holder.faceImg.setVisibility(View.GONE);
		
			convertView.setTag(holder);
		}
		/**
		 * Caches a row's child views so that recycled rows skip findViewById.
		 */
		class NewsWordHolder{
			MyTextView title;
			TextView newssource;
			ImageView faceImg;
			TextView digest;
			TextView comment;
		}
	}

}
