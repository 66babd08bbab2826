/*
 * Stand-in for the WeChat SDK's BaseResp: the WeChat app's answer; errCode 0 is success, -2 a
 * cancel by the user, -4 a refusal.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;
	public static final int ERR_AUTH_DENIED = -4;

	public int errCode;
}
