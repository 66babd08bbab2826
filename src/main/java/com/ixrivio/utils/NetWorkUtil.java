/*
 * Reads the active network from ConnectivityManager. Two checks report any connection and a Wi-Fi
 * connection, and getAPNType names a mobile connection by its access point name. All three go
 * through getActiveInfo, which yields null when there is no manager or no active network.
 */
package com.ixrivio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetWorkUtil {

	public enum NetType {
		wifi, CMNET, CMWAP, GWAP_3, GNET_3, UNIWAP, UNINET, CTWAP, CTNET
	}

	/**
	 * False when there is no active network, and also when one exists but is not connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 已连接网络的类型：wifi，或按接入点名称区分的移动网络
	 */
	public static NetType getAPNType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// Expects an active network: NetworkStateReceiver calls it only after isNetworkConnected
		// returned true.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetType.wifi;
		}
		// The extra info is lowercased, so "CMWAP" and "cmwap" match alike. A null or unlisted
		// name, including "cmnet", falls through to CMNET at the end.
		String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
		if (apn.equals("cmwap")) {
			return NetType.CMWAP;
		} else if (apn.equals("3gwap")) {
			return NetType.GWAP_3;
		} else if (apn.equals("3gnet")) {
			return NetType.GNET_3;
		} else if (apn.equals("uniwap")) {
			return NetType.UNIWAP;
		} else if (apn.equals("uninet")) {
			return NetType.UNINET;
		} else if (apn.equals("ctwap")) {
			return NetType.CTWAP;
		} else if (apn.equals("ctnet")) {
			return NetType.CTNET;
		}
		return NetType.CMNET;
	}

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
