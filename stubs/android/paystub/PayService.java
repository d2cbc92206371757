/*
 * Stand-in for the payment (billing) SDK that PayActivity hands its order to. No payment SDK is
 * served here, so this stand-in takes no money: every order answers "未支付" (unpaid). Only a
 * test's own call to setPaidForTest may make it answer "已支付"; no app code calls that.
 */
package paystub;

public class PayService {
	public static final String UNPAID = "未支付";
	public static final String PAID = "已支付";
	private static boolean paid = false;

	/** 支付订单，返回支付结果 */
	public static String pay(String orderNo, String money, String payType) {
		return paid ? PAID : UNPAID;
	}

	/** Tests only. */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}
}
