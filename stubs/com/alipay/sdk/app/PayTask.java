// Stand-in for the Alipay SDK, written for this project from its callers; not Alipay's code.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Alipay payment. Alipay is not reached from here, so pay answers unpaid (resultStatus 6001)
 * unless a test has set another answer.
 */
public class PayTask {

	static final String UNPAID = "resultStatus={6001};memo={支付宝不可用，支付未完成};result={}";

	private static volatile String testAnswer;

	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: the text pay returns from now on, in the form
	 * resultStatus={9000};memo={...};result={...}; null goes back to the unpaid answer.
	 */
	public static void setTestAnswer(String answer) {
		testAnswer = answer;
	}

	/** Fields key={value} joined by ';': resultStatus, memo, result. */
	public String pay(String orderInfo) {
		// orderInfo is ignored; Alipay's PayTask pays with it.
		String answer = testAnswer;
		return answer != null ? answer : UNPAID;
	}
}
