/*
 * Stand-in for the WeChat SDK's BaseResp: the WeChat app's answer; errCode 0 is success, -2 a
 * cancel by the user.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;

	/**
	 * Only errCode is kept here; the SDK's BaseResp also carries errStr, transaction and openId
	 * and has abstract methods such as getType.
	 */
	public int errCode;
}
