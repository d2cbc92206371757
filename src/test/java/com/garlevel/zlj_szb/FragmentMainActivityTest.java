/*
 * Tests the main paper screen. Its WebView first loads an index URL and then a page URL for an
 * issue date, and the tests call its jsObj bridge by reflection as the page script would. Helpers
 * wait until a page URL is loaded, read the last loaded URL, pick dates through the date popup,
 * download page images and read saved paths back from shared preferences. The tests cover page
 * listing and turning, back-to-exit, how article links are routed by login and reading right,
 * bridge actions, the one-year date limit, image naming and deduplication, and query parsing.
 */
package com.garlevel.zlj_szb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.garlevel.widget.dialog.ArtAlertDialog;

import com.example.newgen_hlj_hgb.UI.DatePopupWindows;
import com.example.newgen_hlj_hgb.UI.EpaperHistoryPopWindow;
import com.example.newgen_hlj_hgb.activity.ShowImageActivity;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.SharedPreferencesTools;
import com.example.newgen_hlj_hgb.tools.Urlgetvauletools;
import com.example.newgen_hlj_hgb.webview.Newdetailswebviewactivity;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its article links and its JavaScript bridge; then the rules they rest on. */
public class FragmentMainActivityTest extends AppTestBase {

	@Test
	public void mainScreenLoadsTodaysIssueListsItsPagesAndTurnsToATappedOne() throws Exception {
		// Today's issue must exist on the server before the screen starts so that LoadData finds
		// it.
		server.addIssue(day(0, 0));
		// Only create runs here, so the WebView still holds the index URL with the uniCode that
		// the bridge's pageSupport returns.
		ActivityController<FragmentMainActivity> controller = Robolectric.buildActivity(FragmentMainActivity.class).create();
		FragmentMainActivity main = controller.get();
		assertEquals(PublicValue.USERURL + "index?uniCode=" + js(main, "pageSupport"), url(main));
		// The remaining lifecycle steps then load today's page.
		loaded(controller.start().postCreate(null).resume().visible().get());
		js(main, "showPages");
		idle();
		// showPages opens a popup whose horizontal list holds one item per page of the issue.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup list = (ViewGroup) popup.getContentView().findViewById(R.id.horizon_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_list_item)).getText().toString());
		}
		assertEquals(Arrays.asList("要闻", "质量监督", "标准化"), names);
		// A tap 5 px inside the second item turns to page index 1 through a javascript: URL and
		// closes the popup.
		tap(list, list.getChildAt(1).getLeft() + 5);
		idle();
		assertEquals("javascript:turnToPage(1)", url(main));
		assertFalse(popup.isShowing());
		// The first back press only shows the exit warning, and a second press finishes the
		// activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void articleLinkAsksForLoginThenRightsAndOffersVipOrPastIssues() throws Exception {
		ActivityController<FragmentMainActivity> controller = Robolectric.buildActivity(FragmentMainActivity.class).setup();
		FragmentMainActivity main = loaded(controller.get());
		WebView web = web(main);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String article = PublicValue.USERURL + "article.do?id=3&aid=12";
		// While logged out, the article link is consumed and opens LoginActivity instead of
		// loading.
		assertTrue(client.shouldOverrideUrlLoading(web, article));
		assertStarted(main, LoginActivity.class);
		String other = PublicValue.USERURL + "page?pName=zgzlb&pDate=2024-05-06";
		// A page link on the same site is loaded into the WebView.
		client.shouldOverrideUrlLoading(web, other);
		assertEquals(other, url(main));
		// a link to another site goes to the browser, not into the WebView that carries jsObj
		String outside = "http://example.org/news.html";
		assertTrue(client.shouldOverrideUrlLoading(web, outside));
		assertEquals(other, url(main));
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(outside, browser.getDataString());

