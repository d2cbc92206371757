/*
 * Lets the user pick one of four subscription lengths and a payment channel, optionally attach an
 * invoice, then posts an order and passes the returned order number to PayService. The months and
 * prices arrays run parallel to the four monthviews, and position is the shared index that
 * selectMonths writes and submitOrder reads. Invoices arrive through EventBus, so registering in
 * onCreate and unregistering in onDestroy bound the time this activity can receive them. The
 * member loaded at creation supplies the id and code sent with each order.
 */
package com.example.newgen_hlj_hgb.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.newgen_hlj_hgb.entity.Invoice;
import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.tools.PublicValue;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.example.newgen_hlj_hgb.tools.Tools;
import com.garlevel.zlj_szb.R;
import com.garlevel.zlj_szb.TopuprecordActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import paystub.PayService;

/**
 * 开通VIP：选择时长、支付方式、发票，提交订单后交给支付
 */
public class PayActivity extends Activity {
	ImageView back_image;
	TextView head_title, invoice_message, topup_record;
	/**
	 * Same order as months and prices, so index i in all three arrays refers to the same option.
	 */
	TextView[] monthviews;
	CheckBox chexk_alipay, chexk_wechat;
	RelativeLayout invoice_relative;
	Button submit_pay;
	/** 时长(月)与价格(元) */
	private final int[] months = {1, 3, 6, 12};
	/**
	 * Example: index 2 means 6 months for 50, shown as "6个月" and "¥50" on two lines.
	 */
	private final String[] prices = {"10", "28", "50", "90"};
	/**
	 * Starts at 0 and is changed only by selectMonths.
	 */
	private int position = 0;
	/**
	 * Null means the order is posted without invoice fields.
	 */
	private Invoice invoice;
	private Member member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		// Read once here; every later order uses this member's id and code.
		member = Tools.getUserInfo(this);
		// Registration lets EventBus call onEventMainThread(Invoice) on this instance while
		// InvoicesetActivity is in front of it.
		EventBus.getDefault().register(this);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once unregistered, the bus no longer refers to the destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	private void initview() {
		back_image = (ImageView) findViewById(R.id.back_login);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("开通VIP");
		// This order must match months and prices, because the loop below pairs them by index.
		monthviews = new TextView[]{(TextView) findViewById(R.id.onemonth), (TextView) findViewById(R.id.threemonths),
				(TextView) findViewById(R.id.sixmonths), (TextView) findViewById(R.id.twelvemonths)};
		chexk_alipay = (CheckBox) findViewById(R.id.chexk_alipay);
		chexk_wechat = (CheckBox) findViewById(R.id.chexk_wechat);
		invoice_relative = (RelativeLayout) findViewById(R.id.invoice_relative);
		invoice_message = (TextView) findViewById(R.id.invoice_message);
		submit_pay = (Button) findViewById(R.id.submit_pay);
		topup_record = (TextView) findViewById(R.id.topup_record);
		for (int i = 0; i < monthviews.length; i++) {
			monthviews[i].setText(months[i] + "个月\n¥" + prices[i]);
			monthviews[i].setOnClickListener(new OnClick());
		}
		// Selecting option 0 up front keeps the highlighted view and position in agreement before
		// any click.
		selectMonths(0);
		back_image.setOnClickListener(new OnClick());
		invoice_relative.setOnClickListener(new OnClick());
		submit_pay.setOnClickListener(new OnClick());
		topup_record.setOnClickListener(new OnClick());
		chexk_alipay.setOnCheckedChangeListener(new OnCheckedChange());
		chexk_wechat.setOnCheckedChangeListener(new OnCheckedChange());
	}

	/** 选中一个时长，其余复原 */
	private void selectMonths(int p) {
		// The chosen view gets the selected background and every other view gets the unselected
		// one, so exactly one stays highlighted.
		position = p;
		for (int i = 0; i < monthviews.length; i++) {
			monthviews[i].setBackgroundResource(i == p ? R.drawable.pay_item_selected : R.drawable.pay_item_unselected);
		}
	}

