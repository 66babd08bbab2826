/*
 * The shadow only takes effect where a test's Robolectric configuration lists it. Its single
 * method answers false for any context and Intent, null ones included.
 */
package com.ixrivio;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: LocalActivityManager (the tab host's embedded pages) asks whether an Intent is
 * an SDK-sandbox activity, which Robolectric's SDK 35 cannot answer; no Intent here is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