		loggedIn("13700000021");
		// Pausing and resuming lets the screen pick up the member saved by loggedIn.
		controller.pause().resume();
		// The new member lacks the reading right, so the article link brings a toast and the VIP
		// dialog.
		Dialog vip = vipDialog(main, client, article);
		assertEquals("您还没有当前的阅读权限", ShadowToast.getTextOfLatestToast());
		// The dialog's cancel button leads to the VIP code screen. Its ok button offers free past
		// issues and opens the history popup.
		vip.findViewById(cn.net.garlevel.widget.R.id.cancel_txt).performClick();
		assertStarted(main, ExchangeVipActivity.class);
		vip = vipDialog(main, client, article);
		TextView ok = (TextView) vip.findViewById(cn.net.garlevel.widget.R.id.ok_txt);
		assertEquals("免费查看往期", ok.getText().toString());
		ok.performClick();
		PopupWindow past = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(past instanceof EpaperHistoryPopWindow && past.isShowing());
	}

	@Test
	public void bridgeOpensDetailsPageImageAndAccountShowsMessagesAndLeaves() throws Exception {
		FragmentMainActivity main = loaded(Robolectric.buildActivity(FragmentMainActivity.class).setup().get());
		String article = PublicValue.USERURL + "article.do?id=3";
		js(main, "details", article);
		assertEquals(article, assertStarted(main, Newdetailswebviewactivity.class).getStringExtra("url"));
		String image = PublicValue.FILEURL + "2024-05-08/01/green.jpg";
		// showPage starts ShowImageActivity with the image URL in imgSrc.
		js(main, "showPage", image);
		assertEquals(image, assertStarted(main, ShowImageActivity.class).getStringExtra("imgSrc"));
		js(main, "IntentMyatcivity");
		assertStarted(main, MyuserActivity.class);
		js(main, "showMsg", "已收藏");
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		js(main, "reback");
		assertTrue(main.isFinishing());
	}

	@Test
	public void datePickerReloadsAnIssueOfTheYearRefusesOlderAndReturnIndexGoesBackToToday() throws Exception {
		FragmentMainActivity main = loaded(Robolectric.buildActivity(FragmentMainActivity.class).setup().get());
		// The uniCode from pageSupport is part of every page URL the screen loads.
		String uid = (String) js(main, "pageSupport");
		// A date 30 days back is within the year and has an issue on the server, so picking it
		// loads that date's page.
		String date = day(0, -30);
		server.addIssue(date);
		pick(main, date);
		waitFor(() -> url(main).equals(pageUrl(date, uid)));
		// returnIndex reloads with an empty pDate.
		js(main, "returnIndex");
		waitFor(() -> url(main).equals(pageUrl("", uid)));
		// A date two years back is outside the limit and is refused with the history toast.
		pick(main, day(-2, 0));
		assertEquals("历史数据不能查看", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downLoadImgSavesThePageImageAndRemembersItsPathOrSaysItFailed() throws Exception {
		// External storage must report mounted for the download to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FragmentMainActivity main = loaded(Robolectric.buildActivity(FragmentMainActivity.class).setup().get());
		assertEquals("版面下载成功", download(main, "2024-05-08/02/orange.jpg"));
		List<String> saved = savedPaths();
		assertEquals(1, saved.size());
		assertTrue(new File(saved.get(0)).length() > 0);
		// An image the server lacks ends in the failure toast and leaves the saved list as it was.
		assertEquals("版面下载失败", download(main, "2024-05-08/09/none.jpg"));
		assertEquals(saved, savedPaths());
	}

	@Test
	public void reloadTakesDatesAfterTheDayOneYearAgoOnly() throws Exception {
		FragmentMainActivity main = loaded(Robolectric.buildActivity(FragmentMainActivity.class).setup().get());
		// Exactly one year ago is refused, so the limit excludes that day.
		main.ReLoadSZB(day(-1, 0));
		assertEquals("历史数据不能查看", ShadowToast.getTextOfLatestToast());
		// a week inside the bound: checkDate shifts months, so a month's last days can blur it by up to 3 days
		main.ReLoadSZB(day(-1, 7));
		// This date is allowed but has no issue, so the reload ends, asynchronously, in the
		// no-issue toast.
		toastIs("本期无报");
	}

	@Test
	public void downloadIsNamedByIssueDateAndPageNoAndRememberedOnce() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FragmentMainActivity main = loaded(Robolectric.buildActivity(FragmentMainActivity.class).setup().get());
		// The same source downloaded twice is saved once. Files are named from the first two path
		// segments, so date/01/red.jpg becomes date_01.jpg in the external storage directory.
		download(main, "2024-05-06/01/red.jpg");
		download(main, "2024-05-06/01/red.jpg");
		download(main, "2024-05-08/02/orange.jpg");
		File dir = Environment.getExternalStorageDirectory();
		assertEquals(Arrays.asList(new File(dir, "2024-05-06_01.jpg").getAbsolutePath(),
				new File(dir, "2024-05-08_02.jpg").getAbsolutePath()), savedPaths());
	}

	@Test
	public void aidIsTakenFromTheArticleLinksQuery() {
		String link = PublicValue.USERURL + "article.do?id=3&aid=12&uniCode=ab";
		assertEquals("12", Urlgetvauletools.getQueryString("aid", link));
		assertEquals("ab", Urlgetvauletools.getQueryString("uniCode", link));
		// A key must match a whole parameter name: paid does not yield aid, and a URL without a
		// query gives null.
		assertNull(Urlgetvauletools.getQueryString("aid", PublicValue.USERURL + "article.do?paid=3"));
		assertNull(Urlgetvauletools.getQueryString("aid", PublicValue.USERURL + "index"));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until LoadData has read the issue and the page of its date is loaded. */
	private static FragmentMainActivity loaded(FragmentMainActivity main) throws Exception {
		// The index URL loads first, so only a page? URL shows that the issue data has arrived.
		waitFor(() -> url(main).startsWith(PublicValue.USERURL + "page?"));
		return main;
	}

	private static WebView web(Activity main) {
		return (WebView) main.findViewById(R.id.paper_list_webview);
	}

	private static String url(Activity main) {
		return shadowOf(web(main)).getLastLoadedUrl();
	}

	private static String pageUrl(String date, String uid) {
		return PublicValue.USERURL + "page?pName=zgzlb&pDate=" + date + "&uniCode=" + uid;
	}

	/** The date (yyyy-MM-dd) that many years and days from today. */
	private static String day(int years, int days) {
		// Years are added before days, so day(-1, 7) is a week after today's date last year.
		// Calendar rolls months and years over as needed.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, years);
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Calls a method of the page's bridge object jsObj, as the page's script would. */
	private static Object js(Activity main, String name, Object... args) throws Exception {
		// Takes the first declared method with that name, whatever its parameters, so args must
		// fit that method's signature and overloads are not told apart.
		Object bridge = shadowOf(web(main)).getJavascriptInterface("jsObj");
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		throw new AssertionError("no bridge method " + name);
	}

	private static Intent assertStarted(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void tap(View view, int x) {
		// A down event, then an up event 50 ms later at the same point 10 px from the top, form a
		// tap that the list's click handling receives.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
	}

	/** Follows an article link while logged in and waits for the VIP dialog that the refused right brings. */
	private static Dialog vipDialog(Activity main, WebViewClient client, String article) throws Exception {
		// Remembers the current dialog so the wait ends only when this link creates a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		client.shouldOverrideUrlLoading(web(main), article);
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog vip = ShadowDialog.getLatestDialog();
		assertTrue(vip instanceof ArtAlertDialog && vip.isShowing());
		return vip;
	}

	/** Opens the date picker through the bridge, sets the date and presses its enter button. */
	private static void pick(Activity main, String date) throws Exception {
		js(main, "showDatePicker");
		idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof DatePopupWindows && popup.isShowing());
		// DatePicker months are zero-based, so one is subtracted from the month part.
		String[] ymd = date.split("-");
		((DatePicker) popup.getContentView().findViewById(R.id.popupwindow_calendar))
				.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		popup.getContentView().findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		assertFalse(popup.isShowing());
	}

	/** Asks the bridge to download a page image (src relative to FILEURL) and returns the toast it ends with. */
	private static String download(Activity main, String src) throws Exception {
		// Counts toasts first so the wait ends only on the toast this download produces.
		int shown = ShadowToast.shownToastCount();
		js(main, "downLoadImg", src);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static List<String> savedPaths() throws Exception {
		// Paths are kept as a JSON array of objects with a path field. The JSONArray constructor
		// throws if the stored value is not such an array.
		JSONArray json = new JSONArray(SharedPreferencesTools.getValue(context(), "IMG_PATH", "IMG_PATH"));
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < json.length(); i++) {
			paths.add(json.getJSONObject(i).getString("path"));
		}
		return paths;
	}
}