	/** InvoicesetActivity 关闭前发来的发票信息 */
	public void onEventMainThread(Invoice inv) {
		// 取消编辑时发来的是"未填写"，其余字段为空：不开发票
		if (TextUtils.isEmpty(inv.getInvoicelookup())) {
			invoice = null;
			// The invoice type text is shown as is, and invoice stays null, so nothing is attached
			// to the order.
			invoice_message.setText(inv.getInvoicetype());
		} else {
			invoice = inv;
			// Picks the first non-null fee in the order subscription, membership, publicity, ad,
			// to show in the summary line.
			String fee = inv.getSubscriptionfee() != null ? inv.getSubscriptionfee()
					: inv.getMembershipfee() != null ? inv.getMembershipfee()
					: inv.getPublicityfeeString() != null ? inv.getPublicityfeeString() : inv.getAdfee();
			invoice_message.setText(inv.getInvoicetype() + " " + inv.getInvoicelookup() + " " + fee);
		}
	}

	class OnCheckedChange implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// 支付宝、微信只能选一个
			if (isChecked) {
				(buttonView == chexk_alipay ? chexk_wechat : chexk_alipay).setChecked(false);
			}
		}
	}

	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks are matched by identity against the views saved in initview; anything not
			// matched falls through to the month loop.
			if (v == back_image) {
				finish();
			} else if (v == invoice_relative) {
				startActivity(new Intent(PayActivity.this, InvoicesetActivity.class));
			} else if (v == topup_record) {
				startActivity(new Intent(PayActivity.this, TopuprecordActivity.class));
			} else if (v == submit_pay) {
				// Only the both-unchecked state is blocked here; the change listener already
				// prevents both being checked.
				if (!chexk_alipay.isChecked() && !chexk_wechat.isChecked()) {
					Toastmessage.showToastShort("请选择支付方式");
				} else {
					// Alipay wins when checked. This label is posted as payType and is also passed
					// to PayService.
					submitOrder(chexk_alipay.isChecked() ? "支付宝" : "微信");
				}
			} else {
				for (int i = 0; i < monthviews.length; i++) {
					if (v == monthviews[i]) {
						selectMonths(i);
					}
				}
			}
		}
	}

	/** 提交订单，成功后交给支付 */
	private void submitOrder(final String payType) {
		// money is final for the callback, so PayService gets the same amount that was posted even
		// if position changes before the reply.
		final String money = prices[position];
		RequestParams params = new RequestParams();
		// Numbers go out as decimal strings by concatenating with an empty string.
		params.addBodyParameter("memberId", member.getId() + "");
		params.addBodyParameter("code", member.getCode());
		params.addBodyParameter("months", months[position] + "");
		params.addBodyParameter("money", money);
		params.addBodyParameter("payType", payType);
		if (invoice != null) {
			// Keys are posted exactly as written, including the capitalised Subscriptionfee.
			String[][] fields = {{"invoicetype", invoice.getInvoicetype()}, {"invoicelookup", invoice.getInvoicelookup()},
					{"name", invoice.getName()}, {"phone", invoice.getPhone()}, {"address", invoice.getAddress()},
					{"Subscriptionfee", invoice.getSubscriptionfee()}, {"membershipfee", invoice.getMembershipfee()},
					{"publicityfeeString", invoice.getPublicityfeeString()}, {"adfee", invoice.getAdfee()},
					{"contentStrNum", invoice.getContentStrNum()}, {"companyname", invoice.getCompanyname()}};
			for (String[] f : fields) {
				// Fields that are null are left out instead of being posted as empty values.
				if (f[1] != null) {
					params.addBodyParameter(f[0], f[1]);
				}
			}
		}
		// The request goes to USERURL + "order/add", and the outcome is reported only through the
		// callback below.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, PublicValue.USERURL + "order/add", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("info", "错误提示：" + error + msg);
				Toastmessage.showToastShort("订单提交失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// ret 1 means success and must come with orderNo; a missing key throws
					// JSONException, which lands in the catch without a toast.
					if (json.getInt("ret") == 1) {
						String orderNo = json.getString("orderNo");
						// The toast joins the order number with whatever text PayService.pay
						// returns for this order, amount and channel.
						Toastmessage.showToastShort("订单" + orderNo + "：" + PayService.pay(orderNo, money, payType));
					} else {
						// Any other ret shows the server's msg field to the user.
						Toastmessage.showToastShort(json.getString("msg"));
					}
				} catch (JSONException e) {
					// Unparseable replies are only printed to the log.
					e.printStackTrace();
				}
			}
		});
	}
}
