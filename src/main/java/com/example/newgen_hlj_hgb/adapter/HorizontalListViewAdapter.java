/*
 * Binds PaperPage items to horizontal_list_item rows, reusing inflated rows through a Holder kept
 * in the view tag. Each row's image is loaded through the shared ImageLoader singleton. The
 * caller's list is stored by reference, so later changes to it need notifyDataSetChanged to show.
 */
package com.example.newgen_hlj_hgb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.newgen_hlj_hgb.domain.PaperPage;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.garlevel.zlj_szb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 版面列表（横向）：每项是版面图和版面名
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PaperPage> pages;
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * One placeholder drawable covers the loading, empty-URI and failure cases, and loaded images
	 * are cached both in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_start_error)
			.showImageForEmptyUri(R.drawable.image_start_error)
			.showImageOnFail(R.drawable.image_start_error)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public HorizontalListViewAdapter(Context context, List<PaperPage> pages) {
		this.inflater = LayoutInflater.from(context);
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row already carries its Holder, so findViewById runs only when a row is first
		// inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.horizontal_list_item, parent, false);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.img_list_item);
			holder.name = (TextView) convertView.findViewById(R.id.text_list_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PaperPage page = pages.get(position);
		holder.name.setText(page.getPageName());
		// The full image address is FILEURL followed by the page's relative picUrl. ImageLoader
		// has to be initialised first, which Myapplication.onCreate does.
		loader.displayImage(PublicValue.FILEURL + page.getPicUrl(), holder.img, options);
		return convertView;
	}

	private static class Holder {
		ImageView img;
		TextView name;
	}
}
