/*
 * Tests account screens against the local server. Each test logs a member in through the base
 * class with the password secret1 and then walks one screen: a nickname edit checked on the server
 * and on the resumed settings screen, and a password change that first fails and then logs out. It
 * also checks a refused VIP code, feedback posted logged out and then logged in, and the about
 * page's error handling. The server is shared by the whole class, so feedback checks read only the
 * newest entry.
 */
package com.garlevel.zlj_szb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.tools.MD5;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Tools;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings and a field edited, change password, VIP code, feedback, about. */
public class AccountSettingsTest extends AppTestBase {

	@Test
	public void editedNicknameComesBackOnSettingsAndServer() throws Exception {
		// loggedIn registers a real name, which settings shows as tx_name. user_name shows the
		// phone until a nickname is set.
		loggedIn("13900000011");
		ActivityController<SettinguserActivity> settings = Robolectric.buildActivity(SettinguserActivity.class).setup();
		assertEquals("13900000011", text(settings.get(), R.id.user_name));
		assertEquals("张三", text(settings.get(), R.id.tx_name));
		click(settings.get(), R.id.head_username);
		Intent edit = shadowOf(settings.get()).getNextStartedActivity();
		UpdateusernameActivity update = Robolectric.buildActivity(UpdateusernameActivity.class, edit).setup().get();
		assertEquals("修改昵称", text(update, R.id.head_title));
		// Submitting with the field empty is refused with a toast.
		click(update, R.id.update_message);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(update, R.id.edit_name, "小张");
		click(update, R.id.update_message);
		toastIs("修改成功");
		assertEquals("小张", server.member("13900000011").nickname);
		// Pausing and resuming makes the settings screen read the member again, so the new
		// nickname replaces the phone shown before.
		settings.pause().resume();
		assertEquals("小张", text(settings.get(), R.id.user_name));
	}

	@Test
	public void changePasswordRefusesWrongOldOneThenAsksForNewLogin() throws Exception {
		loggedIn("13900000012");
		UpdateUserpasswordActivity upd = Robolectric.buildActivity(UpdateUserpasswordActivity.class).setup().get();
		// The phone field is filled in from the saved member.
		assertEquals("13900000012", text(upd, R.id.edit_phone));
		type(upd, R.id.edit_oldpassword, "wrong12");
		type(upd, R.id.edit_password, "newpass12");
		click(upd, R.id.update_message);
		// The server rejects the wrong old password. The new-password field keeps its value for
		// the retry below.
		toastIs("修改失败");
		type(upd, R.id.edit_oldpassword, "secret1");
		click(upd, R.id.update_message);
		toastIs("修改成功，请重新登录...");
		// The server stores the MD5 of the new password, the same hashing loggedIn applies to
		// secret1.
		assertEquals(MD5.md5("newpass12"), server.member("13900000012").password);
		// After success the saved member is cleared and LoginActivity is started.
		assertNull(Tools.getUserInfo(context()));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(upd).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void vipCodeIsRefused() throws Exception {
		loggedIn("13900000013");
		ExchangeVipActivity vip = Robolectric.buildActivity(ExchangeVipActivity.class).setup().get();
		click(vip, R.id.bt_exchange);
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
		type(vip, R.id.vip_code, "VIP 2024");
		click(vip, R.id.bt_exchange);
		// The dialog is checked right after the click, while the request is still pending. Once
		// the refusal toast appears, the dialog must be closed.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		toastIs("兑换码无效");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void feedbackListAndPostReachServerLoggedOutAndIn() throws Exception {
		// With the saved member cleared, both the list URL and the posted feedback must use member
		// id 0.
		Tools.cleanUserInfo(context());
		postFeedback("0", "希望增加夜间模式");
		Member m = loggedIn("13900000014");
		postFeedback(String.valueOf(m.getId()), "字体可以再大一些");
	}

	@Test
	public void aboutLoadsItsPageAndShowsNetworkNoticeOnError() {
		AboutweActivity about = Robolectric.buildActivity(AboutweActivity.class).setup().get();
		assertEquals("关于我们", text(about, R.id.title_head));
		WebView web = (WebView) about.findViewById(R.id.webView_aboutus);
		assertEquals(PublicValue.USERURL + "about", shadowOf(web).getLastLoadedUrl());
		// Reporting a load error to the page's client hides the WebView and shows the network
		// notice in its place.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", PublicValue.USERURL + "about");
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, about.findViewById(R.id.network_textview).getVisibility());
	}

	private static void postFeedback(String memberId, String content) throws Exception {
		FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		WebView list = (WebView) fb.findViewById(R.id.feed_webview);
		// The list page URL carries the member id, which is 0 when nobody is saved.
		assertEquals(PublicValue.USERURL + "question/v_list?memberId=" + memberId, shadowOf(list).getLastLoadedUrl());
		click(fb, R.id.feedback_top);
		// The feedback_top click opens a popup that holds the edit field and the publish button.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.edit)).setText(content);
		popup.findViewById(R.id.publish_btn).performClick();
		toastIs("评论成功");
		List<Map<String, String>> posted = server.feedback();
		// Only the newest entry is checked, because the server lives across the class and earlier
		// posts remain in its list.
		assertEquals(memberId, posted.get(posted.size() - 1).get("memberId"));
		assertEquals(content, posted.get(posted.size() - 1).get("content"));
	}
}
