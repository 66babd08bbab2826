/*
 * Stand-in for the WeChat SDK's WXAPIFactory (WeChat sign-in is a plain stand-in, no WeChat app is
 * reached). sendReq answers a sign-in as the WeChat app would, by starting the app's
 * .wxapi.WXEntryActivity with the answer: the authorisation code that a test has handed to
 * setAuthorisedCode (it is used once), otherwise a cancel by the user. handleIntent turns that
 * Intent back into a SendAuth.Resp for the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {
	private static final String EXTRA_ERR = "_wxapi_errcode";
	private static final String EXTRA_CODE = "_wxapi_code";
	private static final String EXTRA_STATE = "_wxapi_state";
	private static String authorisedCode;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// appId and checkSignature are ignored, unlike in the SDK.
		return new Api(context.getApplicationContext());
	}

	/** Only a test calls this: the code that the next sign-in answers with. */
	public static synchronized void setAuthorisedCode(String code) {
		authorisedCode = code;
	}

	private static synchronized String takeAuthorisedCode() {
		String code = authorisedCode;
		authorisedCode = null;
		return code;
	}

	private static final class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			// Always true with nothing registered, unlike the SDK, which registers the app id with
			// WeChat.
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof SendAuth.Req)) {
				return false;
			}
			String code = takeAuthorisedCode();
			Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(EXTRA_ERR, code == null ? BaseResp.ERR_USER_CANCEL : BaseResp.ERR_OK)
					.putExtra(EXTRA_CODE, code).putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR)) {
				return false;
			}
			// Any answer becomes a SendAuth.Resp and onReq is never called, unlike the SDK.
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR, BaseResp.ERR_USER_CANCEL);
			resp.code = intent.getStringExtra(EXTRA_CODE);
			resp.state = intent.getStringExtra(EXTRA_STATE);
			handler.onResp(resp);
			return true;
		}
	}
}
