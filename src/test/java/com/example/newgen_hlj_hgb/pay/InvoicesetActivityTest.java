/*
 * Exercises the invoice form through three helpers. fill completes every field. submitSays presses
 * submit and expects a toast while the form stays open. invoiceMessage builds the purchase screen,
 * whose invoice_message text shows what the form posts. Each test builds that screen before the
 * form and reads its text after submit or back.
 */
package com.example.newgen_hlj_hgb.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlevel.zlj_szb.AppTestBase;
import com.garlevel.zlj_szb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InvoicesetActivityTest extends AppTestBase {

	/** A whole form: plain invoice, title, receiver's name, phone and address, and the subscription fee. */
	static void fill(Activity form) {
		form.findViewById(R.id.but_plaininvoice).performClick();
		type(form, R.id.edit_lookup, "某某公司");
		type(form, R.id.edit_name, "李四");
		type(form, R.id.edit_phone, "13900000000");
		type(form, R.id.edit_address, "哈尔滨");
		// checkBox_finalize_dg is the single content box that completes the form.
		form.findViewById(R.id.checkBox_finalize_dg).performClick();
	}

	private static void submitSays(Activity form, String toast) {
		form.findViewById(R.id.submit_invoice).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// A refused submit must leave the form open.
		assertFalse(form.isFinishing());
	}

	/** The purchase screen, which shows what the form posts. */
	private static TextView invoiceMessage() {
		return (TextView) Robolectric.buildActivity(PayActivity.class).setup().get().findViewById(R.id.invoice_message);
	}

	/** Submit names the first missing field, in the form's order; only one content box and one type stay chosen. */
	@Test
	public void checksInOrder() {
		TextView message = invoiceMessage();
		Activity form = Robolectric.buildActivity(InvoicesetActivity.class).setup().get();
		// Each step fills exactly the field the previous toast named, so the next toast proves the
		// order of the checks.
		submitSays(form, "请选择发票类型");
		form.findViewById(R.id.but_plaininvoice).performClick();
		submitSays(form, "请选择发票抬头");
		type(form, R.id.edit_lookup, "某某公司");
		submitSays(form, "请填写收票人姓名");
		type(form, R.id.edit_name, "李四");
		submitSays(form, "请填写收票人手机号");
		type(form, R.id.edit_phone, "13900000000");
		submitSays(form, "请填写收票人地址");
		type(form, R.id.edit_address, "哈尔滨");
		submitSays(form, "至少选择一项发票内容");

		form.findViewById(R.id.checkBox_finalize_dg).performClick();
		form.findViewById(R.id.checkBox_ad).performClick();
		// Checking checkBox_ad unticks checkBox_finalize_dg.
		assertFalse(((CheckBox) form.findViewById(R.id.checkBox_finalize_dg)).isChecked());
		form.findViewById(R.id.but_electroninvoice).performClick();
		// The chosen type button is the one whose text has the invoice_backgorund colour; the
		// other two buttons must differ from it.
		int chosen = form.getResources().getColor(R.color.invoice_backgorund);
		assertEquals(chosen, ((TextView) form.findViewById(R.id.but_electroninvoice)).getCurrentTextColor());
		assertNotEquals(chosen, ((TextView) form.findViewById(R.id.but_plaininvoice)).getCurrentTextColor());
		assertNotEquals(chosen, ((TextView) form.findViewById(R.id.but_takinvoice)).getCurrentTextColor());
		form.findViewById(R.id.submit_invoice).performClick();
		assertTrue(form.isFinishing());
		// The posted text joins the type, title and content: 电子发票, 某某公司 and 广告费.
		assertEquals("电子发票 某某公司 广告费", message.getText().toString());
	}

	/** Back on a whole form closes it at once, posting nothing; on an unfinished one it warns first, then posts "未填写". */
	@Test
	public void backTwiceOnUnfinishedForm() {
		TextView message = invoiceMessage();
		// The text is saved before the complete form's back press, to show that back posted
		// nothing.
		String before = message.getText().toString();
		Activity whole = Robolectric.buildActivity(InvoicesetActivity.class).setup().get();
		fill(whole);
		whole.findViewById(R.id.back).performClick();
		assertTrue(whole.isFinishing());
		assertEquals(before, message.getText().toString());

		Activity form = Robolectric.buildActivity(InvoicesetActivity.class).setup().get();
		// With only the name filled in, the first back press warns and keeps the form open.
		type(form, R.id.edit_name, "李四");
		form.findViewById(R.id.back).performClick();
		assertEquals("发票信息填写不完善，确定取消编辑", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		form.findViewById(R.id.back).performClick();
		assertTrue(form.isFinishing());
		assertEquals("未填写", message.getText().toString());
	}
}
