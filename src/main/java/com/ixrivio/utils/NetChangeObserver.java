package com.ixrivio.utils;

/**
 * 描述: 网络变化观察者
 */
public class NetChangeObserver {

	/**
	 * 网络连接
	 * 
	 * @param type
	 */
	public void onConnect(NetWorkUtil.NetType type) {}

	/**
	 * 断网
	 */
	public void onDisConnect() {}

}
