/*
 * Checks the Alipay and WeChat Pay bridge calls against order servers on loopback, made with
 * serve(), and the Alipay result parser. The bridge posts the payment details to the order URL,
 * reads its JSON reply and either passes the order data on to the payment SDK or answers the page
 * at once with code 201; answer() returns the javascript: URL the page got. Alipay's SDK answer is
 * replaced through PayTask.setTestAnswer and reset in a finally block so later tests get the
 * default. WeChat's answer reaches the page only through WXPayEntryActivity and the next resume of
 * AppMain.
 */
package cn.obbelix.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.obbelix.wisdom.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;

import java.nio.charset.StandardCharsets;

import nin.alipay.Result;
import nin.common.MyWebViewJS;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Alipay and WeChat pay with the order server on loopback. */
public class PayTest extends AppTestBase {

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** The page's callback with the JSON text, escaped for the JS literal or not. */
	static String page(String fun, String json, boolean escaped) {
		// With escaped set, every double quote gains a backslash, e.g. {"a":1} becomes {\"a\":1};
		// callbacks that carry the JSON unescaped use false.
		return "javascript:" + fun + "('" + (escaped ? json.replace("\"", "\\\"") : json) + "')";
	}

	@Test
	public void alipayReportsUnpaidAs201AndPaidAs200() throws Exception {
		start();
		MyWebViewJS js = myAndroid();
		// With no test answer set, the default SDK answer ends in code 201 with status 6001 inside
		// msg.
		String order = serve("/order", 200, utf8("{\"code\":\"200\",\"data\":{\"order\":\"no=1\"}}"));
		assertEquals(page("payBack", "{\"code\":\"201\",\"msg\":\"支付宝支付失败(6001:支付宝不可用，支付未完成)\",\"data\":\"\"}", true),
				answer(() -> js.alipay(order, "item=1", "payBack")));
		// The posted body is pay_details= followed by the details as given.
		assertEquals("pay_details=item=1", received.get(0));
		// Status 9000 turns into code 200, with the result's success value "true" as msg.
		PayTask.setTestAnswer("resultStatus={9000};memo={};result={success=\"true\"}");
		try {
			assertEquals(page("payBack", "{\"code\":\"200\",\"msg\":\"true\",\"data\":\"\"}", false),
					answer(() -> js.alipay(order, "item=1", "payBack")));
		} finally {
			PayTask.setTestAnswer(null);
		}
	}

	@Test
	public void weChatPayGoesToWeChatAndItsAnswerReachesThePageOnResume() throws Exception {
		start();
		LoginTest.install("com.tencent.mm");
		MyWebViewJS js = myAndroid();
		String order = serve("/order", 200, utf8("{\"code\":\"200\",\"data\":{\"appid\":\"wx1\",\"partnerid\":\"p1\","
				+ "\"prepayid\":\"pp1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1\",\"sign\":\"s1\"}}"));
		js.wechatPay(order, "item=2", "wxPayBack");
		idle();
		Intent toWeChat = shadowOf(appMain).getNextStartedActivity();
		assertEquals("com.tencent.mm", toWeChat.getPackage());
		// Command 5 is the pay request; prepayid, package and sign are copied from the order data
		// into the intent.
		assertEquals(5, toWeChat.getIntExtra("_wx_req_command", 0));
		assertEquals("pp1", toWeChat.getStringExtra("_wx_pay_prepayid"));
		assertEquals("Sign=WXPay", toWeChat.getStringExtra("_wx_pay_package"));
		assertEquals("s1", toWeChat.getStringExtra("_wx_pay_sign"));

		Intent answer = new Intent(appMain, WXPayEntryActivity.class).putExtra("_wx_resp_command", 5)
				.putExtra("_wx_resp_errcode", -2);
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		// The -2 answer reaches the page as JSON on the next resume only; the resume after that
		// leaves about:blank.
		assertEquals("javascript:wxPayBack('{\"errCode\":-2,\"errStr\":\"\"}')", LoginTest.afterResume(this));
		assertEquals("about:blank", LoginTest.afterResume(this));
	}

	@Test
	public void orderServerFailuresGoBackToThePageEscaped() throws Exception {
		start();
		MyWebViewJS js = myAndroid();
		// A 500 status and a body that is not JSON both give the same unescaped 201 answer.
		String failed = page("back", "{\"code\":\"201\",\"msg\":\"服务器连接错误！\",\"data\":\"\"}", false);
		String down = serve("/down", 500, utf8("{\"code\":\"200\"}"));
		assertEquals(failed, answer(() -> js.alipay(down, "x", "back")));
		String html = serve("/html", 200, utf8("<html>busy</html>"));
		assertEquals(failed, answer(() -> js.wechatPay(html, "x", "back")));
		// another code goes back as it came, written safely into the JS literal
		String refused = serve("/refused", 200, utf8("{\"code\":\"300\",\r\n\"msg\":\"it's 5% off \\\\ \u2028\"}"));
		String escaped = "javascript:back('{\\\"code\\\":\\\"300\\\",\\r\\n\\\"msg\\\":\\\"it\\'s 5\\u0025 off \\\\\\\\ \\u2028\\\"}')";
		assertEquals(escaped, answer(() -> js.alipay(refused, "x", "back")));
		assertEquals(escaped, answer(() -> js.wechatPay(refused, "x", "back")));
		// No failing order starts WeChat.
		assertNull(shadowOf(appMain).getNextStartedActivity());
	}

	@Test
	public void alipayResultParsing() {
		// Status 9000 gives an empty string, whether or not other fields come first.
		assertEquals("", new Result("resultStatus={9000};memo={};result={a=1;b={2}}").getResult());
		assertEquals("", new Result("memo={done};resultStatus={9000}").getResult());
		// Any other status gives status, a colon, then memo.
		assertEquals("4000:订单错误", new Result("resultStatus={4000};memo={订单错误};result={}").getResult());
		// a key inside another value is not the field
		assertEquals("6001:see resultStatus={9000}",
				new Result("memo={see resultStatus={9000}};resultStatus={6001};result={}").getResult());
	}
}
