// Stand-in for the QQ (Tencent) SDK, written for this project from its callers; not Tencent's code.
package com.tencent.tauth;

/** A failed QQ request. */
public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
