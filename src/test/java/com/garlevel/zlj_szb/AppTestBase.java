/*
 * Shared base for the tests. It starts one EpaperServer per test class on the port taken from the
 * configured URL and stops it after the class. Its helpers click, type, read text, wait on the
 * main looper and log a member in. Every test in a class sees the same static server, so what one
 * test posts may be visible to the next.
 */
package com.garlevel.zlj_szb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.tools.HttpTools;
import com.example.newgen_hlj_hgb.tools.MD5;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.google.gson.Gson;

import epaperserver.EpaperServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs each test class against the server stand-in on loopback (epaper.url). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static so that one server serves every test of the class. startServer sets it before any
	 * test runs.
	 */
	protected static EpaperServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new EpaperServer(EpaperServer.portFromUrl());
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until the condition holds, while background threads of the app do their work. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Runs at most 2000 rounds of a looper idle plus a 10 ms sleep, about 20 s plus the work
		// itself, before failing. The condition is checked after each idle so callbacks posted by
		// background threads have run.
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("condition not met in time");
	}

	protected static void toastIs(String msg) throws Exception {
		waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void click(Activity a, int id) {
		// Clears toast history first so a later check cannot see a toast from before this click.
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Registers a member on the server and logs in as the app does, keeping the member the way LoginActivity does. */
	protected static Member loggedIn(String phone) throws Exception {
		// Register and login go over HTTP straight to the base URL in the epaper.url system
		// property, not through the app's screens.
		String base = System.getProperty("epaper.url");
		// Asks the server to send an SMS code, then reads that code back from the server to
		// complete registration.
		HttpTools.executeHttpGet(base + "member/messsend?phone=" + phone);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("code", server.smsCode(phone));
		// Every test member gets the same password, hashed with MD5 before it is sent.
		params.put("password", MD5.md5("secret1"));
		params.put("realname", "张三");
		HttpTools.httpPost(params, base + "member/regist", true, "utf-8");
		params.clear();
		params.put("phone", phone);
		params.put("password", MD5.md5("secret1"));
		JSONObject json = new JSONObject(
				HttpTools.httpPost(params, base + "member/login", true, "utf-8"));
		// The login reply's data object becomes the Member. VIP and code are top-level fields of
		// the reply and are set separately before saving.
		Member member = new Gson().fromJson(json.getString("data"), Member.class);
		member.setVIP(json.getString("VIP"));
		member.setCode(json.getString("code"));
		Tools.saveUserInfo(member, context());
		return member;
	}
}
