/*
 * Opens the system share chooser with plain text holding the download address from the
 * "apkDownload" property, then finishes at once so no screen of its own remains.
 */
package com.ixrivio.feducation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrivio.utils.PropertiesUtils;

/**
 * 分享：通过系统的分享选择框分享本程序的下载地址
 */
public class ShareToActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "分享");
		share.putExtra(Intent.EXTRA_TEXT, "培训学习客户端下载地址: " + new PropertiesUtils().get("apkDownload"));
		startActivity(Intent.createChooser(share, "分享到"));
		finish();
	}
}
