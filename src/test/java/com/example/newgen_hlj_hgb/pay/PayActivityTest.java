/*
 * Drives the VIP purchase flow end to end. A logged-in member picks the three-month plan, toggles
 * the payment checkboxes, fills an invoice form in a child activity, submits the order to the
 * local server, and then opens the top-up record list to find the same order. Each screen after
 * the first is built from the intent its predecessor started, so the steps must run in this order.
 * The order map read back from the server ties together the result toast, the posted fields and
 * the record row.
 */
package com.example.newgen_hlj_hgb.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.newgen_hlj_hgb.entity.Member;
import com.garlevel.zlj_szb.AppTestBase;
import com.garlevel.zlj_szb.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import paystub.PayService;

public class PayActivityTest extends AppTestBase {


	/**
	 * Pops the next intent the given activity started, checks that it targets the expected class,
	 * and builds that activity from the same intent so its extras arrive. If nothing was started,
	 * the intent is null and the call fails with a NullPointerException.
	 */
	private static Activity next(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void ordersVipWithInvoiceAndListsIt() throws Exception {
		Member member = loggedIn("13800001101");
		Activity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		pay.findViewById(R.id.threemonths).performClick();
		CheckBox alipay = (CheckBox) pay.findViewById(R.id.chexk_alipay);
		View wechat = pay.findViewById(R.id.chexk_wechat);
		assertTrue(alipay.isChecked());
		// Clicking WeChat unchecks Alipay, so the two boxes act as one choice. The second click
		// deselects WeChat, and with neither box checked the submit is refused with the
		// payment-method toast.
		wechat.performClick();
		assertFalse(alipay.isChecked());
		wechat.performClick();
		pay.findViewById(R.id.submit_pay).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		// Selects WeChat again so the order placed later carries it as payType.
		wechat.performClick();

		pay.findViewById(R.id.invoice_relative).performClick();
		// The invoice row opens InvoicesetActivity. The shared helper fills the form, and then the
		// test switches it to a company invoice and gives a company name.
		Activity form = next(pay, InvoicesetActivity.class);
		InvoicesetActivityTest.fill(form);
		form.findViewById(R.id.checkBox_company).performClick();
		type(form, R.id.edit_company_name, "某某有限公司");
		form.findViewById(R.id.submit_invoice).performClick();
		// Submitting the invoice closes the form and writes its summary back onto the pay screen.
		assertTrue(form.isFinishing());
		assertEquals("增值税普通发票 某某公司 订报费", text(pay, R.id.invoice_message));

		pay.findViewById(R.id.submit_pay).performClick();
		// The order is placed by a background request, so the test waits until the server has
		// recorded it and the result toast, which starts with the order prefix, has shown.
		waitFor(() -> !server.orders().isEmpty() && ShadowToast.getTextOfLatestToast().startsWith("订单"));
		Map<String, String> order = server.orders().get(0);
		assertEquals("订单" + order.get("orderNo") + "：" + PayService.UNPAID, ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(member.getId()), order.get("memberId"));
		assertEquals("3", order.get("months"));
		// Three months cost 28 as the server records it, and the record row below must show the
		// same figure.
		assertEquals("28", order.get("money"));
		assertEquals("微信", order.get("payType"));
		assertEquals("某某公司", order.get("invoicelookup"));
		assertEquals("订报费", order.get("Subscriptionfee"));
		assertEquals("某某有限公司", order.get("companyname"));

		pay.findViewById(R.id.topup_record).performClick();
		Activity record = next(pay, com.garlevel.zlj_szb.TopuprecordActivity.class);
		ListView list = (ListView) record.findViewById(R.id.topup_listview);
		// The record list fills asynchronously. populateItems then lays out the single row so its
		// text views can be found by id through the activity.
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).populateItems();
		assertEquals("13800001101", text(record, R.id.textView_account));
		assertEquals("28", text(record, R.id.textView_money));
		assertEquals("微信", text(record, R.id.textView_type));
		assertEquals(order.get("date"), text(record, R.id.textView_date));
	}
}
