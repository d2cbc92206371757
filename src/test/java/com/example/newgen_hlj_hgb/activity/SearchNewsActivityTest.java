/*
 * Drives the search screen. An empty key is refused with a toast, an unknown key reports no data,
 * and a known key fills the list with titles whose matching text is red. With no member stored, a
 * tap on a result opens LoginActivity. With a member logged in, the tap shows a no-rights toast
 * and a dialog whose cancel button opens ExchangeVipActivity.
 */
package com.example.newgen_hlj_hgb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.newgen_hlj_hgb.UI.MyTextView;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.garlevel.zlj_szb.AppTestBase;
import com.garlevel.zlj_szb.ExchangeVipActivity;
import com.garlevel.zlj_szb.LoginActivity;
import com.garlevel.zlj_szb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, results with the key in red, a tap: login or the rights check. */
public class SearchNewsActivityTest extends AppTestBase {

	@Test
	public void emptyKeyRefusedThenResultsShowTheKeyInRed() throws Exception {
		SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
		ListView list = search(search, "");
		assertEquals("请输入关键字...", ShadowToast.getTextOfLatestToast());
		// After an empty key, the temp_textview placeholder stays visible.
		assertEquals(View.VISIBLE, search.findViewById(R.id.temp_textview).getVisibility());
		search(search, "没有这样的词");
		toastIs("暂无搜索数据");
		search(search, "质量");
		// The results are awaited with waitFor rather than read at once; 质量 matches four articles.
		waitFor(() -> list.getAdapter().getCount() == 4);
		MyTextView title = (MyTextView) list.getAdapter().getView(0, null, list).findViewById(R.id.newsTitle);
		assertEquals("春季农资产品质量抽查结果公布", title.getText().toString());
		Spanned spans = (Spanned) title.getText();
		ForegroundColorSpan[] red = spans.getSpans(0, spans.length(), ForegroundColorSpan.class);
		// There must be exactly one red span, and it must cover the two characters 质量 in the first
		// title.
		assertEquals(1, red.length);
		assertEquals(Color.RED, red[0].getForegroundColor());
		assertEquals("质量", spans.subSequence(spans.getSpanStart(red[0]), spans.getSpanEnd(red[0])).toString());
		search(search, "头盔");
		// A later search changes the list: 头盔 leaves a single result.
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void tapOpensLoginWhenLoggedOut() throws Exception {
		// Clearing the stored member makes the tap take the logged-out path.
		Tools.cleanUserInfo(context());
		SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
		ListView list = searchAndWait(search);
		list.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tapChecksRightsWhenLoggedInAndOffersVip() throws Exception {
		loggedIn("13700000001");
		SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
		ListView list = searchAndWait(search);
		list.performItemClick(null, 0, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("您还没有当前的阅读权限", ShadowToast.getTextOfLatestToast());
		Dialog vip = ShadowDialog.getLatestDialog();
		// The dialog's cancel button, not its ok button, leads to ExchangeVipActivity.
		vip.findViewById(cn.net.garlevel.widget.R.id.cancel_txt).performClick();
		assertEquals(ExchangeVipActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	private static ListView searchAndWait(SearchNewsActivity activity) throws Exception {
		ListView list = search(activity, "头盔");
		waitFor(() -> list.getAdapter().getCount() == 1);
		return list;
	}

	private static ListView search(SearchNewsActivity activity, String key) {
		// Resetting first means a later toast check sees only the toasts from this search.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.search_editext)).setText(key);
		activity.findViewById(R.id.search).performClick();
		return (ListView) activity.findViewById(R.id.listView_search);
	}
}
