/*
 * Binds Record items to record_adapter_item rows, with one TextView per field, and reuses rows
 * through a Holder kept in the view tag.
 */
package com.example.newgen_hlj_hgb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.newgen_hlj_hgb.entity.Record;
import com.garlevel.zlj_szb.R;

import java.util.List;

/**
 * 开通记录列表：账号、金额、方式、日期
 */
public class RecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Record> list;

	public RecordAdapter(Context context, List<Record> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
		Holder holder;
		// findViewById runs only for newly inflated rows; recycled rows take their views from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.record_adapter_item, parent, false);
			holder = new Holder();
			holder.account = (TextView) convertView.findViewById(R.id.textView_account);
			holder.money = (TextView) convertView.findViewById(R.id.textView_money);
			holder.type = (TextView) convertView.findViewById(R.id.textView_type);
			holder.date = (TextView) convertView.findViewById(R.id.textView_date);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Record record = list.get(position);
		// All four fields are Strings, so these calls resolve to setText(CharSequence). A null
		// field shows as empty text, and an int here would be read as a resource id.
		holder.account.setText(record.getAccount());
		holder.money.setText(record.getMoney());
		holder.type.setText(record.getType());
		holder.date.setText(record.getDate());
		return convertView;
	}

	private static class Holder {
		TextView account, money, type, date;
	}
}
