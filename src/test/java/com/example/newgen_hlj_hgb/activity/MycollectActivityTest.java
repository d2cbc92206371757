/*
 * Checks the collections screen end to end. Two rows are inserted through CollectDao and the list
 * shows both. A tap on the second opens its article page with the collect icon selected. A
 * confirmed long press on the first removes it from both the list and the database.
 */
package com.example.newgen_hlj_hgb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.newgen_hlj_hgb.dao.CollectDao;
import com.example.newgen_hlj_hgb.dao.Collectentity;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.webview.Newdetailswebviewactivity;
import com.garlevel.zlj_szb.AppTestBase;
import com.garlevel.zlj_szb.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MycollectActivityTest extends AppTestBase {

	/** A row as the article page stores it when its collect button is pressed. */
	private static void collected(int id, String title) throws Exception {
		// The row is built from JSON with Gson, and its url points at article.do on the configured
		// server.
		new CollectDao(context()).insert(new Gson().fromJson("{\"newsId\":" + id + ",\"title\":\"" + title
				+ "\",\"summary\":\"摘要\",\"url\":\"" + PublicValue.USERURL + "article.do?aid=" + id + "\"}", Collectentity.class));
	}

	@Test
	public void listsOpensAndDeletes() throws Exception {
		collected(101, "第一篇");
		collected(102, "第二篇");
		MycollectActivity a = Robolectric.buildActivity(MycollectActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView_collect);
		// populateItems lays out the list rows so that getChildAt returns views.
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		// The second row holds 第二篇, matching the order in which the rows were inserted.
		assertEquals("第二篇", ((TextView) list.getChildAt(1).findViewById(R.id.newsTitle)).getText().toString());

		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(PublicValue.USERURL + "article.do?aid=102", open.getStringExtra("url"));
		Newdetailswebviewactivity article = Robolectric.buildActivity(Newdetailswebviewactivity.class, open).setup().get();
		ImageView collect = (ImageView) article.findViewById(R.id.collect_imageview);
		// The article page's collect icon must be created from new_love_tabbar_selected.
		assertEquals(R.drawable.new_love_tabbar_selected, shadowOf(collect.getDrawable()).getCreatedFromResId());

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(cn.net.garlevel.widget.R.id.ok_txt).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// After the delete, 101 answers 0 rather than -1, because the row for 102 still exists.
		assertEquals(0, new CollectDao(context()).findByNewsId(101));
		assertEquals(1, new CollectDao(context()).findByNewsId(102));
	}
}
