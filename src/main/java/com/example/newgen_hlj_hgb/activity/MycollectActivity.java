/*
 * Lists the user's saved articles read through CollectDao, opens one in a web view on tap, and
 * deletes one after a confirmation dialog on long press. The list field is the single data source:
 * getData appends rows to it, the inner adapter draws each row from it by position, and the click
 * handlers read entries from it and remove them. onCreate loads data before initview builds the
 * adapter, and onResume clears and reloads the list each time the screen returns, then tells the
 * adapter to redraw.
 */
package com.example.newgen_hlj_hgb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.garlevel.widget.dialog.ArtAlertDialog;

import com.example.newgen_hlj_hgb.appinit.Myapplication;
import com.example.newgen_hlj_hgb.dao.CollectDao;
import com.example.newgen_hlj_hgb.dao.Collectentity;
import com.example.newgen_hlj_hgb.tools.BitmapTools;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.example.newgen_hlj_hgb.webview.Newdetailswebviewactivity;
import com.lidroid.xutils.exception.DbException;
import com.garlevel.zlj_szb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：我的收藏
 */
public class MycollectActivity extends Activity {

    Adapter adapter;
    int page=1;       //分页设置
    int pageSize=20;
    ListView listView;
    LayoutInflater inflater;
    ImageView back_image;
    /** 列表为空时显示的文本 */
    TextView empty_text;
    /** 标题文本 */
    TextView head_title;
    /**
     * 数据集
     */
    List<Collectentity>list=new ArrayList<Collectentity>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_item_activity);
        // getData runs before initview, so the list is filled before the adapter exists; since
        // onResume follows onCreate, the list is cleared and read again straight away rather than
        // doubled.
        getData();
        initview();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first is needed because getData only appends; without it each return to the
        // screen would repeat every row. The adapter was created in initview during onCreate,
        // which always runs before onResume.
        list.clear();
        getData();
        adapter.notifyDataSetChanged();
    }
    private void initview(){
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_start_error)
                .showImageForEmptyUri(R.drawable.image_start_error)
                .showImageOnFail(R.drawable.image_start_error)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        inflater = getLayoutInflater();
        adapter = new Adapter();
        back_image = (ImageView) findViewById(R.id.back_login);
        head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText("用户收藏");
        empty_text = (TextView) findViewById(R.id.empty_text);
        listView = (ListView) findViewById(R.id.listView_collect);
        // The ListView shows empty_text in place of rows whenever getCount returns 0, for example
        // when there are no saved articles or the read failed.
        listView.setEmptyView(empty_text);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new OnItemLongClick());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes list directly, matching the adapter, which draws row i from
                // list.get(i); the article's URL is passed to the web view activity under the
                // "url" extra.
                Collectentity news=list.get(i);
                Intent intent=new Intent(MycollectActivity.this,Newdetailswebviewactivity.class);
                intent.putExtra("url",news.getUrl());
                startActivity(intent);
            }
        });

        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MycollectActivity.this.finish();
            }
        });
    }
    private void getData(){
        CollectDao collectDao=new CollectDao(Myapplication.getInstance());
        List<Collectentity>list1=null;
        try {
            list1=collectDao.findByCollectlist();
            // A null result leaves the list unchanged. On a DbException the list keeps whatever it
            // held, which is empty after onResume's clear, and the user is told the read failed.
            if (list1!=null){
                list.addAll(list1);
            }
        }catch(DbException e){
            e.printStackTrace();
            Toastmessage.showToastShort("读取收藏失败");
        }
    }
    private  class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list==null? 0 : list.size();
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
            // Row views and their holders are inflated only when no view is recycled; the holder
            // is stored in the tag on each call so a reused view gets it back.
            if (convertView==null) {
                holder=new Holder();
                convertView = inflater.inflate(R.layout.news_adapter_item,null);
                holder.title=(TextView) convertView.findViewById(R.id.newsTitle);
                holder.digest=(TextView)convertView.findViewById(R.id.newsDigest);
                holder.newssource=(TextView)convertView.findViewById(R.id.newssource);
                holder.faceImg=(ImageView)convertView.findViewById(R.id.newsPic);
            }else {
                holder = (Holder) convertView.getTag();
            }
            // Each row shows the entity's title and summary.
            Collectentity news=list.get(i);
            holder.title.setText(news.getTitle());
            holder.digest.setText(news.getSummary());
            convertView.setTag(holder);
            return convertView;
        }
        private class Holder{
            TextView title;
            ImageView faceImg;
            TextView comment;
            TextView digest;
            TextView newssource;
        }
    }
    // 缓存配置信息--> 图片加载及显示
    DisplayImageOptions options;
    ImageLoader imageLoader = null;
    AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static, so it is shared by every listener instance for the life of the process; the
         * synchronized wrapper guards the contains and add calls made as loads complete.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                try {
                    ImageView imageView = (ImageView) view;
                    // The loaded bitmap goes through BitmapTools.cutBitmap with 0.75f before being
                    // set, and the view handed to this listener is cast to ImageView.
                    loadedImage = BitmapTools.cutBitmap(loadedImage, 0.75f);
                    imageView.setImageBitmap(loadedImage);
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay) {
                        // The 500 ms fade-in runs only the first time a URI is shown; recording
                        // the URI afterwards makes later loads of the same image appear without
                        // animation.
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        displayedImages.add(imageUri);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * 描述：删除收藏
     */
    private class OnItemLongClick implements AdapterView.OnItemLongClickListener{
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // The entity is captured now, so the OK handler deletes by that object's news id and
            // removes that same object, not whatever sits at this position when the button is
            // pressed.
            final  Collectentity news=list.get(position);
            new ArtAlertDialog(MycollectActivity.this,"","您确定要删除本条收藏吗？","确定", "取消",
                    new ArtAlertDialog.OnArtClickListener(){
                        @Override
                        public void okButtonClick() {
                            try {
                                CollectDao collectDao=new CollectDao(Myapplication.getInstance());
                                // The returned count is only logged. The row is removed from the
                                // screen whatever the count is, but a DbException skips the
                                // removal, the row stays and the user is told.
                                int flag=collectDao.deleteByid(news.getNewsId());
                                Tools.debugLog("flag : " + flag);
                                // list.remove(Object) drops the first element equal to news, then
                                // the adapter redraws without it.
                                list.remove(news);
                                adapter.notifyDataSetChanged();
                            }catch (DbException e){
                                e.printStackTrace();
                                Toastmessage.showToastShort("删除失败");
                            }
                        }
                        @Override
                        public void cancelButtonClick() {

                        }
                    }).show();
            // Returning true consumes the long press, so the item click listener does not also
            // open the article.
            return true;
        }
    }
}
