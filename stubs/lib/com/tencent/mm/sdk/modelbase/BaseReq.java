/*
 * Stand-in for the WeChat SDK's BaseReq (WeChat sign-in is a plain stand-in here): a request sent
 * to the WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here, while the SDK's BaseReq has transaction and openId fields and abstract methods such
 * as getType and checkArgs.
 */
public abstract class BaseReq {
}
