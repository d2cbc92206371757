package com.garlevel.zlj_szb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.newgen_hlj_hgb.activity.MycollectActivity;
import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.pay.PayActivity;
import com.example.newgen_hlj_hgb.tools.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My account, logged out and logged in, each row with its login check, log out. */
public class MyuserActivityTest extends AppTestBase {

	@Test
	public void loggedOutViewAndEachRowsLoginCheck() {
		Tools.cleanUserInfo(context());
		MyuserActivity my = Robolectric.buildActivity(MyuserActivity.class).setup().get();
		assertEquals("登录/注册", text(my, R.id.userName));
		assertEquals("暂未开通", text(my, R.id.validterm_textview));
		assertEquals("立即登录", text(my, R.id.exit_register));
		refused(my, R.id.changepassword, "登录后再修改");
		refused(my, R.id.system, "登录后再进入设置");
		refused(my, R.id.vip, "登录后再进入充值界面");
		refused(my, R.id.topup_record, "登录后再兑换会员");
		opens(my, R.id.mylogon, LoginActivity.class);
		opens(my, R.id.exit_register, LoginActivity.class);
		opens(my, R.id.collection, MycollectActivity.class);
		opens(my, R.id.reading, FragmentMainActivity.class);
		opens(my, R.id.feedback, FeedbackActivity.class);
		opens(my, R.id.manage_paperpic, ManagePaperActivity.class);
		opens(my, R.id.about_my, AboutweActivity.class);
		my.findViewById(R.id.back).performClick();
		assertTrue(my.isFinishing());
	}

	@Test
	public void loggedInViewRightsRefusedRowsOpenAndLogOut() throws Exception {
		Member m = loggedIn("13900000001");
		m.setNickname("小王");
		Tools.saveUserInfo(m, context());
		MyuserActivity my = Robolectric.buildActivity(MyuserActivity.class).setup().get();
		assertEquals("小王", text(my, R.id.userName));
		assertEquals("退出登录", text(my, R.id.exit_register));
		waitFor(() -> "未开通".equals(text(my, R.id.validterm_textview)));
		opens(my, R.id.changepassword, UpdateUserpasswordActivity.class);
		opens(my, R.id.system, SettinguserActivity.class);
		opens(my, R.id.vip, PayActivity.class);
		opens(my, R.id.topup_record, ExchangeVipActivity.class);
		my.findViewById(R.id.mylogon).performClick();
		assertNull(shadowOf(my).getNextStartedActivity());
		refused(my, R.id.exit_register, "退出登录成功");
		assertNull(Tools.getUserInfo(context()));
		assertEquals("登录/注册", text(my, R.id.userName));
		assertEquals("暂未开通", text(my, R.id.validterm_textview));
		assertEquals("立即登录", text(my, R.id.exit_register));
	}

	private static void refused(Activity a, int row, String msg) {
		ShadowToast.reset();
		a.findViewById(row).performClick();
		assertEquals(msg, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static void opens(Activity a, int row, Class<?> screen) {
		a.findViewById(row).performClick();
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
