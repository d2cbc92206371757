package com.garlevel.zlj_szb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.example.newgen_hlj_hgb.webview.DealwebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, register, find password; then the refusals they rest on. */
public class LoginRegisterTest extends AppTestBase {

	@Test
	public void loginRefusesWrongPasswordWithServerMsgThenSavesMember() throws Exception {
		loggedIn("13800000001");
		Tools.cleanUserInfo(context());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "13800000001", "wrong1");
		toastIs("手机号或密码错误");
		assertFalse(login.isFinishing());
		assertNull(Tools.getUserInfo(context()));
		logIn(login, "13800000001", "secret1");
		waitFor(login::isFinishing);
		Member m = Tools.getUserInfo(context());
		assertEquals("13800000001", m.getPhone());
		assertNotNull(m.getCode());
	}

	@Test
	public void registerWithSmsCodeAndProvinceCreatesMemberAndLogsIn() throws Exception {
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		click(reg, R.id.text_clause);
		DealwebviewActivity terms = Robolectric.buildActivity(DealwebviewActivity.class,
				assertStarted(reg, DealwebviewActivity.class)).setup().get();
		WebView page = (WebView) terms.findViewById(R.id.deal_webview);
		assertEquals(PublicValue.USERURL + "agreement", shadowOf(page).getLastLoadedUrl());
		click(reg, R.id.edit_city);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView provinces = (ListView) popup.getContentView().findViewById(R.id.lv_list);
		assertEquals(34, provinces.getCount());
		provinces.performItemClick(null, 10, 10);
		assertFalse(popup.isShowing());
		assertEquals("浙江省", text(reg, R.id.edit_city));
		type(reg, R.id.edit_phone, "13800000002");
		click(reg, R.id.but_obtain_code);
		toastIs("验证码已发送");
		fillRegister(reg, server.smsCode("13800000002"), "secret2", "secret2");
		click(reg, R.id.but_register);
		waitFor(reg::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("浙江省", server.member("13800000002").province);
		assertEquals("李四", server.member("13800000002").realname);
		assertEquals("13800000002", Tools.getUserInfo(context()).getPhone());
	}

	@Test
	public void findPasswordResetsOnServerAndNewPasswordLogsIn() throws Exception {
		loggedIn("13800000003");
		Tools.cleanUserInfo(context());
		FindinputphoneActivity find = Robolectric.buildActivity(FindinputphoneActivity.class).setup().get();
		type(find, R.id.edit_find_phone, "13800000003");
		click(find, R.id.find_button);
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		assertEquals("验证码已发送至您的手机！", ShadowToast.getTextOfLatestToast());
		Intent next = assertStarted(find, FinduserpasswordActivity.class);
		assertEquals("13800000003", next.getStringExtra("phone"));
		FinduserpasswordActivity reset = Robolectric.buildActivity(FinduserpasswordActivity.class, next).setup().get();
		type(reset, R.id.edit_code, server.smsCode("13800000003"));
		type(reset, R.id.edit_password, "newpass3");
		click(reset, R.id.find_button);
		waitFor(reset::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				assertStarted(reset, LoginActivity.class)).setup().get();
		logIn(login, "13800000003", "newpass3");
		waitFor(login::isFinishing);
		assertEquals("13800000003", Tools.getUserInfo(context()).getPhone());
	}

	@Test
	public void loginRegisterAndResetRefuseEachMissingFieldInOrder() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		refused(login, R.id.bt_login, "用户名不能为空");
		type(login, R.id.edit_username, "13800000004");
		refused(login, R.id.bt_login, "密码不能为空");

		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		refused(reg, R.id.but_register, "手机号不能为空");
		type(reg, R.id.edit_phone, "13800000004");
		refused(reg, R.id.but_register, "验证码不能为空");
		type(reg, R.id.edit_note_code, "000000");
		refused(reg, R.id.but_register, "密码不能为空");
		fillRegister(reg, "000000", "secret4", "other4");
		refused(reg, R.id.but_register, "输入的两次密码不一致");
		type(reg, R.id.edit_affirm_password, "secret4");
		((CheckBox) reg.findViewById(R.id.checkBox_clause)).setChecked(false);
		refused(reg, R.id.but_register, "请阅读并同意中国化工报服务条款");
		((CheckBox) reg.findViewById(R.id.checkBox_clause)).setChecked(true);
		click(reg, R.id.but_register);
		toastIs("验证码错误");
		assertNull(server.member("13800000004"));

		Intent intent = new Intent(context(), FinduserpasswordActivity.class).putExtra("phone", "13800000005");
		FinduserpasswordActivity reset = Robolectric.buildActivity(FinduserpasswordActivity.class, intent).setup().get();
		refused(reset, R.id.find_button, "请填写验证码");
		type(reset, R.id.edit_code, "000000");
		refused(reset, R.id.find_button, "请填写新密码");
		type(reset, R.id.edit_password, "newpass5");
		click(reset, R.id.find_button);
		toastIs("该手机号未注册");
	}

	@Test
	public void phoneIsCheckedBeforeAnyCodeIsAsked() throws Exception {
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		refused(reg, R.id.but_obtain_code, "手机号不能为空");
		for (String bad : new String[] { "12812345678", "1381234567", "138123456789", "1381234567a" }) {
			type(reg, R.id.edit_phone, bad);
			refused(reg, R.id.but_obtain_code, "手机格式不正确");
		}
		FindinputphoneActivity find = Robolectric.buildActivity(FindinputphoneActivity.class).setup().get();
		for (String bad : new String[] { "", "10012345678", "1591234567" }) {
			type(find, R.id.edit_find_phone, bad);
			refused(find, R.id.find_button, "手机号填写有误");
		}
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	private static void logIn(Activity login, String phone, String password) {
		type(login, R.id.edit_username, phone);
		type(login, R.id.edit_password, password);
		click(login, R.id.bt_login);
	}

	private static void fillRegister(Activity reg, String code, String password, String again) {
		type(reg, R.id.edit_name, "李四");
		type(reg, R.id.edit_note_code, code);
		type(reg, R.id.edit_password, password);
		type(reg, R.id.edit_affirm_password, again);
		((CheckBox) reg.findViewById(R.id.checkBox_clause)).setChecked(true);
	}

	private static Intent assertStarted(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void refused(Activity a, int button, String msg) {
		click(a, button);
		assertEquals(msg, ShadowToast.getTextOfLatestToast());
	}
}
