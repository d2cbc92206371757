/*
 * Tests the article detail screen through its WebView bridge. Each test opens the screen on an
 * article URL with an aid and feeds it article data by calling the jsObj bridge by reflection, as
 * the page would. It then clicks toolbar views and checks toasts, icon resources, local database
 * rows and what the local server received. Collect and like state carries into a second instance
 * of the same article. Comments go through a popup and carry member id 0 when nobody is logged in.
 * The font size chosen in one instance comes back when the screen is reopened.
 */
package com.example.newgen_hlj_hgb.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.newgen_hlj_hgb.dao.BaseDAO;
import com.example.newgen_hlj_hgb.dao.CollectDao;
import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.garlevel.zlj_szb.AppTestBase;
import com.garlevel.zlj_szb.R;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NewdetailswebviewactivityTest extends AppTestBase {

	/**
	 * Builds the screen on the article URL for the given aid and runs it to resumed. The
	 * controller is returned so a test can later pause, stop and destroy it.
	 */
	private static ActivityController<Newdetailswebviewactivity> open(int aid) {
		Intent intent = new Intent(context(), Newdetailswebviewactivity.class)
				.putExtra("url", PublicValue.USERURL + "article.do?aid=" + aid);
		return Robolectric.buildActivity(Newdetailswebviewactivity.class, intent).setup();
	}

	/** The article page hands its data to the app as it loads (jsObj.newsdata). */
	private static Newdetailswebviewactivity article(int aid) throws Exception {
		// The JSON sets id to the aid and builds the title from the aid, so aid 105 gives a title
		// ending in 105, which shareStartsSendChooser checks. The url field repeats the same
		// article URL.
		Newdetailswebviewactivity a = open(aid).get();
		js(a, "newsdata", "{\"id\":" + aid + ",\"title\":\"标题" + aid + "\",\"summary\":\"摘要\",\"url\":\""
				+ PublicValue.USERURL + "article.do?aid=" + aid + "\"}");
		return a;
	}

	/**
	 * Looks up a public one-String method on the object registered as jsObj and invokes it.
	 * setAccessible lets the call go through even when the bridge class itself is not public.
	 */
	private static void js(Activity a, String method, String arg) throws Exception {
		Object bridge = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("jsObj");
		Method m = bridge.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(bridge, arg);
	}

	/**
	 * Returns the resource id that the ImageView's current drawable was created from, so icon
	 * state can be compared with R.drawable constants.
	 */
	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Types into the comment popup the last click opened and publishes. */
	private static void publish(String text) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.edit)).setText(text);
		popup.getContentView().findViewById(R.id.publish_btn).performClick();
	}

	/**
	 * Returns the newest comment the server stored. It throws if none has been posted yet.
	 */
	private static Map<String, String> lastComment() {
		return server.comments().get(server.comments().size() - 1);
	}

	private static TextSize textSize(Activity a) {
		return ((WebView) a.findViewById(R.id.webview)).getSettings().getTextSize();
	}

	/** Picks a size in the font popup, closes the page and opens it again. */
	private static ActivityController<Newdetailswebviewactivity> chooseAndReopen(ActivityController<Newdetailswebviewactivity> c, int button) {
		click(c.get(), R.id.font_size);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		// The old instance is torn down before a new one opens on aid 101, so the new instance can
		// only learn the chosen size from what was saved.
		c.pause().stop().destroy();
		return open(101);
	}

	@Test
	public void collectsAndUncollects() throws Exception {
		Newdetailswebviewactivity a = article(101);
		// The first click collects the article. CollectDao's lookup for news id 101 then returns
		// 1, and after the article is uncollected it returns -1.
		click(a, R.id.collect_imageview);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.new_love_tabbar_selected, icon(a, R.id.collect_imageview));
		assertEquals(1, new CollectDao(context()).findByNewsId(101));

		// A second screen on the same article must read the collected state and show the filled
		// icon before any click.
		Newdetailswebviewactivity again = article(101);
		assertEquals(R.drawable.new_love_tabbar_selected, icon(again, R.id.collect_imageview));
		click(again, R.id.collect_imageview);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.new_love_tabbar, icon(again, R.id.collect_imageview));
		assertEquals(-1, new CollectDao(context()).findByNewsId(101));
	}

	@Test
	public void likesOnce() throws Exception {
		Newdetailswebviewactivity a = article(104);
		click(a, R.id.thumb_up);
		// toastIs waits because the like goes to the server in the background. The refusal for the
		// second click is read without waiting.
		toastIs("点赞成功");
		assertEquals(R.drawable.thumb_up_red, icon(a, R.id.thumb_up));
		click(a, R.id.thumb_up);
		assertEquals("您已经点赞过了", ShadowToast.getTextOfLatestToast());

		// the device forgets its like (data cleared): the server still refuses a second one
		context().deleteDatabase(BaseDAO.DBname_support);
		// Clears toast history so the waiting toastIs below cannot match the earlier refusal.
		ShadowToast.reset();
		Newdetailswebviewactivity fresh = article(104);
		// With the local record deleted, the screen starts with the black icon, and the server's
		// refusal must leave it black.
		assertEquals(R.drawable.thumb_up_black, icon(fresh, R.id.thumb_up));
		click(fresh, R.id.thumb_up);
		toastIs("您已经点赞过了");
		assertEquals(R.drawable.thumb_up_black, icon(fresh, R.id.thumb_up));
	}

	@Test
	public void commentReachesServer() throws Exception {
		// No member is saved yet, so this comment must reach the server with member_id 0.
		click(article(102), R.id.comment_edittext);
		publish("路过");
		toastIs("评论成功");
		assertEquals("路过", lastComment().get("content"));
		assertEquals("0", lastComment().get("member_id"));

		// Resetting toasts makes toastIs wait for the new success toast instead of matching the
		// first one.
		ShadowToast.reset();
		Member m = loggedIn("13800000901");
		Newdetailswebviewactivity a = article(102);
		click(a, R.id.comment_edittext);
		publish("写得好");
		toastIs("评论成功");
		assertEquals("写得好", lastComment().get("content"));
		assertEquals("102", lastComment().get("article_id"));
		assertEquals(String.valueOf(m.getId()), lastComment().get("member_id"));
	}

	@Test
	public void commentListOpensAndPosts() throws Exception {
		Newdetailswebviewactivity a = article(103);
		// The comment list opens CommentdetailswebviewActivity with the article id as the int
		// extra newsId.
		click(a, R.id.comment_list);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentdetailswebviewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(103, started.getIntExtra("newsId", 0));

		CommentdetailswebviewActivity list = Robolectric.buildActivity(CommentdetailswebviewActivity.class, started).setup().get();
		click(list, R.id.comment_edittext);
		int before = server.comments().size();
		// A comment made only of a space counts as empty. The warning toast shows and the server's
		// comment count does not change.
		publish(" ");
		assertEquals("请填写评论内容、", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.comments().size());
		publish("同意");
		toastIs("评论成功");
		assertEquals("同意", lastComment().get("content"));
		assertEquals("103", lastComment().get("article_id"));
		// Nobody logs in during this test, so the member id stays 0.
		assertEquals("0", lastComment().get("member_id"));

		// a link to another site goes to the browser, not into the WebView that carries jsObj
		WebView web = (WebView) list.findViewById(R.id.webview);
		String outside = "http://example.org/news.html";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside));
		assertEquals(outside, shadowOf(list).getNextStartedActivity().getDataString());
	}

	@Test
	public void fontSizeKept() throws Exception {
		// Choosing the large button and reopening must give TextSize.LARGER.
		assertEquals(TextSize.LARGER, textSize(chooseAndReopen(open(101), R.id.font_large).get()));
	}

	@Test
	public void shareStartsSendChooser() throws Exception {
		Newdetailswebviewactivity a = article(105);
		click(a, R.id.share);
		assertShared(a, "标题105");

		// The page's own share call replaces the title that came from newsdata.
		js(a, "share", "{\"type\":\"wechat\",\"title\":\"页面标题\",\"summary\":\"摘要\",\"faceImage\":\"\",\"url\":\"http://127.0.0.1/x\"}");
		assertShared(a, "页面标题");
	}

	private static void assertShared(Activity a, String title) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent under EXTRA_INTENT. Only the start of the text is
		// checked, so whatever follows the title is not constrained.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(title));
	}

	/** Rule: no size saved shows the normal size; each font button's size comes back on its own scale. */
	@Test
	public void fontSizeScale() throws Exception {
		// Each test starts with empty app data, so no size is saved and NORMAL shows.
		ActivityController<Newdetailswebviewactivity> c = open(101);
		assertEquals(TextSize.NORMAL, textSize(c.get()));
		c = chooseAndReopen(c, R.id.font_small);
		assertEquals(TextSize.SMALLER, textSize(c.get()));
		// Reopening after the default button must give NORMAL again, which shows that the saved
		// small size was overwritten.
		assertEquals(TextSize.NORMAL, textSize(chooseAndReopen(c, R.id.font_default).get()));
	}
}
