/*
 * Lists the saved page images in a grid, opens one for viewing on tap, and deletes it on long
 * press. onCreate reads the list once from the JSON stored under the key IMG_PATH in the IMG_PATH
 * preferences file, and the grid adapter draws straight from that list. Each deletion removes the
 * file, drops the entry and writes the whole remaining list back as JSON, which keeps the grid and
 * the stored record in step.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.garlevel.widget.dialog.ArtAlertDialog;

import com.example.newgen_hlj_hgb.domain.DownLoadImg;
import com.example.newgen_hlj_hgb.tools.SharedPreferencesTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存管理：已下载的版面图片
 */
public class ManagePaperActivity extends Activity {
	ImageView back_image;
	TextView head_title, empty_text;
	GridView gird_view;
	Adapter adapter;
	/**
	 * Shared by the adapter and both click listeners; grid positions index directly into it.
	 */
	List<DownLoadImg> list = new ArrayList<DownLoadImg>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manage_paper);
		// FragmentMainActivity 下载版面后保存的路径列表
		String json = SharedPreferencesTools.getValue(this, "IMG_PATH", "IMG_PATH");
		// A missing or empty record leaves the list empty, and the grid then shows empty_text.
		if (json != null && !"".equals(json)) {
			List<DownLoadImg> saved = new Gson().fromJson(json, new TypeToken<List<DownLoadImg>>() {}.getType());
			if (saved != null) {
				list.addAll(saved);
			}
		}
		initview();
	}

	private void initview() {
		back_image = (ImageView) findViewById(R.id.back_login);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("缓存管理");
		empty_text = (TextView) findViewById(R.id.empty_text);
		gird_view = (GridView) findViewById(R.id.gird_view);
		gird_view.setEmptyView(empty_text);
		adapter = new Adapter();
		gird_view.setAdapter(adapter);
		gird_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ManagePaperActivity.this, PaperImgDragActivity.class);
				// PaperImgDragActivity receives only the file path, under the extra imgPath.
				intent.putExtra("imgPath", list.get(position).getPath());
				startActivity(intent);
			}
		});
		gird_view.setOnItemLongClickListener(new OnItemLongClick());
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 长按删除版面图片及其记录
	 */
	private class OnItemLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The entry is captured here, so the dialog acts on the item that was pressed even
			// though it answers later.
			final DownLoadImg img = list.get(position);
			new ArtAlertDialog(ManagePaperActivity.this, "您确定要删除该版面吗？", "提示", "确定", "取消",
					new ArtAlertDialog.OnArtClickListener() {
						@Override
						public void okButtonClick() {
							new File(img.getPath()).delete();
							list.remove(img);
							// Rewriting the record after the removal keeps the deleted page from
							// coming back the next time the screen opens.
							SharedPreferencesTools.setValue(ManagePaperActivity.this, "IMG_PATH", new Gson().toJson(list), "IMG_PATH");
							adapter.notifyDataSetChanged();
						}

						@Override
						public void cancelButtonClick() {
						}
					}).show();
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
	}

	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.paper_img_list_item, parent, false);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.img_list_item);
			TextView text = (TextView) convertView.findViewById(R.id.text_list_item);
			String path = list.get(i).getPath();
			ImageLoader.getInstance().displayImage("file://" + path, img);
			text.setText(new File(path).getName());
			return convertView;
		}
	}
}
