/*
 * Turns connectivity broadcasts into connect and disconnect callbacks for a static list of
 * NetChangeObserver objects. registerNetworkStateReceiver registers one receiver on the
 * application context and records the current state. Each broadcast compares the new state with
 * lastConnected and notifies observers only when it flips. Observers join through registerObserver
 * and, per change, receive either onConnect with the network type or onDisConnect.
 */
package com.ixrivio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态广播接收者：网络连上或断开时通知已注册的观察者
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	private static final List<NetChangeObserver> observers = new ArrayList<NetChangeObserver>();
	/**
	 * Holds the application context already registered with, so calls from several activities,
	 * which all map to the same application context, register only one receiver.
	 */
	private static Context registeredWith;
	/**
	 * Boxed so that null can mean no known state, which holds only before
	 * registerNetworkStateReceiver has run.
	 */
	private static Boolean lastConnected;

	public static void registerNetworkStateReceiver(Context context) {
		Context app = context.getApplicationContext();
		if (registeredWith != app) {
			registeredWith = app;
			// The state is recorded before registering, so a broadcast that arrives carrying the
			// unchanged state is swallowed by the check in onReceive.
			lastConnected = NetWorkUtil.isNetworkConnected(app);
			app.registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public static void registerObserver(NetChangeObserver observer) {
		// Duplicates by equals are ignored, so one observer gets one callback per change.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean connected = NetWorkUtil.isNetworkConnected(context);
		// 只在状态变化时通知
		if (lastConnected != null && lastConnected == connected) {
			return;
		}
		lastConnected = connected;
		// Iterates over a copy, so an observer registering another one during its callback does
		// not disturb the loop; the new observer is notified from the next change.
		for (NetChangeObserver observer : new ArrayList<NetChangeObserver>(observers)) {
			if (connected) {
				observer.onConnect(NetWorkUtil.getAPNType(context));
			} else {
				observer.onDisConnect();
			}
		}
	}
}
