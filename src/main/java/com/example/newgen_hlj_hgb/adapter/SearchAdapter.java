/*
 * Fills one list row per News search result. getView inflates news_adapter_item only when there is
 * no row to recycle, and caches the child views in a NewsWordHolder. showCommonNews then writes
 * the item's title, with the search key passed along for colouring, and its trimmed body into the
 * row. The list and key are fixed at construction.
 */
package com.example.newgen_hlj_hgb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.newgen_hlj_hgb.UI.MyTextView;
import com.example.newgen_hlj_hgb.entity.News;
import com.garlevel.zlj_szb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private  LayoutInflater layoutInflater;
    private Context context;
    private String key;
    private List<News> list;
   ImageLoader imageLoader = null;
    /**
     * The list is kept by reference, not copied, so getCount and getView always read its current
     * contents; after changing it the caller must notify the adapter.
     */
    public SearchAdapter(Context context,List<News> entityList, String key) {
        super();
        this.context=context;
        this.list=entityList;
        this.key=key;
        // One placeholder drawable covers loading, empty URI and failure, images are cached in
        // memory and on disk, and a corner radius of 0 gives square corners.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_start_error) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.image_start_error) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.image_start_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中

                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）

                .displayer(new RoundedBitmapDisplayer(0)) // 设置成圆角图片

                .build(); // 创建配置过得DisplayImageOption对象
        //得到ImageLoader的实例(使用的单例模式)
        imageLoader = ImageLoader.getInstance();
        layoutInflater = LayoutInflater.from(context);
    }
    DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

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
        // The row position doubles as the id, so an id stays tied to an item only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsWordHolder holder;
        // A null convertView means there is no row to recycle, so a fresh layout is inflated and
        // its views are looked up once; a recycled row already carries its holder as its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.news_adapter_item, null);
            holder = new NewsWordHolder();
            initCommonNews(convertView, holder);
        }else {
            holder = (NewsWordHolder) convertView.getTag();
        }
        // This runs for both new and recycled rows and also sets the tag, which is why the getTag
        // branch finds a holder the next time the row is reused.
        showCommonNews(convertView,holder, position);
        return convertView;
    }
    /**
     * 纯文字的新闻栏目
     * */
    class NewsWordHolder{
        MyTextView title;
        TextView digest,comment,newssource;
        ImageView faceImg;
    }
    private void initCommonNews(View convertView,NewsWordHolder holder){
        holder.title = (MyTextView) convertView.findViewById(R.id.newsTitle);
        holder.digest = (TextView)convertView.findViewById(R.id.newsDigest);
        holder.newssource=(TextView)convertView.findViewById(R.id.newssource);
        holder.faceImg = (ImageView)convertView.findViewById(R.id.newsPic);
    }
    private void  showCommonNews(View convertView,NewsWordHolder holder,int position){
        News news = list.get(position);
        // The whole title, the search key and red #FE0002 go to MyTextView, which does the
        // colouring of the key inside the title.
        holder.title.setSpecifiedTextsColor(news.getTitle(),key, Color.parseColor("#FE0002"));
        String newsstr= news.getBody().trim();
        holder.digest.setText(newsstr);
        // Source and picture are hidden, so every result row shows only the title and the digest
        // text.
        holder.newssource.setVisibility(View.GONE);
        holder.faceImg.setVisibility(View.GONE);
        convertView.setTag(holder);
    }
}
