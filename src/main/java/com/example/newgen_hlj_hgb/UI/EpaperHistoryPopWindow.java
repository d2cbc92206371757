/*
 * Shows a full-width popup whose grid lists today's date and the seven days before it as
 * yyyy-MM-dd strings, newest first. The constructor inflates the layout, fills the date array once
 * and attaches an inner adapter that reads that array, so the dates stay as they were when the
 * popup was built. Tapping a cell closes the popup and hands the chosen string to the callback
 * given at construction.
 */
package com.example.newgen_hlj_hgb.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlevel.zlj_szb.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EpaperHistoryPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private final int days=8;
    private String[]  dates=new String[days];
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
    private LayoutInflater inflater;
    private Context  context;
    private EpaperDateSelected mEpaperDateSelected;

    public EpaperHistoryPopWindow(Context contexts,EpaperDateSelected epaperDateSelected) {
        super(contexts);
        context = contexts;
        mEpaperDateSelected=epaperDateSelected;
        inflater = LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.epaper_history_popwindow_layout,null);
        GridView dateGridView=(GridView)view.findViewById(R.id.dateGridView);
        initDates();
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dateGridView.setAdapter(new Adapter());
        dateGridView.setOnItemClickListener(this);
    }
    /**
     *初始化日期
     */
    private void initDates(){
        Date today=new Date();
        // 1000*60*60*24 is 86,400,000 ms, small enough for int arithmetic; i times that,
        // subtracted from now, gives today at index 0 and seven days back at index 7.
        long oneDay=1000*60*60*24;
        for (int i=0;i<days;i++){
            String date=dateFormat.format(new Date(today.getTime()-(i*oneDay)));
            dates[i]=date;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // Grid positions match array indexes because getCount returns dates.length; with a null
        // callback the tap only closes the popup.
        String date=dates[position];
        if (mEpaperDateSelected!=null)
            mEpaperDateSelected.selected(date);
    }
    private class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dates.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            // A cell and its holder are inflated only when there is no view to recycle; the holder
            // is stored in the tag on every call so a reused view finds it.
            if (convertView==null){
                convertView=inflater.inflate(R.layout.epaper_history_popwindow_gridview_item_layout,null);
                holder=new Holder();
                holder.dateTxt=(TextView)convertView.findViewById(R.id.dateTxt);
            }else{
                holder=(Holder)convertView.getTag();
            }
            holder.dateTxt.setText(dates[i]);
            convertView.setTag(holder);
            return convertView;
        }
        private class Holder{
            TextView dateTxt;
        }
    }
    public  interface EpaperDateSelected{
        public void selected(String date);
    }
}
